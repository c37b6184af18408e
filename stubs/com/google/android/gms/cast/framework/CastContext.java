/*
 * Stand-in for the Cast SDK's CastContext: the application's one SessionManager. Getting it
 * (as an app does when it starts) also publishes this machine's presentation displays to the
 * androidx MediaRouter as cast routes (PresentationDisplayProvider).
 */
package com.google.android.gms.cast.framework;

import android.content.Context;

import androidx.mediarouter.media.MediaRouter;

public class CastContext {
    private static CastContext sInstance;
    private final Context mAppContext;
    private final SessionManager mSessionManager = new SessionManager();
    private final PresentationDisplayProvider mProvider;

    private CastContext(Context appContext) {
        mAppContext = appContext;
        mProvider = new PresentationDisplayProvider(appContext, mSessionManager);
    }

    /** Must be called on the main thread, like the MediaRouter it registers with. */
    public static CastContext getSharedInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (sInstance == null || sInstance.mAppContext != appContext) {
            sInstance = new CastContext(appContext);
        }
        // addProvider ignores a provider it already holds.
        MediaRouter.getInstance(appContext).addProvider(sInstance.mProvider);
        return sInstance;
    }

    /** The shared instance, or null before getSharedInstance(Context) made it. */
    public static CastContext getSharedInstance() {
        return sInstance;
    }

    public SessionManager getSessionManager() {
        return mSessionManager;
    }
}
