/*
 * Walks the whole radio path on one sized screen. It goes from the menu button to
 * RadioFragmentActivity, then from a genre tab to its station list, and then from a station tap to
 * a MyService start. It checks that the playback state, saved channel, row icon, media session
 * metadata and notification all agree while the station plays. It then presses the notification's
 * pause action through MediaButtonIntentReceiver and checks that each of them turns to paused.
 * RadioTestBase resets the radio statics and runs the test station around the test, and playback
 * only begins once the service is started from the intent the tap queued.
 */
package tunnel.dimf.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tunnel.dimf.TestSupport.idleUntilStationPlays;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

import tunnel.dimf.R;
import tunnel.dimf.audio.ExoPlayerHandler;
import tunnel.dimf.audio.MusicHandlerRadio;
import tunnel.dimf.contexts.MainMenuActivity;
import tunnel.dimf.contexts.MyService;
import tunnel.dimf.mediastyle.MediaButtonIntentReceiver;

/**
 * Open Radio from the menu, pick Rock -> Classic Rock Florida, hear it from the stand-in station,
 * then pause it with the notification's media button.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h600dp")
public class RadioPlaybackTest extends RadioTestBase {
    @Test
    public void stationTapPlaysThroughServiceAndMediaButtonPauses() {
        // setup() takes the activity through create, start and resume, so its menu views exist.
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        ArrayList<View> found = new ArrayList<>();
        // The button is found by its localized label rather than by an id; found.get(0) throws if
        // no view shows that text.
        menu.getWindow().getDecorView().findViewsWithText(found, menu.getString(R.string.menu_radio), View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        // Robolectric does not launch activities itself, so the intent the click queued is used to
        // build the radio screen.
        RadioFragmentActivity radio = Robolectric.buildActivity(RadioFragmentActivity.class,
                shadowOf(menu).getNextStartedActivity()).setup().get();

        RecyclerView tabs = radio.findViewById(R.id.rvHeadrs);
        // Tab 6 is the Rock list, the same position RadioRulesTest maps to RockFragment.
        tabs.findViewHolderForAdapterPosition(6).itemView.performClick();
        // Lets the fragment transaction for the tab run before the station list is looked up.
        ShadowLooper.idleMainLooper();
        RecyclerView stations = radio.findViewById(R.id.rvSongsList);
        stations.findViewHolderForAdapterPosition(0).itemView.performClick();

        // The system's part: start the service the tap asked for.
        mService = startRequestedService();

        // Polls until the stream plays, since the audio arrives asynchronously.
        idleUntilStationPlays();
        // 5 is the state value this radio code holds while a station plays.
        assertEquals(5, MusicHandlerRadio.state);
        // The tab position is what gets saved as the channel, 6 here.
        assertEquals(6, app.getSharedPreferences("morphingtunnelsinthahood", 0).getInt("channelint", -1));
        ImageView playing = stations.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivPlaying);
        assertEquals(View.VISIBLE, playing.getVisibility());
        // getCreatedFromResId shows which drawable resource the row's icon came from.
        assertEquals(R.drawable.ic_pause_radio_new, shadowOf(playing.getDrawable()).getCreatedFromResId());
        // Only the playing position shows the indicator; the other rows hide it.
        assertEquals(View.GONE, stations.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ivPlaying).getVisibility());

        MediaMetadataCompat metadata = sessionMetadata();
        assertEquals("203.0.113.3:5000", metadata.getString(MediaMetadataCompat.METADATA_KEY_ARTIST));
        // The title is matched by pattern because the exact tone is not fixed by this test.
        assertTrue(metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE).matches("Tone \\d+ Hz"));
        // Reads the notification the service posts under this id.
        Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(39274);
        // The notification title is the session artist with a colon appended.
        assertEquals("203.0.113.3:5000:", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE), notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("Pause", notification.actions[0].title.toString());
        assertEquals(PlaybackStateCompat.STATE_PLAYING, MyService.mSession.getController().getPlaybackState().getState());

        // The notification's pause button sends its media button press to the app's receiver
        // (Robolectric would also hand it to the service's registered copy, which a device does
        // not do for an intent naming its component).
        Intent press = shadowOf(notification.actions[0].actionIntent).getSavedIntent();
        // The pause action names its receiver explicitly, which is why it goes to this one class.
        assertEquals(MediaButtonIntentReceiver.class.getName(), press.getComponent().getClassName());
        // The receiver is called directly with the saved intent, as the system would deliver it.
        new MediaButtonIntentReceiver().onReceive(app, press);
        // Handled once: not also forwarded to the running service, whose session would toggle again.
        assertNull(shadowOf(app).getNextStartedService());
        ShadowLooper.idleMainLooper();
        // 6 is the state after a pause.
        assertEquals(6, MusicHandlerRadio.state);
        assertFalse(ExoPlayerHandler.GetExoplayerhandler().isPlaying());
        notification = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(39274);
        assertEquals("Play", notification.actions[0].title.toString());
        assertEquals(PlaybackStateCompat.STATE_PAUSED, MyService.mSession.getController().getPlaybackState().getState());
        playing = stations.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivPlaying);
        // The row's icon switches back to the play drawable once playback is paused.
        assertEquals(R.drawable.play_img, shadowOf(playing.getDrawable()).getCreatedFromResId());

        // Back from the radio screen stores the next first-run step.
        radio.onBackPressed();
        // Leaving the radio screen stores "SETTINGS" under this preference key.
        assertEquals("SETTINGS", app.getSharedPreferences("morphingtunnelsinthahood", 0).getString("sdffffmm1gZ", null));
    }
}
