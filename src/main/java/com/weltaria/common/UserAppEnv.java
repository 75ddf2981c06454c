/*
 * Native bridge whose three native send and call methods are reached through helper methods. Each
 * helper calls this instance's own native method when B.p() equals AppType.SDK, and otherwise
 * forwards to the instance returned by com.common.UserAppEnv.getAppEnv(). The static methods
 * forward straight to the same-named methods of com.common.UserAppEnv.
 */
package com.weltaria.common;

import android.content.Context;
import android.content.res.AssetManager;

import androidx.annotation.Keep;

@Keep
public class UserAppEnv {

    public static final String TAG = "COM-UserAppEnv";

    static UserAppEnv appJni = null;
    public static Context appContext =null;
    public static  Context getAppMain()
    {
        return com.common.UserAppEnv.getAppMain();
    }

    //general jni call function
    public native Object jniCall(String op, Object obj);

    //send data to client
    public native  boolean sendDataByClient(String mtype, String mgs, String rblk, int index);

    //send data to client and return its reply
    public native String sendAndRecvByClient(String mtype, String mgs, String rblk, int index);

    /**
     * The constant is the receiver of equals, so a null from B.p() does not throw and simply takes
     * the delegating branch.
     */
    public Object jniCallHelper(String op, Object obj) {
        if (AppType.SDK.equals(B.p())) {
            return jniCall(op, obj);
        } else {
            return com.common.UserAppEnv.getAppEnv().jniCall(op, obj);
        }
    }

    /**
     * The native boolean result is boxed and returned as an Object, a Boolean, so callers must
     * cast it.
     */
    public Object sendDataByClientHelper(String mtype, String mgs, String rblk, int index)
    {
        if (AppType.SDK.equals(B.p())) {
            return  sendDataByClient(mtype,mgs,rblk,index);
        }else{
            return  com.common.UserAppEnv.getAppEnv().sendDataByClient(mtype,mgs,rblk,index);
        }
    }

    //send data to client and return its reply
    public Object sendAndRecvByClientHelper(String mtype, String mgs, String rblk, int index) {
        if (AppType.SDK.equals(B.p())) {
            return sendAndRecvByClient(mtype, mgs, rblk, index);
        } else {
            return com.common.UserAppEnv.getAppEnv().sendAndRecvByClient(mtype, mgs, rblk, index);
        }
    }

    public static void initStaticLibrary(Context context) {
        com.common.UserAppEnv.initStaticLibrary(context);
    }


    /**
     * Holding this class's monitor serialises callers of this method only; it does not lock
     * anything in com.common.UserAppEnv.
     */
    public static synchronized com.common.UserAppEnv getAppEnv() {
        return  com.common.UserAppEnv.getAppEnv();
    }

    public static AssetManager getAssetManager() {
        return com.common.UserAppEnv.getAssetManager();
    }


}
