/*
 * Stand-in for the ad network calls (loading and showing rewarded and interstitial ads). No ad
 * network is reachable here, so a call only logs that no ad was loaded; no ad ever loads.
 */
package com;

import android.util.Log;

public class TryRoom {
    private static int mCalls;

    public static void DianePie() {
        mCalls++;
        Log.i("TryRoom", "ad request " + mCalls + ": no ad network, nothing loaded");
    }
}
