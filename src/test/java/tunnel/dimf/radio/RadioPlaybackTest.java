package tunnel.dimf.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.os.Looper;
import android.content.Intent;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import tunnel.dimf.R;
import tunnel.dimf.audio.ExoPlayerHandler;
import tunnel.dimf.audio.MusicHandlerRadio;
import tunnel.dimf.contexts.MainMenuActivity;
import tunnel.dimf.contexts.MyService;
import tunnel.dimf.stubs.StandInStation;

/**
 * Jobs 9 and 10: open Radio from the menu, pick Rock -> Classic Rock Florida, hear it from the
 * stand-in station, then pause it with the notification's media button.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h600dp")
public class RadioPlaybackTest {
    private StandInStation mStation;
    private ServiceController<MyService> mService;

    @Before
    public void setUp() throws Exception {
        RadioSupport.reset();
        org.robolectric.shadows.ShadowLog.stream = System.out; //DEBUG
        mStation = StandInStation.start();
    }

    @After
    public void tearDown() throws Exception {
        System.out.println("RADIODEBUG teardown " + System.currentTimeMillis()); //DEBUG
        ExoPlayerHandler.GetExoplayerhandler().ReleaseExoplayer();
        if (mService != null) mService.destroy();
        mStation.close();
        System.out.println("RADIODEBUG teardown done " + System.currentTimeMillis()); //DEBUG
    }

    @Test
    public void stationTapPlaysThroughServiceAndMediaButtonPauses() {
        long t0 = System.currentTimeMillis(); //DEBUG
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        ArrayList<View> found = new ArrayList<>();
        menu.getWindow().getDecorView().findViewsWithText(found, menu.getString(R.string.menu_radio), View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        System.out.println("RADIODEBUG menu " + (System.currentTimeMillis() - t0)); //DEBUG
        RadioFragmentActivity radio = Robolectric.buildActivity(RadioFragmentActivity.class,
                shadowOf(menu).getNextStartedActivity()).setup().get();

        RecyclerView tabs = radio.findViewById(R.id.rvHeadrs);
        tabs.findViewHolderForAdapterPosition(6).itemView.performClick();
        ShadowLooper.idleMainLooper();
        System.out.println("RADIODEBUG tabs " + (System.currentTimeMillis() - t0)); //DEBUG
        RecyclerView stations = radio.findViewById(R.id.rvSongsList);
        stations.findViewHolderForAdapterPosition(0).itemView.performClick();

        // The system's part: start the service the tap asked for.
        android.app.Application app = RuntimeEnvironment.getApplication();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(MyService.class.getName(), start.getComponent().getClassName());
        mService = Robolectric.buildService(MyService.class, start).create().startCommand(0, 1);

        idleUntil(() -> MusicHandlerRadio.state == 5 && RadioSupport.sessionMetadata() != null
                && RadioSupport.sessionMetadata().getString(MediaMetadataCompat.METADATA_KEY_ARTIST).length() > 0);
        assertEquals(6, app.getSharedPreferences("morphingtunnelsinthahood", 0).getInt("channelint", -1));
        View playing = stations.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivPlaying);
        assertEquals(View.VISIBLE, playing.getVisibility());
        assertEquals(View.GONE, stations.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ivPlaying).getVisibility());

        System.out.println("RADIODEBUG playing " + (System.currentTimeMillis() - t0)); //DEBUG
        MediaMetadataCompat metadata = RadioSupport.sessionMetadata();
        assertEquals("203.0.113.3:5000", metadata.getString(MediaMetadataCompat.METADATA_KEY_ARTIST));
        assertTrue(metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE).matches("Tone \\d+ Hz"));
        Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(39274);
        assertEquals("203.0.113.3:5000:", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE), notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("Pause", notification.actions[0].title.toString());
        assertEquals(PlaybackStateCompat.STATE_PLAYING, MyService.mSession.getController().getPlaybackState().getState());

        System.out.println("RADIODEBUG asserted " + (System.currentTimeMillis() - t0)); //DEBUG
        // Job 10: the notification's pause button sends a media button press.
        try {
            notification.actions[0].actionIntent.send();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        idleUntil(() -> MusicHandlerRadio.state == 6);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(6, MusicHandlerRadio.state);
        assertFalse(ExoPlayerHandler.GetExoplayerhandler().isPlaying());
        notification = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(39274);
        assertEquals("Play", notification.actions[0].title.toString());
        assertEquals(PlaybackStateCompat.STATE_PAUSED, MyService.mSession.getController().getPlaybackState().getState());
    }

    static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out; radio state " + MusicHandlerRadio.state);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
