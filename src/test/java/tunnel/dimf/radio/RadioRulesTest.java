/*
 * Checks the rules of the radio code one test at a time, each starting from the statics that
 * RadioTestBase resets. It covers which fragment a tab or a saved index shows, how playOrPause
 * acts in each MusicHandlerRadio.state, and how a failing stream reaches the error state and which
 * channel MainMenuActivity then restores. It also checks that repeated service starts keep a
 * single receiver and session, how audio focus changes pause or block playback, and how stream
 * titles are split and cut. Tests that play go through play() or startRequestedService(), because
 * Robolectric never starts a service on its own.
 */
package tunnel.dimf.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tunnel.dimf.TestSupport.idleUntil;
import static tunnel.dimf.TestSupport.idleUntilStationPlays;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.media.AudioManager;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.icy.IcyInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowLooper;

import tunnel.dimf.R;
import tunnel.dimf.animation.SettingsHandlerAlien;
import tunnel.dimf.audio.ExoPlayerHandler;
import tunnel.dimf.audio.MusicHandlerRadio;
import tunnel.dimf.contexts.MainMenuActivity;
import tunnel.dimf.contexts.MyService;
import tunnel.dimf.mediastyle.MediaButtonIntentReceiver;

/**
 * The rules the radio jobs rest on: tabs, playOrPause per state, stop/resume/release, errors,
 * audio focus and song titles.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h600dp")
public class RadioRulesTest extends RadioTestBase {
    @Test
    public void tabsOpenTheirGenreAndThePlayingTabComesFirst() {
        // Index 3 in the genre order below is Trance, so a fresh activity opens on it.
        RadioFragmentActivity.selectedFragment = 3;
        RadioFragmentActivity radio = Robolectric.buildActivity(RadioFragmentActivity.class).setup().get();
        assertEquals(TranceFragment.class, shownFragment(radio).getClass());

        // The array order matches the tab positions 0 to 7.
        Class<?>[] genres = {AmbientFragment.class, HouseFragment.class, TechnoFragment.class, TranceFragment.class,
                IndianFragment.class, TopFragment.class, RockFragment.class, EightiesFragment.class};
        RecyclerView tabs = radio.findViewById(R.id.rvHeadrs);
        for (int i = 0; i < genres.length; i++) {
            tabs.findViewHolderForAdapterPosition(i).itemView.performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(genres[i], shownFragment(radio).getClass());
        }

        // With a playing tab recorded, a newly built activity opens on that tab, here Rock at
        // index 6.
        RadioFragmentActivity.currentPlayingFragment = 6;
        radio = Robolectric.buildActivity(RadioFragmentActivity.class).setup().get();
        assertEquals(RockFragment.class, shownFragment(radio).getClass());

        // Recreated with its saved state, it shows one station list, not the restored one as well.
        radio = Robolectric.buildActivity(RadioFragmentActivity.class).setup().recreate().get();
        // A single child in the frame proves the restored fragment and the new one were not both
        // added.
        assertEquals(1, ((ViewGroup) radio.findViewById(R.id.frame_radio)).getChildCount());
    }

    @Test
    public void httpsStationFailsIntoErrorStateAndItsChannelIsRestored() {
        // reset() nulls the handler, so the error path needs a new one to report to.
        MainMenuActivity.musicHandlerRadio = new MusicHandlerRadio(app);
        RadioFragmentActivity radio = Robolectric.buildActivity(RadioFragmentActivity.class).setup().get();
        RecyclerView stations = radio.findViewById(R.id.rvSongsList);
        stations.findViewHolderForAdapterPosition(0).itemView.performClick();
        mService = startRequestedService();
        // 8 is the error state, reached once the stream fails; idleUntil polls until the state is
        // set.
        idleUntil(() -> MusicHandlerRadio.state == 8);
        ShadowLooper.idleMainLooper();
        ImageView playing = stations.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivPlaying);
        // The stop drawable marks the failed row.
        assertEquals(R.drawable.quantum_ic_stop_white_24, shadowOf(playing.getDrawable()).getCreatedFromResId());

        // A play press in the error state opens the radio screen to pick another station.
        mService.get().playOrPause();
        assertEquals(RadioFragmentActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // With the link cleared, building the menu must restore channel 21 together with its
        // stream link.
        SettingsHandlerAlien.radioLink = null;
        Robolectric.buildActivity(MainMenuActivity.class).setup();
        assertEquals(21, SettingsHandlerAlien.channel);
        assertEquals("https://cast.magicstreams.gr/sc/psychill/stream", SettingsHandlerAlien.radioLink);
    }

    @Test
    public void playOrPauseAndPlayerControlsFollowEachState() {
        mService = play(6);
        MyService service = mService.get();
        // 5: a press stops; resuming loads the stream again.
        service.playOrPause();
        assertEquals(6, MusicHandlerRadio.state);
        // STATE_IDLE shows the stream was stopped and released, not only paused, which is why
        // resuming has to load it again.
        assertEquals(Player.STATE_IDLE, player().getPlaybackState());
        assertEquals("Play", notification().actions[0].title.toString());
        service.ResumeExoplayer();
        idleUntilStationPlays();
        assertEquals(5, MusicHandlerRadio.state);
        assertEquals("Pause", notification().actions[0].title.toString());

        // 6 and 1: a press plays the chosen channel.
        service.playOrPause();
        SettingsHandlerAlien.chooseChannel(30);
        service.playOrPause();
        // The loaded URI shows that the newly chosen channel 30 was played, not the previous one.
        assertEquals("http://s2.stationplaylist.com:9460/guerrilla", player().getCurrentMediaItem().localConfiguration.uri.toString());
        SettingsHandlerAlien.chooseChannel(0);
        // Forces state 1 to cover the other branch that plays the chosen channel.
        MusicHandlerRadio.state = 1;
        service.playOrPause();
        assertEquals("http://uk5.internet-radio.com:8306", player().getCurrentMediaItem().localConfiguration.uri.toString());

        // With the radio not chosen, a press pauses the playing player and resumes a paused one.
        idleUntilStationPlays();
        // With this flag false, playOrPause only pauses or resumes the current player instead of
        // loading a channel.
        app.getSharedPreferences("morphingtunnelsinthahood", 0).edit().putBoolean("radio_chosen_in_the_hood", false).commit();
        service.playOrPause();
        // playWhenReady false with the player kept means paused rather than stopped.
        assertFalse(player().getPlayWhenReady());
        assertEquals(6, MusicHandlerRadio.state);
        service.playOrPause();
        idleUntilStationPlays();

        // After release the next play builds a new player, which the restarted service listens to.
        service.ReleaseExoplayer();
        // The handler drops its instance on release, so player() returns null.
        assertNull(player());
        assertEquals(6, MusicHandlerRadio.state);
        // changeChannel builds the new player and asks for the service start that the next line
        // carries out.
        MainMenuActivity.musicHandlerRadio.changeChannel();
        mService = startRequestedService();
        idleUntilStationPlays();
        assertEquals("Pause", notification().actions[0].title.toString());
    }

    @Test
    public void repeatedStartsKeepOneMediaButtonReceiverAndSession() {
        // Robolectric also registers the manifest's receiver.
        long manifest = mediaButtonReceivers();
        // Start ids 1 and 2 simulate two starts of the same running service.
        mService = Robolectric.buildService(MyService.class, new Intent(app, MyService.class)).create().startCommand(0, 1);
        MediaSessionCompat first = MyService.mSession;
        mService.startCommand(0, 2);
        // The second start releases the first session instead of keeping both.
        assertTrue((Boolean) sessionRecord(first, "mDestroyed"));
        assertFalse((Boolean) sessionRecord(MyService.mSession, "mDestroyed"));
        // Exactly one receiver above the manifest count; if the manifest gives 1, two starts leave
        // 2, not 3.
        assertEquals(manifest + 1, mediaButtonReceivers());
        mService.destroy();
        // Cleared so that the base class teardown does not destroy the service a second time.
        mService = null;
        assertEquals(manifest, mediaButtonReceivers());
        // The session left after the second start is released on destroy as well.
        assertTrue((Boolean) sessionRecord(MyService.mSession, "mDestroyed"));
    }

    private long mediaButtonReceivers() {
        // Counts the registered receivers of this class, whether they came from the manifest or
        // from the service.
        return shadowOf(app).getRegisteredReceivers().stream()
                .filter(r -> r.broadcastReceiver instanceof MediaButtonIntentReceiver).count();
    }

    @Test
    public void audioFocusLossPausesAndShowsItsPlaceholders() {
        mService = play(6);
        ShadowAudioManager audio = shadowOf(app.getSystemService(AudioManager.class));
        // The listener is taken from the last focus request, which the radio made while starting
        // to play.
        AudioManager.OnAudioFocusChangeListener focus = audio.getLastAudioFocusRequest().listener;
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertTrue(MusicHandlerRadio.audiofocus_loss);
        assertFalse(player().getPlayWhenReady());
        assertEquals(6, MusicHandlerRadio.state);
        // Without focus, the notification shows placeholder strings instead of the stream's title.
        assertEquals(app.getString(R.string.yy4), shown(Notification.EXTRA_TITLE));
        assertEquals(app.getString(R.string.yy3), shown(Notification.EXTRA_TEXT));
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertFalse(MusicHandlerRadio.audiofocus_loss);

        MainMenuActivity.musicHandlerRadio.closeFocus();
        // closeFocus must abandon the same request object it asked with.
        assertSame(audio.getLastAudioFocusRequest().audioFocusRequest, audio.getLastAbandonedAudioFocusRequest());

        // Without focus the radio does not start.
        audio.setNextFocusRequestResponse(AudioManager.AUDIOFOCUS_REQUEST_FAILED);
        MainMenuActivity.musicHandlerRadio.changeChannel();
        assertTrue(MusicHandlerRadio.audiofocus_loss);
        assertEquals(6, MusicHandlerRadio.state);
        assertFalse(player().getPlayWhenReady());
    }

    @Test
    public void streamTitlesSplitIntoArtistAndTitleAndLongOnesAreCut() {
        // The service is started by hand here, without changeChannel, so no stream plays.
        mService = Robolectric.buildService(MyService.class, new Intent(app, MyService.class)).create().startCommand(0, 1);
        // Supplies the application wherever the code asks MainMenuActivity.g_BaseActivity.
        MainMenuActivity.g_BaseActivity = () -> app;
        TextView artistView = new TextView(app);
        TextView titleView = new TextView(app);
        mService.get().SetTextViews(artistView, titleView);
        MusicHandlerRadio radio = new MusicHandlerRadio(app);
        String artist = "The Extraordinarily Long Named Orchestra Of";
        String title = "A Song Whose Title Goes On And On Past Forty Characters";
        // The stream title arrives as "artist - title" and is split at " - ".
        radio.onMetadata(new Metadata(new IcyInfo(new byte[0], artist + " - " + title, null)));
        // The 43-character artist shows as its first 39 characters plus a colon, and the title
        // shows as its first 40; the notification and session keep both in full.
        assertEquals(artist.substring(0, 39) + ":", artistView.getText().toString());
        assertEquals(title.substring(0, 40), titleView.getText().toString());
        assertEquals(artist + ":", shown(Notification.EXTRA_TITLE));
        assertEquals(title, shown(Notification.EXTRA_TEXT));
        assertEquals(title, sessionMetadata().getString(MediaMetadataCompat.METADATA_KEY_TITLE));
        assertEquals(artist, sessionMetadata().getString(MediaMetadataCompat.METADATA_KEY_ARTIST));

        // Without " - " it is all title, and the notification falls back to the artist placeholder.
        radio.onMetadata(new Metadata(new IcyInfo(new byte[0], "Station jingle", null)));
        // With no separator, the artist view is empty and the whole text goes to the title view.
        assertEquals("", artistView.getText().toString());
        assertEquals("Station jingle", titleView.getText().toString());
        assertEquals(app.getString(R.string.yy2), shown(Notification.EXTRA_TITLE));
    }

    private static Fragment shownFragment(RadioFragmentActivity radio) {
        return radio.getSupportFragmentManager().findFragmentById(R.id.frame_radio);
    }

    private static ExoPlayer player() {
        // Returns null after ReleaseExoplayer, which playOrPauseAndPlayerControlsFollowEachState
        // relies on.
        return ExoPlayerHandler.GetExoplayerhandler().exoPlayerInstance();
    }

    private Notification notification() {
        // The same id the service posts its notification under in RadioPlaybackTest.
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(39274);
    }

    private String shown(String key) {
        // toString on a missing extra throws NullPointerException, which fails the test.
        return notification().extras.getCharSequence(key).toString();
    }
}
