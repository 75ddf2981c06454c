package com.jh.listenser;

import com.jh.adapters.DAUVideoAdapter;

/**
 * The mediation's side of a rewarded-video adapter: one call per event.
 */
public interface DAUVideoCoreListener {
    void onVideoAdLoaded(DAUVideoAdapter adapter);

    void onVideoAdFailedToLoad(DAUVideoAdapter adapter, String error);

    void onVideoStarted(DAUVideoAdapter adapter);

    void onVideoCompleted(DAUVideoAdapter adapter);

    void onVideoRewarded(DAUVideoAdapter adapter, String rewardName);

    void onVideoAdClosed(DAUVideoAdapter adapter);
}
