/*
 * Static helpers shared by the tests in this package. reset puts the shared statics, the stored
 * paid flag and the audio permissions into a known state. open reaches a screen the way a user
 * does, by clicking a launcher button and starting the intent it fires. pref, tap and choose act
 * on PrefsFragment.m_currentInstance, so they need a screen opened after reset, which clears that
 * field. idle lets time pass after every step.
 */
package tunnel.dimf.contexts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import tunnel.dimf.TestSupport;
import tunnel.dimf.animation.SettingsHandlerAlien;
import tunnel.dimf.fragments.PrefsFragment;

/**
 * Test helpers: a clean start, the way a user reaches a screen from the main menu, and row taps.
 */
final class MenuFlow {
    /**
     * Private and empty, so the class cannot be instantiated.
     */
    private MenuFlow() {
    }

    /**
     * paid goes into the stored preferences rather than the static, since the launcher loads
     * MainMenuActivity.paid from there when it is created. Both audio permissions are granted, so
     * the launcher starts with music permissions already held.
     */
    static void reset(boolean paid) {
        TestSupport.resetMediaRouter();
        Context c = RuntimeEnvironment.getApplication();
        c.getSharedPreferences(SettingsHandlerAlien.PREFERENCES, 0).edit().putBoolean("PREFERENCE_PAID", paid).commit();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.READ_MEDIA_AUDIO);
        // The chained assignment clears all three ad flags at once.
        MainMenuActivity.adMC = MainMenuActivity.adMic = MainMenuActivity.adGyro = false;
        MainMenuActivity.realMusicVisualizer = false;
        SettingsHandlerAlien.cast = false;
        SettingsHandlerAlien.mic = false;
        // Cleared so that pref can never reach a fragment left over from an earlier test.
        PrefsFragment.m_currentInstance = null;
    }

    /** Starts the launcher, taps the entry with this label and starts the screen it asks for. */
    static <T extends Activity> T open(String label, Class<T> expected) {
        // A new launcher is built on every call, so its state comes from whatever reset and the
        // test stored beforehand.
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        findButton(menu.getWindow().getDecorView(), label).performClick();
        Intent next = shadowOf(menu).getNextStartedActivity();
        // Fails here when the button starts a different screen, before anything is built from the
        // intent.
        assertEquals(expected.getName(), next.getComponent().getClassName());
        // The screen is built from the launcher's own intent, so it sees the same extras as a real
        // launch.
        T screen = Robolectric.buildActivity(expected, next).setup().get();
        idle();
        return screen;
    }

    /**
     * Searches depth-first, checking a view before its children and children in order, and returns
     * the first match or null. contentEquals compares text of any CharSequence type, so styled
     * button text still matches.
     */
    static Button findButton(View view, String label) {
        if (view instanceof Button && label.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button b = findButton(((ViewGroup) view).getChildAt(i), label);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    static <P extends Preference> P pref(String key) {
        // The return type comes from the caller's assignment, so asking for the wrong Preference
        // subclass fails with a cast error at the call site.
        return PrefsFragment.m_currentInstance.findPreference(key);
    }

    /** Taps a row as its view's click does. */
    static void tap(String key) {
        // Clicking the preference runs the same path as tapping its row.
        pref(key).performClick();
        idle();
    }

    /** Picks a value as the list's dialog does. */
    static void choose(String key, String value) {
        ((ListPreference) pref(key)).setValue(value);
        // Idling after the change lets work triggered by the new value run before the test
        // asserts.
        idle();
    }

    /** Lets time pass as between two user actions (valuesOnChange drops calls within 100 ms). */
    static void idle() {
        // Advances the main looper's clock by 200 ms and runs everything that becomes due.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        try {
            // The 120 ms sleep also moves real time past the 100 ms window, so the next action is
            // not dropped.
            Thread.sleep(120);
        } catch (InterruptedException e) {
            // An interrupted sleep fails the test rather than letting it carry on early.
            throw new AssertionError(e);
        }
    }

    /**
     * The default preferences, where the settings screens store their values; these are separate
     * from the SettingsHandlerAlien.PREFERENCES file.
     */
    static android.content.SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }
}
