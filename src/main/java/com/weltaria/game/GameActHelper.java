package com.weltaria.game;

import com.weltaria.common.UserApp;

import java.io.File;

public class GameActHelper {

    /**
     * The app's external cache folder, or its internal one where there is none, ending in a
     * separator.
     */
    public static String getExternalCacheDirPathStatic() {
        File dir = UserApp.curApp().getExternalCacheDir();
        if (dir == null) {
            dir = UserApp.curApp().getCacheDir();
        }
        return dir.getAbsolutePath() + File.separator;
    }
}
