/*
 * Rewarded-video adapter that turns the platform's ad-ID string into a Mintegral placement and
 * unit and starts the shared SDK through MintegralManager when needed. It then loads and shows
 * video through one MTGRewardVideoHandler on the UI thread. loadVideo reuses an ad that is already
 * ready, or starts a load at most once every five minutes. The handler's listener relays load,
 * show, completion and close events to the DAUVideoAdapter notify methods. onFinishClearCache
 * detaches and drops the handler so the next request builds a new one.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUVideoConfig;
import com.jh.listenser.DAUVideoCoreListener;
import com.jh.utils.DAULogger;
import com.mintegral.msdk.out.MTGRewardVideoHandler;
import com.mintegral.msdk.out.RewardVideoListener;

public class MintegralVideoAdapter extends DAUVideoAdapter {

    /**
     * MintegralApp matches config entries against this value to pick the SDK app ID.
     */
    public static final int ADPLAT_ID = 661;

    private static String TAG = ADPLAT_ID + "------Mintegral Video ";

    private MTGRewardVideoHandler mMTGRewardVideoHandler = null;

    /**
     * Time of the last load call or the last successful video load; starting at 0 means the first
     * load is never held back.
     */
    private long loadtime = 0;

    //300s
    private long DELAY_TIME = 5 * 60 * 1000;

    public MintegralVideoAdapter(Context context, DAUVideoConfig config
            , DAUAdPlatDistribConfig adPlatConfig, DAUVideoCoreListener listener) {
        super(context, config, adPlatConfig, listener);
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");
        // For "a/k,p/u" appid becomes "a/k", placementid "p" and unitid "u"; anything after a
        // second comma is ignored.
        String ids[] = adPlatConfig.adIdVals.split(",");
        if (ids.length < 2) {
            return false;
        }
        // appid keeps its "/appkey" part because MintegralManager.initSDK does that split.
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
                    // If init is still pending from another caller, initSDK just queues this
                    // listener, so the load still runs once that init succeeds.
                    if(MintegralManager.getInstance().isInit()){
                        loadVideo(placementid,unitid);
                        return;
                    }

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
     * The handler is built once and kept until onFinishClearCache, so different placement or unit
     * IDs passed later are ignored while it exists.
     */
    private void loadVideo(String placementid,String unitid){
        if (mMTGRewardVideoHandler == null) {
            mMTGRewardVideoHandler = new MTGRewardVideoHandler(ctx, placementid, unitid);
            mMTGRewardVideoHandler.setRewardVideoListener(mRewardVideoListener);
        }
        if (mMTGRewardVideoHandler.isReady()) {
            log("广告已经缓存，可以直接播放");
            notifyRequestAdSuccess();
            return;
        }

        // With a load started at time t and no ad ready, a call at t+60s falls through and
        // notifies nothing; a call at t+300s or later loads again.
        if ((System.currentTimeMillis() - loadtime) >= DELAY_TIME) {
            ///可以重新load
            log("请求间隔超过规定时间了，可以重新load");
            mMTGRewardVideoHandler.load();//load reward video ad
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
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mMTGRewardVideoHandler == null) {
                    return;
                }
                // If no ad is ready, nothing is shown and no callback is sent.
                if (mMTGRewardVideoHandler.isReady()) {
                    mMTGRewardVideoHandler.show("1");//show reward video ad
                }
            }
        });
    }

    @Override
    public boolean isLoaded() {
        return mMTGRewardVideoHandler != null && mMTGRewardVideoHandler.isReady();
    }

    @Override
    public void onFinishClearCache() {
        log( " onFinishClearCache");
        if (mMTGRewardVideoHandler != null) {
            mMTGRewardVideoHandler.setRewardVideoListener(null);
            mMTGRewardVideoHandler = null;
        }
    }

    @Override
    public void requestTimeOut() {
        log( " requestTimeOut");
        finish();
    }

    private void log(String msg){
        // TAG is rebuilt from the configured platId on every call.
        TAG = adPlatConfig.platId + "------Mintegral Video ";
        DAULogger.LogDByDebug(TAG+msg);
    }

    RewardVideoListener mRewardVideoListener = new RewardVideoListener() {

        @Override
        public void onLoadSuccess(String placementId, String unitId) {
            //广告加载成功
            log("onLoadSuccess");

        }

        @Override
        public void onVideoLoadSuccess(String placementId, String unitId) {
            //视频广告素材加载成功
            log("onVideoLoadSuccess:" + unitId);

            // The SDK's success is reported as a failure unless the handler still exists and says
            // it is ready.
            if (mMTGRewardVideoHandler == null || !mMTGRewardVideoHandler.isReady()) {
                notifyRequestAdFail("虽然返回成功，实际失败，重新请求");
                return;
            }

            // Resetting loadtime here starts the five-minute window from when the video became
            // ready.
            loadtime = System.currentTimeMillis();
            notifyRequestAdSuccess();
        }

        @Override
        public void onVideoLoadFail(String errorCode) {
            //视频广告加载失败
            log("onVideoLoadFail errorCode = " + errorCode);
            notifyRequestAdFail("errorCode = " + errorCode);
        }

        @Override
        public void onShowFail(String errorMessage) {
            //广告播放失败或异常
            log("onShowFail");
            // A show failure sends both a start and a close, so it ends the same way as an ad that
            // played.
            notifyVideoStarted();
            notifyCloseVideoAd();
        }

        @Override
        public void onAdShow() {
            //广告开始展示
            log("onAdShow");
            notifyVideoStarted();
        }

        @Override
        public void onAdClose(boolean isCompleteView, String RewardName, float RewardAmount) {
            //广告关闭回调
            log("onAdClose");
            notifyCloseVideoAd();
        }


        @Override
        public void onVideoAdClicked(String placementId, String unitId) {
            //广告点击回调
            log("onVideoAdClicked");
        }

        @Override
        public void onVideoComplete(String placementId, String unitId) {
            //广告视频播放完成
            log("onVideoComplete");
            // The reward is reported when the video completes, with an empty reward name, and not
            // when the ad closes.
            notifyVideoCompleted();
            notifyVideoRewarded("");
        }

        @Override
        public void onEndcardShow(String placementId, String unitId) {
            //结束页展示
            log("onEndcardShow");
        }
    };

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }
}
