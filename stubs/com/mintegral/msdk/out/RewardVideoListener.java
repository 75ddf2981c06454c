/*
 * Stand-in for the Mintegral ad SDK's rewarded-video callbacks (see MTGRewardVideoHandler).
 */
package com.mintegral.msdk.out;

/**
 * Unlike the SDK, stub handlers never report clicks or endcards.
 */
public interface RewardVideoListener {
    void onLoadSuccess(String placementId, String unitId);

    void onVideoLoadSuccess(String placementId, String unitId);

    void onVideoLoadFail(String errorCode);

    void onShowFail(String errorMessage);

    void onAdShow();

    void onAdClose(boolean isCompleteView, String rewardName, float rewardAmount);

    void onVideoAdClicked(String placementId, String unitId);

    void onVideoComplete(String placementId, String unitId);

    void onEndcardShow(String placementId, String unitId);
}
