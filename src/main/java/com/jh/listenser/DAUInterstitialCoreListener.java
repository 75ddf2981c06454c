package com.jh.listenser;

import com.jh.adapters.DAUVideoIntersAdapter;

/**
 * The mediation's side of an interstitial adapter: one call per event.
 */
public interface DAUInterstitialCoreListener {
    void onReceiveAdSuccess(DAUVideoIntersAdapter adapter);

    void onReceiveAdFailed(DAUVideoIntersAdapter adapter, String error);

    void onShowAd(DAUVideoIntersAdapter adapter);

    void onClickAd(DAUVideoIntersAdapter adapter);

    void onCloseAd(DAUVideoIntersAdapter adapter);
}
