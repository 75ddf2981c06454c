/*
 * Interstitial-video adapter built the same way as the rewarded one. It parses the ad-ID string,
 * starts the shared SDK through MintegralManager if needed, and loads and shows through a single
 * MTGInterstitialVideoHandler on the UI thread. Loads are held to one every two minutes unless an
 * ad is already ready. The isShow flag, set in onAdShow and cleared in onAdClose, makes
 * startShowAd do nothing while an ad is on screen. Listener events map to the show, click, close
 * and failure notifications of DAUVideoIntersAdapter.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.listenser.DAUInterstitialCoreListener;
import com.jh.utils.DAULogger;
import com.mintegral.msdk.interstitialvideo.out.InterstitialVideoListener;
import com.mintegral.msdk.interstitialvideo.out.MTGInterstitialVideoHandler;

public class MintegralVideoInterstitialAdapter extends DAUVideoIntersAdapter {
    /**
     * Same value as the rewarded adapter, so MintegralApp's check finds either kind of entry.
     */
    public static final int ADPLAT_ID = 661;
    private static String TAG =  ADPLAT_ID + "------Mintegral Video Inters ";
    /**
     * Set in onAdShow and cleared only in onAdClose; while it is true startShowAd returns at once.
     */
    private boolean isShow = false;
    /**
     * Time of the last load call or the last successful video load; starting at 0 means the first
     * load always runs.
     */
    private long loadtime = 0;
    //120s
    private long DELAY_TIME = 2 * 60 * 1000;

    private MTGInterstitialVideoHandler videoHandler = null;

    public MintegralVideoInterstitialAdapter(Context ctx, DAUInterstitialConfig config, DAUAdPlatDistribConfig adPlatConfig
            , DAUInterstitialCoreListener listener) {
        super(ctx, config, adPlatConfig, listener);
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");
        // For "a/k,p/u" appid becomes "a/k", placementid "p" and unitid "u"; without a comma or a
        // "/" in the second part, the request returns false.
        String ids[] = adPlatConfig.adIdVals.split(",");
        if (ids.length < 2) {
            return false;
        }
        final String appid = ids[0];

        String idvals[] = ids[1].split("/");
        if (idvals.length < 2) {
            return false;
        }
        final String placementid = idvals[0];
        final String unitid = idvals[1];

        // ctx must be an Activity; any other Context makes the cast throw ClassCastException.
        if (TextUtils.isEmpty(placementid) || TextUtils.isEmpty(unitid)
                || ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if(MintegralManager.getInstance().isInit()){
                        loadVideo(placementid,unitid);
                        return;
                    }

                    // While another init is pending, this listener is queued and the load runs
                    // when that init succeeds.
                    MintegralManager.getInstance().initSDK(ctx,appid,new MintegralManager.onInitListener() {
                        @Override
                        public void onInitSucceed() {
                            loadVideo(placementid,unitid);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception in the posted work is reported as a failed request.
                    notifyRequestAdFail(e.toString());
                }
            }
        });
        return true;
    }

    /**
     * One handler per adapter until onFinishClearCache; IDs passed to later calls are ignored
     * while it exists.
     */
    private void loadVideo(String placementid,String unitid){
        if (videoHandler == null) {
            videoHandler = new MTGInterstitialVideoHandler(ctx, placementid, unitid);
            videoHandler.setInterstitialVideoListener(videoListener);
        }
        if (videoHandler.isReady()) {
            log("广告已经缓存，可以直接播放");
            notifyRequestAdSuccess();
            return;
        }

        // Load at t, not ready at t+90s: nothing is requested or notified; at t+120s or later a
        // new load starts.
        if ((System.currentTimeMillis() - loadtime) >= DELAY_TIME) {
            ///可以重新load
            log("请求间隔超过规定时间了，可以重新load");
            videoHandler.load();//load interstitial ad
            loadtime = System.currentTimeMillis();
            return;
        }
        log("两次load时间过于接近");
    }

    @Override
    public void startShowAd() {
        log( " startShowAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        // Checked before posting; if onAdClose never arrives, the flag stays true and every later
        // show is skipped.
        if(isShow){
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (videoHandler == null) {
                    return;
                }
                if (videoHandler.isReady()) {
                    videoHandler.show();//show interstitial ad
                }
            }
        });
    }

    @Override
    public boolean isLoaded() {
        return videoHandler != null && videoHandler.isReady();
    }

    @Override
    public void onFinishClearCache() {
        log( " onFinishClearCache");
        // Logs the current call stack at debug level to show what cleared the cache.
        Log.d(TAG, Log.getStackTraceString(new Throwable()));

        // Detaching the listener keeps late SDK callbacks off this adapter. The next load builds a
        // new handler and hands it the same listener.
        if (videoHandler != null) {
            videoHandler.setInterstitialVideoListener(null);
            videoHandler = null;
        }
    }

    @Override
    public void requestTimeOut() {
        log( " requestTimeOut");
        finish();
    }

    private void log(String msg){
        TAG =  adPlatConfig.platId + "------Mintegral Video Inters ";
        DAULogger.LogDByDebug(TAG+msg);
    }


    private InterstitialVideoListener videoListener = new InterstitialVideoListener() {

        @Override
        public void onLoadSuccess(String placementId, String unitId) {
            log("onLoadSuccess:" + unitId);
        }

        @Override
        public void onVideoLoadSuccess(String placementId, String unitId) {
            log("onVideoLoadSuccess:" + unitId);

            // The SDK's success counts only if the handler still exists and reports ready;
            // otherwise a failure is sent.
            if (videoHandler == null || !videoHandler.isReady()) {
                notifyRequestAdFail("虽然返回成功，实际失败，重新请求");
                return;
            }

            // Resetting loadtime here starts the two-minute window from when the video became
            // ready.
            loadtime = System.currentTimeMillis();
            notifyRequestAdSuccess();
        }

        @Override
        public void onVideoLoadFail(String errorMsg) {
            log("onVideoLoadFail:" + errorMsg);
            notifyRequestAdFail(errorMsg);
        }

        @Override
        public void onAdShow() {
            log("onAdShow");
            notifyShowAd();
            // The flag is set after the show notification, and startShowAd reads it before
            // posting.
            isShow = true;
        }

        @Override
        public void onShowFail(String errorMsg) {
            log("onShowFail:" + errorMsg);
            // A show failure is reported as a request failure, and isShow is left unchanged.
            notifyRequestAdFail(errorMsg);
        }

        @Override
        public void onAdClose(boolean isCompleteView) {
            log("onAdClose:" + isCompleteView);
            notifyCloseAd();
            // Clearing the flag lets the next startShowAd show again.
            isShow = false;
        }

        @Override
        public void onVideoAdClicked(String placementId, String unitId) {
            log("onVideoAdClicked:" + unitId);
            notifyClickAd();
        }

        @Override
        public void onVideoComplete(String placementId, String unitId) {
            // Completion is only logged; no reward notification is sent from here or from
            // onAdCloseWithIVReward.
            log("onVideoComplete:" + unitId);
        }

        @Override
        public void onAdCloseWithIVReward(boolean isComplete, int rewardAlertStatus) {
            log("onAdCloseWithIVReward  isComplete :" + isComplete + " rewardAlertStatus : " +rewardAlertStatus);
        }

        @Override
        public void onEndcardShow(String placementId, String unitId) {
            //结束页展示
            log("onEndcardShow:" + unitId);
        }
    };
}
