/*
 * Finds the first ad-zone platform entry whose platId matches a Mintegral adapter's ADPLAT_ID and
 * starts the shared SDK from that entry's first comma-separated field. MintegralManager.initSDK
 * then splits that field on "/" into app ID and key. The scan returns after the first match, so
 * each call starts at most one init.
 */
package com.jh.adapters;

import android.app.Application;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUAdzBaseConfig;
import com.jh.sdk.DAUAdzManager;
import com.jh.utils.DAULogger;

import java.util.List;
import java.util.Map;

public class MintegralApp extends DAUAdsApp {
    private static String TAG = "MintegralApp";

    @Override
    public void initApp(Application application) {
        DAULogger.LogD(TAG + " initApp");
        Map<String, DAUAdzBaseConfig> map = DAUAdzManager.getInstance().adzConfigs;
        if (map == null) {
            return;
        }
        for (String name : map.keySet()) {
            DAUAdzBaseConfig config = map.get(name);
            if (config == null) {
                // A null config ends the whole scan, not just this zone.
                break;
            }
            List<DAUAdPlatDistribConfig> list = config.adPlatDistribConfigs;
            if (list == null || list.size() < 1) {
                continue;
            }
            boolean isFind = false;
            for (int j = 0; j < list.size(); j++) {
                DAUAdPlatDistribConfig ourConfig = list.get(j);
                // Both ADPLAT_ID constants are 661 in the adapters shown, so either comparison
                // matches the same entries.
                if (ourConfig.platId == MintegralVideoAdapter.ADPLAT_ID || ourConfig.platId == MintegralVideoInterstitialAdapter.ADPLAT_ID) {
                    // adIdVals: "appid/appkey,placementid/unitid"
                    String[] ids = ourConfig.adIdVals.split(",");
                    String appID = ids[0];
                    // Throws ArrayIndexOutOfBoundsException when adIdVals has no comma.
                    String appKey = ids[1];
                    DAULogger.LogDByDebug(TAG + " initApp appid : " + appID);
                    // The whole "appid/appkey" part is passed on; for "a/k,p/u" that is "a/k".
                    MintegralManager.getInstance().initSDK(application, appID);
                    isFind = true;
                    break;
                }
            }
            if (isFind) {
                return;
            }
        }
    }
}
