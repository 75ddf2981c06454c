package com.weltaria.common;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.weltaria.ad.PayManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's Application: gives the running instance, a shared thread pool and one
 * SharedPreferences file for the int values that the ad and pay classes keep.
 */
public class UserApp extends Application {
    private static UserApp curApp;
    private static boolean allowShowInter = true;

    private ExecutorService threadPool;

    public static UserApp curApp() {
        return curApp;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        curApp = this;
        UserAppEnv.initStaticLibrary(this);
        PayManager.getInstance().initInApplication(this);
    }

    public synchronized ExecutorService getThreadPool() {
        if (threadPool == null) {
            threadPool = Executors.newCachedThreadPool();
        }
        return threadPool;
    }

    private SharedPreferences getSharePref() {
        return getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
    }

    public int getSharePrefParamIntValue(String key, int defValue) {
        return getSharePref().getInt(key, defValue);
    }

    public void setSharePrefParamIntValue(String key, int value) {
        getSharePref().edit().putInt(key, value).apply();
    }

    public static void LogD(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void showToast(String msg) {
        Toast.makeText(curApp, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Whether an interstitial may show; an icon ad click turns it off.
     */
    public static void setAllowShowInter(boolean allow) {
        allowShowInter = allow;
    }
}
