/*
 * Tests MainMenuActivity. At create, it loads stored state into statics, including the paid and
 * free-country flags, colour morphing, the first-run state queue and the radio link. The options
 * menu offers a media route button for casting. Each launcher button starts its screen and sets
 * type and realMusicVisualizer. Music stays disallowed until RECORD_AUDIO is granted, and going
 * back from the radio advances the first-run state and stores it.
 */
package tunnel.dimf.contexts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.Menu;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.core.view.MenuItemCompat;
import androidx.mediarouter.app.MediaRouteActionProvider;
import androidx.preference.PreferenceManager;

import com.google.android.gms.cast.CastMediaControlIntent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

import tunnel.dimf.R;
import tunnel.dimf.animation.SettingsHandlerAlien;
import tunnel.dimf.radio.RadioFragmentActivity;

@RunWith(RobolectricTestRunner.class)
public class MainMenuActivityTest {

    @Before
    public void setUp() {
        MenuFlow.reset(false);
    }

    @Test
    public void launcherLoadsStateAndOpensEveryEntry() {
        // Seeds the stored paid flag, the free-country flag, channel 27 and a first-run state of
        // "SETTINGS", which are all read when the launcher is created.
        RuntimeEnvironment.getApplication().getSharedPreferences(SettingsHandlerAlien.PREFERENCES, 0).edit()
                .putBoolean("PREFERENCE_PAID", true).putBoolean(SettingsHandlerAlien.PREFERENCE_FREEC, true)
                .putInt(SettingsHandlerAlien.PREFERENCE_channelint, 27).putString("sdffffmm1gZ", "SETTINGS").commit();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean(SettingsHandlerAlien.PREFERENCE_CM, false).commit();
        // Set to true beforehand, so the false value asserted below can only come from the stored
        // PREFERENCE_CM value.
        SettingsHandlerAlien.colorMorphing = true;
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();

        assertTrue(MainMenuActivity.paid);
        assertTrue(MainMenuActivity.freeCountry);
        assertFalse(SettingsHandlerAlien.colorMorphing);
        assertEquals("SETTINGS", MainMenuActivity.currentFtueState);
        // After loading, the first-run queue holds SETTINGS followed by PAID, in that order.
        assertEquals(Arrays.asList(MainMenuActivity.FTUEStates.SETTINGS, MainMenuActivity.FTUEStates.PAID),
                Arrays.asList(MainMenuActivity.statesQueue.toArray()));
        // The stored channel 27 is expected to select this stream address.
        assertEquals("https://stream.technolovers.fm/future-house?ref=mobile-visuals", SettingsHandlerAlien.radioLink);
        assertNotNull(MainMenuActivity.musicHandlerRadio);
        assertTrue(SettingsHandlerAlien.musicAllowed);
        assertSame(menu, MainMenuActivity.g_BaseActivity);

        // A MenuBuilder lets the options menu be inflated without an action bar. The route
        // provider's selector must accept the Cast control category built from the app id passed
        // to categoryForCast.
        Menu options = new MenuBuilder(menu);
        menu.onCreateOptionsMenu(options);
        MediaRouteActionProvider route = (MediaRouteActionProvider) MenuItemCompat.getActionProvider(options.findItem(R.id.media_route_menu_item));
        assertTrue(route.getRouteSelector().hasControlCategory(CastMediaControlIntent.categoryForCast("8F529439")));

        // Each row holds the button label, the activity it must start, and the type and
        // realMusicVisualizer values expected after the click.
        Object[][] entries = {
                {"Music visualizer", GLActivity.class, 1, true},
                {"Morphing tunnel", GLActivity.class, 1, false},
                {"Settings", LiveWallpaperSettings.class, 1, false},
                {"Live wallpaper", LiveWallpaperSettings.class, 3, false},
                {"Radio", RadioFragmentActivity.class, 3, false},
                {"Microphone", MicActivity.class, 3, false},
                {"Gyroscope", GyroSettings.class, 3, false},
        };
        ShadowActivity shadow = shadowOf(menu);
        for (Object[] entry : entries) {
            MenuFlow.findButton(menu.getWindow().getDecorView(), (String) entry[0]).performClick();
            Intent started = shadow.getNextStartedActivity();
            // The label is the failure message, so a failing assertion names its row.
            assertEquals(entry[0].toString(), ((Class<?>) entry[1]).getName(), started.getComponent().getClassName());
            assertEquals(entry[0].toString(), entry[2], MainMenuActivity.type);
            assertEquals(entry[0].toString(), entry[3], MainMenuActivity.realMusicVisualizer);
        }
    }

    @Test
    public void musicIsAllowedOnlyOnceRecordAudioIsGranted() {
        // With RECORD_AUDIO denied, creating the launcher sends a single request for both audio
        // permissions.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        SettingsHandlerAlien.musicAllowed = false;
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();

        // One request for both permissions VisualizerHandler checks (SDK 35: READ_MEDIA_AUDIO).
        ShadowActivity.PermissionsRequest request = shadowOf(menu).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_MEDIA_AUDIO}, request.requestedPermissions);
        assertFalse(SettingsHandlerAlien.musicAllowed);
        // The result array has one entry: DENIED keeps music disallowed, and a later GRANTED for
        // the same request code allows it.
        menu.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertFalse(SettingsHandlerAlien.musicAllowed);
        menu.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(SettingsHandlerAlien.musicAllowed);
    }

    @Test
    public void backFromRadioAdvancesTheFirstRunStep() {
        // Opening the radio moves the first-run state to "RADIO_ACTIVITY"; pressing back moves it
        // to "SETTINGS" and writes it under the same key the launcher reads at start.
        RadioFragmentActivity radio = MenuFlow.open("Radio", RadioFragmentActivity.class);
        assertEquals("RADIO_ACTIVITY", MainMenuActivity.currentFtueState);
        radio.onBackPressed();
        assertEquals("SETTINGS", MainMenuActivity.currentFtueState);
        assertEquals("SETTINGS", RuntimeEnvironment.getApplication()
                .getSharedPreferences(SettingsHandlerAlien.PREFERENCES, 0).getString("sdffffmm1gZ", null));
    }
}
