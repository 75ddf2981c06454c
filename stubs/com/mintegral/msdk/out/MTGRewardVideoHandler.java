/*
 * Stand-in for the Mintegral ad SDK's rewarded video (an ad service, not had here): load() makes
 * the video ready at once; show() plays it through (shown, completed, closed) and uses it up.
 */
package com.mintegral.msdk.out;

import android.content.Context;

public class MTGRewardVideoHandler {
    private final String placementId;
    private final String unitId;
    private RewardVideoListener listener;
    private boolean ready;

    public MTGRewardVideoHandler(Context context, String placementId, String unitId) {
        this.placementId = placementId;
        this.unitId = unitId;
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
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

    public void show(String rewardId) {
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
            listener.onAdClose(true, rewardId, 1);
        }
    }
}
