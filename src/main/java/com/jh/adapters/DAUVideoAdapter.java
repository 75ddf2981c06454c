/*
 * Base for a platform's rewarded-video adapter. A subclass implements the request, show, loaded,
 * timeout, pause, resume and cache-clearing steps, and reports outcomes through the protected
 * notify methods. Each notify method passes this adapter to the listener, so one listener can tell
 * several adapters apart.
 */
package com.jh.adapters;

import android.content.Context;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUVideoConfig;
import com.jh.listenser.DAUVideoCoreListener;

/**
 * A platform's rewarded-video adapter. The notify methods hand each event to the mediation's
 * listener.
 */
public abstract class DAUVideoAdapter {
    protected Context ctx;
    protected DAUAdPlatDistribConfig adPlatConfig;
    /**
     * Private, so subclasses reach the listener only through the notify methods; if it was null,
     * the first notify throws.
     */
    private DAUVideoCoreListener coreListener;

    public DAUVideoAdapter(Context context, DAUVideoConfig config, DAUAdPlatDistribConfig adPlatConfig,
                           DAUVideoCoreListener listener) {
        this.ctx = context;
        this.adPlatConfig = adPlatConfig;
        this.coreListener = listener;
    }

    public abstract boolean startRequestAd();

    public abstract void startShowAd();

    public abstract boolean isLoaded();

    public abstract void onFinishClearCache();

    public abstract void requestTimeOut();

    public abstract void onPause();

    public abstract void onResume();

    /**
     * Ends the adapter and clears its cache.
     */
    public void finish() {
        // Delegates to the subclass's onFinishClearCache, which is all that finishing does here.
        onFinishClearCache();
    }

    protected void notifyRequestAdSuccess() {
        coreListener.onVideoAdLoaded(this);
    }

    protected void notifyRequestAdFail(String error) {
        coreListener.onVideoAdFailedToLoad(this, error);
    }

    protected void notifyVideoStarted() {
        coreListener.onVideoStarted(this);
    }

    protected void notifyVideoCompleted() {
        coreListener.onVideoCompleted(this);
    }

    /**
     * The reward name goes to the listener exactly as the subclass gives it.
     */
    protected void notifyVideoRewarded(String rewardName) {
        coreListener.onVideoRewarded(this, rewardName);
    }

    protected void notifyCloseVideoAd() {
        coreListener.onVideoAdClosed(this);
    }
}
