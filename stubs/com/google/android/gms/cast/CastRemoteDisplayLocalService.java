/*
 * Stand-in for the Cast SDK's CastRemoteDisplayLocalService: the remote display of the running
 * cast session. getInstance() is non-null while a session is connected; stopService() ends it.
 */
package com.google.android.gms.cast;

import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;

public class CastRemoteDisplayLocalService {
    private static CastRemoteDisplayLocalService sInstance;
    private final CastSession mSession;

    private CastRemoteDisplayLocalService(CastSession session) {
        mSession = session;
    }

    public static CastRemoteDisplayLocalService getInstance() {
        CastContext castContext = CastContext.getSharedInstance();
        CastSession session = castContext == null ? null
                : castContext.getSessionManager().getCurrentCastSession();
        if (session == null || !session.isConnected()) {
            sInstance = null;
        } else if (sInstance == null || sInstance.mSession != session) {
            sInstance = new CastRemoteDisplayLocalService(session);
        }
        return sInstance;
    }

    public static void stopService() {
        CastContext castContext = CastContext.getSharedInstance();
        if (castContext != null) {
            castContext.getSessionManager().endCurrentSession(true);
        }
        sInstance = null;
    }
}
