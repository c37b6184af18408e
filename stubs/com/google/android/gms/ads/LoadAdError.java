package com.google.android.gms.ads;

/**
 * Stand-in for the ads SDK's LoadAdError: the reason an ad load failed.
 */
public class LoadAdError {
}
