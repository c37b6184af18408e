/*
 * Stand-in for the Cast SDK's CastSession: a session with one stand-in device (a presentation
 * display of this machine), connected from onSessionStarted until it ends.
 */
package com.google.android.gms.cast.framework;

import com.google.android.gms.cast.CastDevice;

public class CastSession {
    private final CastDevice mDevice;
    final String mSessionId;
    boolean mConnected;
    boolean mEnding;

    CastSession(CastDevice device, String sessionId) {
        mDevice = device;
        mSessionId = sessionId;
    }

    public CastDevice getCastDevice() {
        return mDevice;
    }

    public boolean isConnected() {
        return mConnected;
    }
}
