/*
 * Base for a platform's interstitial-video adapter, built like the rewarded-video base but without
 * pause and resume. Its events are show, click and close instead of started, completed and
 * rewarded. Each notify method passes this adapter to the listener.
 */
package com.jh.adapters;

import android.content.Context;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.listenser.DAUInterstitialCoreListener;

/**
 * A platform's interstitial-video adapter. The notify methods hand each event to the mediation's
 * listener.
 */
public abstract class DAUVideoIntersAdapter {
    protected Context ctx;
    protected DAUAdPlatDistribConfig adPlatConfig;
    /**
     * Private, so subclasses report only through the notify methods; a null listener throws on the
     * first notify.
     */
    private DAUInterstitialCoreListener coreListener;

    public DAUVideoIntersAdapter(Context context, DAUInterstitialConfig config, DAUAdPlatDistribConfig adPlatConfig,
                                 DAUInterstitialCoreListener listener) {
        this.ctx = context;
        this.adPlatConfig = adPlatConfig;
        this.coreListener = listener;
    }

    public abstract boolean startRequestAd();

    public abstract void startShowAd();

    public abstract boolean isLoaded();

    public abstract void onFinishClearCache();

    public abstract void requestTimeOut();

    /**
     * Ends the adapter and clears its cache.
     */
    public void finish() {
        onFinishClearCache();
    }

    protected void notifyRequestAdSuccess() {
        coreListener.onReceiveAdSuccess(this);
    }

    protected void notifyRequestAdFail(String error) {
        coreListener.onReceiveAdFailed(this, error);
    }

    protected void notifyShowAd() {
        coreListener.onShowAd(this);
    }

    protected void notifyClickAd() {
        coreListener.onClickAd(this);
    }

    protected void notifyCloseAd() {
        coreListener.onCloseAd(this);
    }
}
