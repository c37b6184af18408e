package tunnel.dimf.radio;

import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;

import java.lang.reflect.Field;

import tunnel.dimf.audio.ExoPlayerHandler;
import tunnel.dimf.audio.MusicHandlerRadio;
import tunnel.dimf.contexts.MainMenuActivity;
import tunnel.dimf.contexts.MyService;
import tunnel.dimf.radio.adapter.CommonAdapter;

/**
 * Helpers of the radio tests: resets the radio statics that outlive a test.
 */
final class RadioSupport {
    private RadioSupport() {
    }

    static void reset() {
        ExoPlayerHandler.GetExoplayerhandler().ReleaseExoplayer();
        MusicHandlerRadio.state = 0;
        MusicHandlerRadio.audiofocus_loss = false;
        MyService.instance = null;
        MyService.mSession = null;
        MyService.activityChanging = false;
        MainMenuActivity.paid = false;
        RadioFragmentActivity.currentPlayingFragment = -1;
        RadioFragmentActivity.selectedFragment = 0;
        CommonAdapter.playingPosition = -1;
    }

    /**
     * The metadata MyService gave its media session. Robolectric's MediaController does not read
     * it back from the session, so it is taken from the session's own record.
     */
    static MediaMetadataCompat sessionMetadata() {
        try {
            Field impl = MediaSessionCompat.class.getDeclaredField("mImpl");
            impl.setAccessible(true);
            Object session = impl.get(MyService.mSession);
            Class<?> c = session.getClass();
            while (!c.getSimpleName().equals("MediaSessionImplApi21")) c = c.getSuperclass();
            Field metadata = c.getDeclaredField("mMetadata");
            metadata.setAccessible(true);
            return (MediaMetadataCompat) metadata.get(session);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
