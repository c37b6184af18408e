package com.google.android.gms.ads.rewarded;

/**
 * Stand-in for the ads SDK's RewardItem: the reward a watched video grants.
 */
public interface RewardItem {
}
