/*
 * Stand-in for play-services-ads 19.x RewardItem, the type of onRewarded's argument (never
 * handed out: no rewarded video plays here).
 */
package com.google.android.gms.ads.reward;

/**
 * Unlike the library's RewardItem, this one has no getType() or getAmount().
 */
public interface RewardItem {
}
