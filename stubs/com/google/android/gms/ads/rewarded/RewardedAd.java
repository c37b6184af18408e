/*
 * Stand-in for the ads SDK's RewardedAd. No ad network is reachable here, so no instance is ever
 * handed out: every load ends in RewardedAdLoadCallback.onAdFailedToLoad.
 */
package com.google.android.gms.ads.rewarded;

public abstract class RewardedAd {
}
