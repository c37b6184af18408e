package com.google.android.gms.ads.rewarded;

/**
 * Stand-in for the ads SDK's RewardedAd. No ad network is reachable here, so no instance is ever
 * handed out: every load ends in RewardedAdLoadCallback.onAdFailedToLoad.
 */
public abstract class RewardedAd {
}
