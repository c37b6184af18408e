/*
 * Stand-in for the Cast SDK's SessionManager: holds the current CastSession and tells the
 * listeners of its start and end. As with a real device, the events come after the route
 * selection that caused them: onSessionStarting at once, onSessionStarted once the device has
 * "connected" (CONNECT_DELAY_MS later), the end on the next turn of the main loop.
 */
package com.google.android.gms.cast.framework;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.cast.CastDevice;

import java.util.ArrayList;
import java.util.List;

public class SessionManager {
    static final long CONNECT_DELAY_MS = 1000;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<SessionManagerListener<CastSession>> mListeners = new ArrayList<>();
    private CastSession mSession;
    private int mSessionCount;

    SessionManager() {
    }

    @SuppressWarnings("unchecked")
    public <T extends CastSession> void addSessionManagerListener(SessionManagerListener<T> listener, Class<T> sessionClass) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add((SessionManagerListener<CastSession>) listener);
        }
    }

    public <T extends CastSession> void removeSessionManagerListener(SessionManagerListener<T> listener, Class<T> sessionClass) {
        mListeners.remove(listener);
    }

    public CastSession getCurrentCastSession() {
        return mSession;
    }

    /** Ends the current session (connecting or connected); the listeners hear of it shortly after. */
    public void endCurrentSession(boolean stopCasting) {
        final CastSession session = mSession;
        if (session == null || session.mEnding) {
            return;
        }
        session.mEnding = true;
        mHandler.post(() -> {
            if (mSession == session) {
                mSession = null;
            }
            boolean wasConnected = session.mConnected;
            session.mConnected = false;
            for (SessionManagerListener<CastSession> l : new ArrayList<>(mListeners)) {
                if (wasConnected) {
                    l.onSessionEnding(session);
                    l.onSessionEnded(session, 0);
                } else {
                    l.onSessionStartFailed(session, 0);
                }
            }
        });
    }

    /** Called when the device's route is selected. */
    void startSession(CastDevice device) {
        endCurrentSession(true);
        final CastSession session = new CastSession(device, "session-" + (++mSessionCount));
        mSession = session;
        mHandler.post(() -> {
            for (SessionManagerListener<CastSession> l : new ArrayList<>(mListeners)) {
                l.onSessionStarting(session);
            }
        });
        mHandler.postDelayed(() -> {
            if (mSession != session || session.mEnding) {
                return;
            }
            session.mConnected = true;
            for (SessionManagerListener<CastSession> l : new ArrayList<>(mListeners)) {
                l.onSessionStarted(session, session.mSessionId);
            }
        }, CONNECT_DELAY_MS);
    }

    /** Called when the device's route is left. */
    void endSession(CastDevice device) {
        if (mSession != null && mSession.getCastDevice().equals(device)) {
            endCurrentSession(true);
        }
    }
}
