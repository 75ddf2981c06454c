/*
 * Stand-in for the Mintegral ad SDK (an ad service, not had here): init succeeds for a non-empty
 * app id and key and fails otherwise, answering on the main thread as the SDK does.
 */
package com.mintegral.msdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.mintegral.msdk.out.SDKInitStatusListener;

import java.util.HashMap;
import java.util.Map;

public class MIntegralSDK {
    private static final String APP_ID = "appId";
    private static final String APP_KEY = "appKey";

    public Map<String, String> getMTGConfigurationMap(String appId, String appKey) {
        Map<String, String> map = new HashMap<>();
        map.put(APP_ID, appId);
        map.put(APP_KEY, appKey);
        return map;
    }

    public void init(final Map<String, String> config, Context context, final SDKInitStatusListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(config.get(APP_ID)) || TextUtils.isEmpty(config.get(APP_KEY))) {
                    listener.onInitFail();
                } else {
                    listener.onInitSuccess();
                }
            }
        });
    }
}
