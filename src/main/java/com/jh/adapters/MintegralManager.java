/*
 * Lazily created singleton that starts the Mintegral SDK and queues callers waiting for it.
 * initSDK builds the SDK configuration map from an "appid/appkey" string and calls init. While
 * that request is pending, later calls only add their listener. On success the static init flag is
 * set, every queued listener is told and the list is emptied. On failure the flag is cleared and
 * the request guard reset, but queued listeners stay in the list and are told after a later
 * successful attempt.
 */
package com.jh.adapters;

import android.content.Context;

import com.jh.utils.DAULogger;
import com.mintegral.msdk.MIntegralSDK;
import com.mintegral.msdk.out.MIntegralSDKFactory;
import com.mintegral.msdk.out.SDKInitStatusListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MintegralManager {
    private static final String TAG = "MintegralManager";
    /**
     * 是否SDK初始化
     */
    private static boolean init;
    private static MintegralManager instance;

    private MintegralManager() {
    }

    public static MintegralManager getInstance() {
        if (instance == null) {
            synchronized (MintegralManager.class) {
                if (instance == null) {
                    instance = new MintegralManager();
                }
            }
        }
        return instance;
    }

    /**
     * True from the start of an SDK init until its success or failure callback; while it is set,
     * initSDK only queues listeners.
     */
    private volatile boolean isRequesting = false;

    private List<onInitListener> listenerList = new ArrayList<>();

    public void initSDK(Context context, String id) {
        initSDK(context,id,null);
    }

    public void initSDK(Context context, String id, onInitListener listener) {
        log("开始初始化");
        // init is not checked here, so a call after a successful start runs init again; the
        // adapters call isInit first.
        if (!isRequesting) {
            if (listener != null) {
                listenerList.add(listener);
            }

            // For "abc/xyz" appID is "abc" and appKey is "xyz"; an id without "/" throws
            // ArrayIndexOutOfBoundsException.
            String ids[] = id.split("/");
            String appID = ids[0];
            String appKey = ids[1];
            DAULogger.LogDByDebug(TAG + " initSDK appid : " + appID);
            DAULogger.LogDByDebug(TAG + " initSDK appkey : " + appKey);
            isRequesting = true;

            MIntegralSDK sdk = MIntegralSDKFactory.getMIntegralSDK();

            Map<String, String> initMaps = sdk.getMTGConfigurationMap(appID, appKey);

            sdk.init(initMaps, context, new SDKInitStatusListener() {
                @Override
                public void onInitSuccess() {
                    DAULogger.LogDByDebug(TAG + " onInitSuccess : ");
                    init = true;

                    log("初始化成功");
                    isRequesting = false;

                    for (onInitListener l : listenerList) {
                        if (l != null) {
                            l.onInitSucceed();
                        }
                    }
                    // Clearing only after the loop means each queued listener is told exactly
                    // once.
                    listenerList.clear();
                }

                @Override
                public void onInitFail() {
                    DAULogger.LogDByDebug(TAG + " onInitFail : ");
                    // The listener list is left as it is, so waiting adapters get their callback
                    // only if a later init succeeds.
                    init = false;
                    isRequesting = false;
                }
            });

        } else {
            if (listener != null) {
                listenerList.add(listener);
            }
        }
    }

    /**
     * The flag is static, so it holds for the whole process and not just for one caller.
     */
    public boolean isInit() {
        return init;
    }

    private static void log(String msg) {
        DAULogger.LogDByDebug(TAG + msg);
    }

    interface onInitListener {
        void onInitSucceed();
    }
}
