/*
 * Lazily created singleton kK_2 subclass that declares write-external-storage as its only
 * permission. getInstance uses double-checked locking on the class, so concurrent first calls
 * produce one instance.
 */
package com.common.common.permission;

import android.Manifest;

import androidx.annotation.Keep;

import java.util.HashSet;
import java.util.Set;

@Keep
public class ReplaceManager extends kK_2 {

    private static ReplaceManager replacemanager;

    public static ReplaceManager getInstance() {
        if (replacemanager == null) {
            synchronized (ReplaceManager.class) {
                if (replacemanager == null) {
                    replacemanager = new ReplaceManager();
                }
            }
        }
        return replacemanager;
    }

    @Override
    public Set<String> getPermissions() {
        // A new set is built on every call, so a caller that changes it does not affect later
        // calls.
        Set<String> permissions = new HashSet<String>();
        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return permissions;
    }
}
