/*
 * Tests the Microphone and Gyroscope settings screens, each reached through the launcher. For a
 * paid user, the switches update both a static and a stored preference, and the sensitivity list
 * sets micsens. For an unpaid user, the rows stay locked, the purchase row leaves the user unpaid
 * and starts nothing, and Watch ad shows the no-video toast. setUp starts each test as paid; the
 * unpaid tests call reset(false) again before opening the screen.
 */
package tunnel.dimf.contexts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import androidx.preference.Preference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import tunnel.dimf.animation.SettingsHandlerAlien;

@RunWith(RobolectricTestRunner.class)
public class MicGyroSettingsTest {

    @Before
    public void setUp() {
        MenuFlow.reset(true);
        // Cleared before each test, so the gyroscope test starts from off.
        GLActivity.enableGyroscope = false;
    }

    /**
     * Checks the static, the stored key, and the switch's title and summary together. The
     * getBoolean default is !on, so a missing key fails the check; the title is mic3 with summary
     * mic4 when on, and mic1 with mic2 when off.
     */
    private static void assertSwitch(boolean on) {
        Preference sw = MenuFlow.pref("switch_preference_m1");
        assertEquals(on, SettingsHandlerAlien.mic);
        assertEquals(on, MenuFlow.prefs().getBoolean("mic_in_the_hood", !on));
        assertEquals(RuntimeEnvironment.getApplication().getString(on ? tunnel.dimf.R.string.mic3 : tunnel.dimf.R.string.mic1), sw.getTitle().toString());
        assertEquals(RuntimeEnvironment.getApplication().getString(on ? tunnel.dimf.R.string.mic4 : tunnel.dimf.R.string.mic2), sw.getSummary().toString());
    }

    @Test
    public void micSwitchAndSensitivityAreStoredAndRead() {
        MenuFlow.open("Microphone", MicActivity.class);
        MenuFlow.tap("switch_preference_m1");
        assertSwitch(true);
        // The list value is the string "900", which must end up in micsens as the int 900.
        MenuFlow.choose("micsens", "900");
        assertEquals(900, SettingsHandlerAlien.micsens);
        MenuFlow.tap("switch_preference_m1");
        assertSwitch(false);
    }

    @Test
    public void gyroSwitchTurnsTheGyroscopeOnAndOff() {
        MenuFlow.open("Gyroscope", GyroSettings.class);
        // Each tap flips both GLActivity.enableGyroscope and the stored "gyroscope" value.
        MenuFlow.tap("gyroscope");
        assertTrue(GLActivity.enableGyroscope);
        assertTrue(MenuFlow.prefs().getBoolean("gyroscope", false));
        MenuFlow.tap("gyroscope");
        assertFalse(GLActivity.enableGyroscope);
    }

    @Test
    public void buyStaysUnpaidAndTheLockedMicStaysOff() {
        MenuFlow.reset(false);
        Activity mic = MenuFlow.open("Microphone", MicActivity.class);
        // For an unpaid user, a tap on the disabled switch leaves the mic off.
        MenuFlow.tap("switch_preference_m1");
        assertFalse(MenuFlow.pref("switch_preference_m1").isEnabled());
        assertFalse(SettingsHandlerAlien.mic);
        MenuFlow.tap("purchaseApp");
        assertFalse(MainMenuActivity.paid);
        // The default is true, so this passes only if false is actually stored.
        assertFalse(mic.getSharedPreferences(SettingsHandlerAlien.PREFERENCES, 0).getBoolean("PREFERENCE_PAID", true));
        // Tapping the purchase row must start no activity.
        assertNull(shadowOf(mic).getNextStartedActivity());
        assertFalse(MenuFlow.pref("micsens").isEnabled());
    }

    @Test
    public void watchAdShowsTheNoVideoToast() {
        MenuFlow.reset(false);
        // Stores the free-country flag before the screen opens, because it changes what Watch ad
        // does.
        RuntimeEnvironment.getApplication().getSharedPreferences(SettingsHandlerAlien.PREFERENCES, 0).edit()
                .putBoolean(SettingsHandlerAlien.PREFERENCE_FREEC, true).commit();
        MenuFlow.open("Gyroscope", GyroSettings.class);
        MenuFlow.tap("watchAd");
        // The latest toast must show the claggc string, while the gyroscope stays locked and
        // adGyro stays false.
        assertEquals(RuntimeEnvironment.getApplication().getString(tunnel.dimf.R.string.claggc), ShadowToast.getTextOfLatestToast());
        assertFalse(MainMenuActivity.adGyro);
        assertFalse(MenuFlow.pref("gyroscope").isEnabled());
    }
}
