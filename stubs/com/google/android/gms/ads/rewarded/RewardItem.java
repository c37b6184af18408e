/*
 * Stand-in for the ads SDK's RewardItem: the reward a watched video grants.
 */
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
