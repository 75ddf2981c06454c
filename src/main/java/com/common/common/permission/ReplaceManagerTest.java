/*
 * Singleton kK_2 subclass, with a private constructor and a volatile instance created under
 * double-checked locking. It extends the superclass's permission set with phone-state and storage
 * permissions, plus install-packages on newer platforms.
 */
package com.common.common.permission;

import android.Manifest;
import android.os.Build;

import androidx.annotation.Keep;

import java.util.Set;

@Keep
public class ReplaceManagerTest extends kK_2 {

    private ReplaceManagerTest(){

    }
    private static volatile ReplaceManagerTest replacemanager;

    public static ReplaceManagerTest getInstance() {
        if (replacemanager == null) {
            synchronized (ReplaceManagerTest.class) {
                if (replacemanager == null) {
                    replacemanager = new ReplaceManagerTest();
                }
            }
        }
        return replacemanager;
    }

    @Override
    public Set<String> getPermissions() {
        // The added permissions go into whatever set the superclass returns; because it is a Set,
        // adding a permission it already holds changes nothing.
        Set<String> permissions = super.getPermissions();
        permissions.add(Manifest.permission.READ_PHONE_STATE);
        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        // REQUEST_INSTALL_PACKAGES is added only on API 23 (M) or later, while
        // READ_EXTERNAL_STORAGE, added just above, is included on every version.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            permissions.add(Manifest.permission.REQUEST_INSTALL_PACKAGES);
        }
        return permissions;
    }

}
