/*
 * Stand-in for the ads SDK's LoadAdError: the reason an ad load failed.
 */
package com.google.android.gms.ads;

public class LoadAdError {
}
