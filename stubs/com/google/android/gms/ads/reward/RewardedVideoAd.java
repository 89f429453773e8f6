/*
 * Stand-in for play-services-ads 19.x RewardedVideoAd (from MobileAds.getRewardedVideoAdInstance).
 */
package com.google.android.gms.ads.reward;

import com.google.android.gms.ads.AdRequest;

/**
 * Unlike the library's interface, this one has no pause, resume or destroy.
 */
public interface RewardedVideoAd {
    void setRewardedVideoAdListener(RewardedVideoAdListener listener);

    void loadAd(String adUnitId, AdRequest request);

    boolean isLoaded();

    void show();
}
