/*
 * Stand-in for the game's native side (its JNI library), which can't be had here. It keeps the
 * app's context and logs what the game side receives. jniCall hands its argument back as it came:
 * the native work behind each op (the encryption of op "3" among them) is not here.
 */
package com.common;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

public class UserAppEnv {
    public static final String TAG = "GAME-UserAppEnv";

    private static final UserAppEnv appEnv = new UserAppEnv();
    private static Context appContext;

    public static Context getAppMain() {
        return appContext;
    }

    public static UserAppEnv getAppEnv() {
        return appEnv;
    }

    public static void initStaticLibrary(Context context) {
        appContext = context;
        Log.d(TAG, "initStaticLibrary");
    }

    public static AssetManager getAssetManager() {
        return appContext.getAssets();
    }

    public Object jniCall(String op, Object obj) {
        Log.d(TAG, "jniCall " + op + ": " + obj);
        return obj;
    }

    public boolean sendDataByClient(String mtype, String mgs, String rblk, int index) {
        Log.d(TAG, "sendDataByClient " + mtype + ": " + mgs + ", " + rblk + ", " + index);
        return true;
    }

    public String sendAndRecvByClient(String mtype, String mgs, String rblk, int index) {
        Log.d(TAG, "sendAndRecvByClient " + mtype + ": " + mgs + ", " + rblk + ", " + index);
        return "";
    }
}
