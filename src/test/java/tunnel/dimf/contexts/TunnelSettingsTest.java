/*
 * Drives the settings screens through MenuFlow and checks that each pick lands in two places: the
 * shared preferences, and the static fields of SettingsHandlerAlien and ThreeDVisualAFX that the
 * tunnel reads. setUp resets MenuFlow and the static myMix flag before every test, because statics
 * outlive a single test. setting() reads package-private fields by reflection, so their access
 * stays as it is. The last test calls onChangeFT directly to pin down how missing or unparsable
 * preferences turn into values.
 */
package tunnel.dimf.contexts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import tunnel.dimf.R;
import tunnel.dimf.animation.SettingsHandlerAlien;
import tunnel.dimf.animation.ThreeDVisualAFX;

@RunWith(RobolectricTestRunner.class)
public class TunnelSettingsTest {

    @Before
    public void setUp() {
        // myMix survives between tests in the same JVM, so each test starts it at false; a switch
        // left on would make the tap in the first test turn it off and fail its assertTrue.
        MenuFlow.reset(true);
        SettingsHandlerAlien.myMix = false;
    }

    /** A package-private setting of SettingsHandlerAlien, as the tunnel reads it. */
    private static Object setting(String name) throws Exception {
        // getDeclaredField only sees fields declared on SettingsHandlerAlien itself, and
        // f.get(null) works only because the field is static. A misspelt name throws
        // NoSuchFieldException and fails the test.
        java.lang.reflect.Field f = SettingsHandlerAlien.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }

    @Test
    public void settingsAreStoredAndReachTheTunnel() throws Exception {
        // Set before the screen opens, because the rows it builds depend on this flag, as the
        // table in screenFollowsPaidAdAndMode shows.
        MainMenuActivity.realMusicVisualizer = true;
        MenuFlow.open("Settings", LiveWallpaperSettings.class);
        // The preference keeps the chosen string, while the handler turns it into numbers; here
        // fogmt 7 is expected to give fog density 0.013, and speedmt 20 a loopDelay of 20.
        MenuFlow.choose("fogmt", "7");
        MenuFlow.choose("visdens", "80");
        MenuFlow.choose("speedmt", "20");
        // A tap toggles the switch, so from the false that setUp leaves it goes to true.
        MenuFlow.tap("myMix");

        assertEquals("7", MenuFlow.prefs().getString("fogmt", null));
        assertTrue(MenuFlow.prefs().getBoolean("myMix", false));
        // The preference holds "7" as a string, but the handler field holds the int 7, which
        // compares equal to the boxed Integer.
        assertEquals(7, setting("fogmt"));
        // A delta of 0 demands the exact float, not an approximation.
        assertEquals(0.013f, (float) setting("fogDens"), 0f);
        assertEquals(80, setting("visdens"));
        assertEquals(20, ThreeDVisualAFX.loopDelay);
        assertTrue(SettingsHandlerAlien.myMix);
    }

    @Test
    public void backgroundDialogListsEveryBackgroundAndStoresThePick() throws Exception {
        MenuFlow.open("Settings", LiveWallpaperSettings.class);
        MenuFlow.tap("background_lotust");
        // The tap opens a dialog, and getLatestDialog returns that dialog for the checks below.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.dlg_priority_lvw);
        String[] names = dialog.getContext().getResources().getStringArray(R.array.background_lotust_names);
        // The counts must match so that every name in the array has exactly one row.
        assertEquals(names.length, list.getAdapter().getCount());
        for (int i = 0; i < names.length; i++) {
            android.view.View row = list.getAdapter().getView(i, null, list);
            assertEquals(names[i], ((TextView) row.findViewById(R.id.txtCustonIconName)).getText().toString());
            assertNotNull(((ImageView) row.findViewById(R.id.imgCustomIcon)).getDrawable());
        }
        // Row positions are the stored values, so clicking row 7 must store "7" and set the field
        // to 7.
        list.getAdapter().getView(7, null, list).performClick();
        // Runs the posted work, so the dismissal and the store finish before the asserts read
        // them.
        MenuFlow.idle();

        assertFalse(dialog.isShowing());
        assertEquals("7", MenuFlow.prefs().getString("background_lotust", null));
        assertEquals(7, setting("background_lotust"));
    }

    @Test
    public void myMixScreenOpensNestedAndStoresItsBackgrounds() {
        // Morphing mode: the top screen's colour switch is not on the nested one.
        LiveWallpaperSettings settings = MenuFlow.open("Settings", LiveWallpaperSettings.class);
        MenuFlow.tap("mymix_screen");
        // Commits the fragment swap now; without it, the lookups below would still see the top
        // screen.
        settings.getSupportFragmentManager().executePendingTransactions();
        // pref returns null for a key the shown screen lacks, which proves the nested screen
        // replaced the top one.
        assertNull(MenuFlow.pref("fogmt"));
        MenuFlow.tap("t3");
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.dlg_priority_lvw);
        // Position 30 picks background 30 for slot t3.
        list.getAdapter().getView(30, null, list).performClick();
        MenuFlow.idle();
        assertEquals(30, SettingsHandlerAlien.t3);
    }

    @Test
    public void screenFollowsPaidAdAndMode() {
        // paid, adMC, type, realMusicVisualizer -> purchaseApp, mcolorsmt, switch_preference_cm, set_live_wallpaper
        Object[][] cases = {
                {true, false, 1, true, "-m--"}, {false, true, 1, true, "-m--"}, {false, false, 1, true, "pm--"},
                {true, false, 1, false, "--c-"}, {false, false, 1, false, "p-c-"},
                {true, false, 3, true, "--cw"}, {false, true, 3, false, "--cw"}, {false, false, 3, false, "p-cw"},
        };
        // Each row sets the four statics and then builds a fresh activity, so no row sees the
        // screen of the row before it.
        for (Object[] c : cases) {
            MainMenuActivity.paid = (boolean) c[0];
            MainMenuActivity.adMC = (boolean) c[1];
            MainMenuActivity.type = (int) c[2];
            MainMenuActivity.realMusicVisualizer = (boolean) c[3];
            Robolectric.buildActivity(LiveWallpaperSettings.class).setup();
            // One letter per key, or a dash when the key is absent; for example, unpaid, no adMC,
            // type 1 and a real visualizer show purchaseApp and mcolorsmt, giving "pm--".
            String seen = (MenuFlow.pref("purchaseApp") != null ? "p" : "-") + (MenuFlow.pref("mcolorsmt") != null ? "m" : "-")
                    + (MenuFlow.pref("switch_preference_cm") != null ? "c" : "-") + (MenuFlow.pref("set_live_wallpaper") != null ? "w" : "-");
            // Arrays.toString(c) in the message names the failing row.
            assertEquals(java.util.Arrays.toString(c), c[4], seen);
            // Unpaid screens keep the full version's rows locked.
            assertEquals(c[4].toString().startsWith("-"), MenuFlow.pref("fade").isEnabled());
        }
    }

    @Test
    public void onChangeFTTurnsSentinelsIntoDefaultsAndStopsOnBadText() throws Exception {
        SharedPreferences prefs = MenuFlow.prefs();
        // The handler is built against the application context, so it reads the same preferences
        // MenuFlow returns.
        SettingsHandlerAlien handler = new SettingsHandlerAlien(org.robolectric.RuntimeEnvironment.getApplication(), false);
        // Clearing first leaves every key missing, so each value below is the default the load
        // falls back to.
        prefs.edit().clear().commit();
        handler.onChangeFT(prefs);
        assertEquals(SettingsHandlerAlien.background_lotust_DEFAULT, setting("background_lotust"));
        assertEquals(1, setting("fogmt"));
        assertEquals(0f, (float) setting("fogDens"), 0f);
        assertEquals(0, setting("textureDetailmt"));
        assertEquals(40, setting("visdens"));
        assertEquals(10, ThreeDVisualAFX.loopDelay);
        assertEquals(11, SettingsHandlerAlien.t1);
        assertEquals(3, SettingsHandlerAlien.t10);
        // The load writes myMix back into preferences when it is missing.
        assertTrue(prefs.contains("myMix"));

        // fogmt 12 is expected to give fog density 0.1, and t1 takes the stored 4.
        prefs.edit().putString("fogmt", "12").putString("t1", "4").putBoolean("myMix", true).commit();
        handler.onChangeFT(prefs);
        assertEquals(0.1f, (float) setting("fogDens"), 0f);
        assertEquals(4, SettingsHandlerAlien.t1);

        // "fast" cannot be parsed as a number, so the load must throw.
        prefs.edit().putString("fogmt", "3").putString("speedmt", "fast").putBoolean("myMix", false).commit();
        try {
            handler.onChangeFT(prefs);
            // fail() throws AssertionError, which the NumberFormatException catch below does not
            // swallow, so a load that does not throw fails the test.
            fail();
        } catch (NumberFormatException expected) {
            // Parsing stops the load before any setter: only myMix has changed.
            assertEquals(12, setting("fogmt"));
            assertFalse(SettingsHandlerAlien.myMix);
        }
    }
}
