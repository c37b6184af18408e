/*
 * Starts the app and sets up state the other screens read. onCreate loads the paid and
 * free-country flags, the colour-morphing switch and the stored channel into static fields,
 * rebuilds the first-run queue from the stored step, and asks for the audio permissions. The
 * visualizer and settings buttons set type, and the visualizer buttons also set
 * realMusicVisualizer, before starting their screen, so the started screen sees the values of the
 * last click. Cast discovery runs only between onStart and onStop, and choosing a route in the
 * action bar's button opens the cast display for that device.
 */
package tunnel.dimf.contexts;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.view.MenuItemCompat;
import androidx.mediarouter.app.MediaRouteActionProvider;
import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;
import androidx.preference.PreferenceManager;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.android.gms.cast.framework.CastContext;

import java.util.LinkedList;
import java.util.Queue;

import tunnel.dimf.R;
import tunnel.dimf.animation.SettingsHandlerAlien;
import tunnel.dimf.audio.MusicHandlerRadio;
import tunnel.dimf.chromecast.CastRemoteDisplayActivity;
import tunnel.dimf.musicvisualization.VisualizerHandler;
import tunnel.dimf.radio.RadioFragmentActivity;

/**
 * The launcher: loads the paid state, the first-run step and the radio channel, and opens one
 * screen per entry; the action bar's route button starts casting.
 */
public class MainMenuActivity extends InAppActivity {
    /**
     * Static flags read by other screens; onCreate loads paid and freeCountry, and the two
     * visualizer buttons set realMusicVisualizer.
     */
    public static boolean paid, adMic, adGyro, adMC, freeCountry, realMusicVisualizer;
    /**
     * 1: the full-screen visualizer and its settings, 3: the live wallpaper's settings.
     */
    public static int type;
    /**
     * Set to this activity in each onCreate, so it refers to the most recently created menu.
     */
    public static IBaseActivity g_BaseActivity;
    public static MusicHandlerRadio musicHandlerRadio;
    /**
     * Holds an FTUEStates name; a stored value that matches no constant makes valueOf in onCreate
     * throw IllegalArgumentException.
     */
    public static String currentFtueState;

    /**
     * The first-run steps in order; the head of statesQueue is the current one.
     */
    public enum FTUEStates {RADIO_ACTIVITY, SETTINGS, PAID}

    /**
     * Rebuilt from scratch in every onCreate, so it reflects only the stored step, not earlier
     * progress in memory.
     */
    public static Queue<FTUEStates> statesQueue;
    /**
     * Opened in onCreate on the same preferences file that prefs reads; nothing in this class
     * writes through it.
     */
    public static SharedPreferences.Editor editor;

    /**
     * Preference key under which the name of the current first-run step is stored.
     */
    private static final String PREFERENCE_FTUE = "sdffffmm1gZ";
    /**
     * Matched in onRequestPermissionsResult to recognise the answer to the audio request.
     */
    private static final int REQUEST_RECORD_AUDIO = 7;

    private MediaRouter mMediaRouter;
    private MediaRouteSelector mMediaRouteSelector;

    /**
     * Registered only between onStart and onStop. Selecting a route opens
     * CastRemoteDisplayActivity with the device read from the route's extras.
     */
    private final MediaRouter.Callback mMediaRouterCallback = new MediaRouter.Callback() {
        @Override
        public void onRouteSelected(MediaRouter router, MediaRouter.RouteInfo route) {
            Intent intent = new Intent(MainMenuActivity.this, CastRemoteDisplayActivity.class);
            intent.putExtra("CastDevice", CastDevice.getFromBundle(route.getExtras()));
            startActivity(intent);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_menu);
        g_BaseActivity = this;

        SharedPreferences prefs = getSharedPreferences(SettingsHandlerAlien.PREFERENCES, MODE_PRIVATE);
        editor = prefs.edit();
        paid = prefs.getBoolean("PREFERENCE_PAID", false);
        freeCountry = prefs.getBoolean(SettingsHandlerAlien.PREFERENCE_FREEC, false);
        // LiveWallpaperSettings stores the colour-morphing switch in the default preferences.
        SettingsHandlerAlien.colorMorphing = PreferenceManager.getDefaultSharedPreferences(this).getBoolean(SettingsHandlerAlien.PREFERENCE_CM, true);

        // The queue holds the stored step and every step after it.
        currentFtueState = prefs.getString(PREFERENCE_FTUE, FTUEStates.RADIO_ACTIVITY.name());
        // The default RADIO_ACTIVITY applies when no step is stored.
        FTUEStates current = FTUEStates.valueOf(currentFtueState);
        statesQueue = new LinkedList<>();
        // The enum's ordinal order defines the step order. For a stored SETTINGS (ordinal 1) the
        // queue becomes SETTINGS then PAID; for RADIO_ACTIVITY it holds all three.
        for (FTUEStates state : FTUEStates.values()) {
            if (state.ordinal() >= current.ordinal()) {
                statesQueue.add(state);
            }
        }

        // The current static channel serves as the default when no channel is stored; the result
        // is then passed to chooseChannel.
        SettingsHandlerAlien.channel = prefs.getInt(SettingsHandlerAlien.PREFERENCE_channelint, SettingsHandlerAlien.channel);
        SettingsHandlerAlien.chooseChannel(SettingsHandlerAlien.channel);
        // One handler for the app's life: it holds the player's listener and the audio focus.
        if (musicHandlerRadio == null) {
            musicHandlerRadio = new MusicHandlerRadio(getApplicationContext());
        }

        // VisualizerHandler needs the audio-read permission too.
        String readAudio = VisualizerHandler.readAudioPermission();
        // musicAllowed is set as soon as recording is granted, even if the read permission is
        // still missing.
        boolean recordGranted = ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
        if (recordGranted) {
            SettingsHandlerAlien.musicAllowed = true;
        }
        // If either permission is missing, both are requested together in one dialog.
        if (!recordGranted || ActivityCompat.checkSelfPermission(this, readAudio) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO, readAudio}, REQUEST_RECORD_AUDIO);
        }

        // Getting the cast context publishes the cast devices to the media router.
        CastContext.getSharedInstance(this);
        mMediaRouter = MediaRouter.getInstance(getApplicationContext());
        // The selector limits discovery and the route button to cast devices that accept the given
        // receiver application id.
        mMediaRouteSelector = new MediaRouteSelector.Builder()
                .addControlCategory(CastMediaControlIntent.categoryForCast("8F529439"))
                .build();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // musicAllowed depends only on the first result, which is RECORD_AUDIO in the order of the
        // request.
        if (requestCode == REQUEST_RECORD_AUDIO && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            SettingsHandlerAlien.musicAllowed = true;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Active discovery is requested only while the activity is started; onStop removes the
        // callback again.
        mMediaRouter.addCallback(mMediaRouteSelector, mMediaRouterCallback, MediaRouter.CALLBACK_FLAG_REQUEST_DISCOVERY);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mMediaRouter.removeCallback(mMediaRouterCallback);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main_menu, menu);
        // The menu item must declare a MediaRouteActionProvider, or this cast fails. Giving it the
        // selector makes the button list only the matching cast routes.
        MediaRouteActionProvider mediaRouteActionProvider =
                (MediaRouteActionProvider) MenuItemCompat.getActionProvider(menu.findItem(R.id.media_route_menu_item));
        mediaRouteActionProvider.setRouteSelector(mMediaRouteSelector);
        return true;
    }

    /**
     * Both visualizer buttons open GLActivity with type 1 and differ only in realMusicVisualizer.
     */
    public void musicVisualizer_Click(View v) {
        realMusicVisualizer = true;
        type = 1;
        startActivity(new Intent(this, GLActivity.class));
    }

    public void morphingTunnel_Click(View v) {
        realMusicVisualizer = false;
        type = 1;
        startActivity(new Intent(this, GLActivity.class));
    }

    /**
     * The settings and live-wallpaper buttons open the same LiveWallpaperSettings screen; type 1
     * or 3 tells it which settings to show.
     */
    public void settings_Click(View v) {
        type = 1;
        startActivity(new Intent(this, LiveWallpaperSettings.class));
    }

    public void liveWallpaper_Click(View v) {
        type = 3;
        startActivity(new Intent(this, LiveWallpaperSettings.class));
    }

    public void radio_Click(View v) {
        startActivity(new Intent(this, RadioFragmentActivity.class));
    }

    public void mic_Click(View v) {
        startActivity(new Intent(this, MicActivity.class));
    }

    public void gyro_Click(View v) {
        startActivity(new Intent(this, GyroSettings.class));
    }
}
