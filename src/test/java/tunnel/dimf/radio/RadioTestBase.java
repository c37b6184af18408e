package tunnel.dimf.radio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;

import tunnel.dimf.RealTimeAudioTrack;
import tunnel.dimf.TestSupport;
import tunnel.dimf.animation.SettingsHandlerAlien;
import tunnel.dimf.audio.ExoPlayerHandler;
import tunnel.dimf.audio.MusicHandlerRadio;
import tunnel.dimf.contexts.MainMenuActivity;
import tunnel.dimf.contexts.MyService;
import tunnel.dimf.radio.adapter.CommonAdapter;
import tunnel.dimf.stubs.StandInStation;

/**
 * Base of the radio tests: runs the stand-in station around each test, resets the radio statics
 * that outlive a test, plays the system's part in starting MyService, and plays audio in real time.
 */
@Config(shadows = RealTimeAudioTrack.class)
public abstract class RadioTestBase {
    final Application app = RuntimeEnvironment.getApplication();
    private StandInStation mStation;
    ServiceController<MyService> mService;

    @Before
    public void startStation() throws Exception {
        reset();
        mStation = StandInStation.start();
    }

    @After
    public void stopStation() throws Exception {
        if (mService != null) mService.destroy();
        reset();
        mStation.close();
    }

    private static void reset() {
        ExoPlayerHandler.GetExoplayerhandler().ReleaseExoplayer();
        MusicHandlerRadio.state = 0;
        MusicHandlerRadio.audiofocus_loss = false;
        MyService.instance = null;
        MyService.mSession = null;
        MyService.activityChanging = false;
        MainMenuActivity.paid = false;
        MainMenuActivity.musicHandlerRadio = null;
        RadioFragmentActivity.currentPlayingFragment = -1;
        RadioFragmentActivity.selectedFragment = 0;
        RadioFragmentActivity.radioChosen = false;
        CommonAdapter.playingPosition = -1;
    }

    // Starts the service whose start the app asked for, as the system would.
    static ServiceController<MyService> startRequestedService() {
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MyService.class.getName(), start.getComponent().getClassName());
        return Robolectric.buildService(MyService.class, start).create().startCommand(0, 1);
    }

    // Plays a channel through the stand-in station, as the menu's music handler does.
    static ServiceController<MyService> play(int channel) {
        Application app = RuntimeEnvironment.getApplication();
        MainMenuActivity.musicHandlerRadio = new MusicHandlerRadio(app);
        SettingsHandlerAlien.chooseChannel(channel);
        MainMenuActivity.musicHandlerRadio.changeChannel();
        ServiceController<MyService> service = startRequestedService();
        TestSupport.idleUntilStationPlays();
        return service;
    }

    /**
     * The metadata MyService gave its media session. Robolectric's MediaController does not read
     * it back from the session, so it is taken from the session's own record.
     */
    static MediaMetadataCompat sessionMetadata() {
        return (MediaMetadataCompat) sessionRecord(MyService.mSession, "mMetadata");
    }

    // A field of the session's record: its metadata, or mDestroyed once released.
    static Object sessionRecord(MediaSessionCompat session, String name) {
        try {
            Field impl = MediaSessionCompat.class.getDeclaredField("mImpl");
            impl.setAccessible(true);
            Object record = impl.get(session);
            Class<?> c = record.getClass();
            while (!c.getSimpleName().equals("MediaSessionImplApi21")) c = c.getSuperclass();
            Field field = c.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(record);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
