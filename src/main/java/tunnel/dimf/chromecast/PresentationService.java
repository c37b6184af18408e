/*
 * Follows the Cast session through the shared CastContext and, while a session is connected, shows
 * a FirstScreenPresentation on the display of the selected media route, but only if that route is
 * the session's device. Starting or resuming a session stores it and tries to show the
 * presentation. Suspension and a failed resume dismiss the presentation, and the end of the
 * session dismisses it and stops the service. onCreate also picks up a session that is already
 * current, and onDestroy removes the listener and dismisses. The service is started, not bound.
 */
package tunnel.dimf.chromecast;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.view.Display;
import android.view.WindowManager;

import androidx.mediarouter.media.MediaRouter;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManagerListener;

public class PresentationService extends Service {
    private SessionManagerListener<CastSession> mSessionManagerListener;

    /**
     * Set from session callbacks or from the current session at creation; may be null, which
     * createPresentation checks first.
     */
    private CastSession mCastSession;

    /**
     * The presentation being shown, or null when none is; dismissPresentation resets it to null.
     */
    private FirstScreenPresentation mPresentation;

    public PresentationService() {
    }

    /**
     * Does nothing unless a connected session exists and the selected route offers a matching
     * display.
     */
    private void createPresentation() {
        if (mCastSession == null || !mCastSession.isConnected()) {
            return;
        }

        Display presentationDisplay = getRemoteDisplay();
        if (presentationDisplay == null) {
            return;
        }

        // Show a new presentation.
        mPresentation = new FirstScreenPresentation(this, presentationDisplay);
        // show throws InvalidDisplayException when the display is no longer valid; dismissing then
        // also clears the field.
        try {
            mPresentation.show();
        } catch (WindowManager.InvalidDisplayException ex) {
            dismissPresentation();
        }
    }

    private void dismissPresentation() {
        if (mPresentation != null) {
            mPresentation.dismiss();
            mPresentation = null;
        }
    }

    // The presentation display of the selected route, when that route is the session's device.
    private Display getRemoteDisplay() {
        MediaRouter.RouteInfo route = MediaRouter.getInstance(this).getSelectedRoute();
        // Reads the CastDevice stored in the route's extras and compares it with the session's
        // device; any other selected route, such as the phone itself, gives no display.
        return mCastSession.getCastDevice().equals(CastDevice.getFromBundle(route.getExtras())) ? route.getPresentationDisplay() : null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not offered; callers use startService.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        final CastContext castContext = CastContext.getSharedInstance(this);

        mSessionManagerListener = new SessionManagerListener<CastSession>() {
            @Override
            public void onSessionEnded(CastSession session, int error) {
                // A finished session ends the service as well, after the presentation is removed.
                dismissPresentation();
                stopSelf();
            }

            @Override
            public void onSessionResumed(CastSession session, boolean wasSuspended) {
                mCastSession = session;
                createPresentation();
            }

            @Override
            public void onSessionResumeFailed(CastSession session, int error) {
                dismissPresentation();
            }

            @Override
            public void onSessionStarted(CastSession session, String sessionId) {
                mCastSession = session;
                createPresentation();
            }

            // The transitional callbacks change nothing; only the outcome callbacks touch the
            // presentation.
            @Override
            public void onSessionStartFailed(CastSession session, int error) {
            }

            @Override
            public void onSessionStarting(CastSession session) {
            }

            @Override
            public void onSessionEnding(CastSession session) {
            }

            @Override
            public void onSessionResuming(CastSession session, String sessionId) {
            }

            @Override
            public void onSessionSuspended(CastSession session, int reason) {
                // mCastSession is kept, so onSessionResumed can show the presentation again.
                dismissPresentation();
            }
        };

        castContext.getSessionManager()
                .addSessionManagerListener(mSessionManagerListener, CastSession.class);
        // A session that started before this service was created is shown at once.
        mCastSession = castContext.getSessionManager().getCurrentCastSession();
        createPresentation();
    }

    public FirstScreenPresentation getmPresentation() {
        return mPresentation;
    }

    @Override
    public void onDestroy() {
        // Removes the same listener instance that onCreate added, so no callback reaches the
        // destroyed service.
        CastContext.getSharedInstance(this).getSessionManager()
                .removeSessionManagerListener(mSessionManagerListener, CastSession.class);
        dismissPresentation();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY lets the system recreate the service after killing it, and onCreate then
        // reattaches to the current session.
        return START_STICKY;
    }
}
