/*
 * Stand-in for the Mintegral ad SDK's interstitial video (an ad service, not had here): load()
 * makes the video ready at once; show() plays it through (shown, completed, closed) and uses it up.
 */
package com.mintegral.msdk.interstitialvideo.out;

import android.content.Context;

public class MTGInterstitialVideoHandler {
    private final String placementId;
    private final String unitId;
    private InterstitialVideoListener listener;
    private boolean ready;

    public MTGInterstitialVideoHandler(Context context, String placementId, String unitId) {
        this.placementId = placementId;
        this.unitId = unitId;
    }

    public void setInterstitialVideoListener(InterstitialVideoListener listener) {
        this.listener = listener;
    }

    public boolean isReady() {
        return ready;
    }

    public void load() {
        ready = true;
        if (listener != null) {
            listener.onLoadSuccess(placementId, unitId);
            listener.onVideoLoadSuccess(placementId, unitId);
        }
    }

    public void show() {
        if (!ready) {
            if (listener != null) {
                listener.onShowFail("not ready");
            }
            return;
        }
        ready = false;
        if (listener != null) {
            listener.onAdShow();
            listener.onVideoComplete(placementId, unitId);
            listener.onAdClose(true);
        }
    }
}
