/*
 * Tests the cast flow end to end under Robolectric. A second display is added in setUp, the main
 * menu's route button opens the chooser, and picking that route starts CastRemoteDisplayActivity
 * and PresentationService, whose FirstScreenPresentation shows the tunnel on the added display.
 * From that point each test checks one path: song info reaching the overlay, teardown by route
 * change or back, removal of listeners and scans once the screen closes, toolbar actions, speed
 * buttons, cast settings with the gyroscope, and the locked screens an unpaid user sees. Static
 * flags and the router's global are reset around each test so that no state carries over from
 * another test.
 */
package tunnel.dimf.chromecast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.mediarouter.media.MediaRouter;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.cast.CastRemoteDisplayLocalService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplayManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import tunnel.dimf.R;
import tunnel.dimf.RealTimeAudioTrack;
import tunnel.dimf.TestSupport;
import tunnel.dimf.animation.SettingsHandlerAlien;
import tunnel.dimf.animation.ThreeDVisualAFX;
import tunnel.dimf.audio.ExoPlayerHandler;
import tunnel.dimf.contexts.GLActivity;
import tunnel.dimf.contexts.MainMenuActivity;
import tunnel.dimf.contexts.MyService;
import tunnel.dimf.fragments.PrefsFragment;
import tunnel.dimf.radio.RadioFragmentActivity;
import tunnel.dimf.stubs.StandInStation;

@RunWith(RobolectricTestRunner.class)
public class CastTest {
    private Application mApp;
    private int mDisplayId;
    /**
     * mCast and mService are set only by chooseDisplayRoute, so a test must call it before using
     * either one.
     */
    private ActivityController<CastRemoteDisplayActivity> mCast;
    private PresentationService mService;

    @Before
    public void setUp() {
        TestSupport.resetMediaRouter();
        mApp = RuntimeEnvironment.getApplication();
        // The main menu loads the paid state from here.
        mApp.getSharedPreferences(SettingsHandlerAlien.PREFERENCES, 0).edit().putBoolean("PREFERENCE_PAID", true).commit();
        // These statics persist between tests; m_toBeInitialized starts false so that finding it
        // true in assertTornDown shows the teardown set it.
        MainMenuActivity.paid = true;
        MainMenuActivity.adMC = false;
        SettingsHandlerAlien.musicAllowed = false;
        CastRemoteDisplayActivity.showArtist = false;
        FirstScreenPresentation.currentTVisual = null;
        FirstScreenPresentation.renderer = null;
        FirstScreenPresentation.textLayout = null;
        ExoPlayerHandler.GetExoplayerhandler().m_toBeInitialized = false;
        MyService.activityChanging = false;
        GLActivity.enableGyroscope = false;
        // Without this permission the platform blocks posted notifications on newer API levels,
        // and castNotification would find none.
        shadowOf(mApp).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // The returned id is kept so the presentation's display can be matched against it.
        mDisplayId = ShadowDisplayManager.addDisplay("w1280dp-h720dp", 2);
    }

    @After
    public void tearDown() {
        TestSupport.resetMediaRouter();
    }

    /**
     * Advances the looper clock by ms and runs every task that comes due in that time.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Depth-first search in child order that returns the first view of the given type, or null
     * when none is found.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The user taps the main menu's cast button and picks the second display. */
    private void chooseDisplayRoute(boolean serviceBeforeConnect) {
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        idle(200);
        // The chooser dialog is built after the click, so the looper must run before it can be
        // read.
        find(menu.getWindow().getDecorView(), MediaRouteButton.class).performClick();
        idle(1000);
        Dialog chooser = ShadowDialog.getLatestDialog();
        ListView list = chooser.findViewById(androidx.mediarouter.R.id.mr_chooser_list);
        View row = list.getAdapter().getView(0, null, list);
        // The first chooser row must be the display added in setUp, checked by its display name.
        assertEquals(mApp.getSystemService(android.hardware.display.DisplayManager.class).getDisplay(mDisplayId).getName(),
                ((TextView) row.findViewById(androidx.mediarouter.R.id.mr_chooser_route_name)).getText().toString());
        list.performItemClick(row, 0, 0);
        // Runs every pending task, so the route selection and the main menu's reaction to it
        // finish before the started intents are read.
        shadowOf(Looper.getMainLooper()).idle();

        // Robolectric only records started activities and services, so each one is built here from
        // its recorded intent.
        Intent cast = shadowOf(menu).getNextStartedActivity();
        assertEquals(CastRemoteDisplayActivity.class.getName(), cast.getComponent().getClassName());
        mCast = Robolectric.buildActivity(CastRemoteDisplayActivity.class, cast).setup();
        Intent service = shadowOf(mApp).getNextStartedService();
        assertEquals(PresentationService.class.getName(), service.getComponent().getClassName());
        // When false, a second passes before the service exists, so the session has already
        // started by the time the service is created.
        if (!serviceBeforeConnect) {
            idle(1000);
        }
        // startCommand is given flags 0 and start id 1.
        mService = Robolectric.buildService(PresentationService.class, service).create().startCommand(0, 1).get();
        idle(1000);
    }

    private Notification castNotification() {
        for (Notification n : shadowOf(mApp.getSystemService(NotificationManager.class)).getAllNotifications()) {
            // The cast notification is recognised by its title prefix; the empty default keeps
            // notifications without a title from failing the check.
            if (n.extras.getString(Notification.EXTRA_TITLE, "").startsWith("Casting to ")) {
                return n;
            }
        }
        return null;
    }

    @Test
    public void castRouteShowsTunnelWithSongOnSecondDisplay() {
        // The song service exists before casting, and a later UpdateSongInfo must still reach the
        // overlay: child 0 holds the artist with a colon, child 1 the title.
        MyService songs = Robolectric.buildService(MyService.class).create().get();
        chooseDisplayRoute(true);

        assertNotNull(CastRemoteDisplayLocalService.getInstance());
        assertNotNull(castNotification().getSmallIcon());
        assertNotNull(mApp.getSystemService(NotificationManager.class).getNotificationChannel("cast_channel_id"));
        FirstScreenPresentation presentation = mService.getmPresentation();
        assertTrue(presentation.isShowing());
        assertEquals(mDisplayId, presentation.getDisplay().getDisplayId());
        assertTrue(FirstScreenPresentation.currentTVisual.inited);
        songs.UpdateSongInfo("Night Drive", "Lumen");
        TextView artist = (TextView) FirstScreenPresentation.textLayout.getChildAt(0);
        assertEquals("Lumen:", artist.getText().toString());
        assertEquals("Night Drive", ((TextView) FirstScreenPresentation.textLayout.getChildAt(1)).getText().toString());
    }

    @Test
    @Config(shadows = RealTimeAudioTrack.class, qualifiers = "w800dp-h600dp")
    public void songOverlayFillsWhenTheRadioStartsAfterCasting() throws Exception {
        // Clearing the radio statics makes the radio start fresh only after the cast has begun.
        MyService.instance = null;
        MainMenuActivity.musicHandlerRadio = null;
        RadioFragmentActivity.radioChosen = false;
        try (StandInStation station = StandInStation.start()) {
            chooseDisplayRoute(true);
            // vis_button opens the radio screen; the tab at index 6 is chosen, then the first
            // station in its list.
            mCast.get().findViewById(R.id.vis_button).performClick();
            RadioFragmentActivity radio = Robolectric.buildActivity(RadioFragmentActivity.class,
                    shadowOf(mCast.get()).getNextStartedActivity()).setup().get();
            ((RecyclerView) radio.findViewById(R.id.rvHeadrs)).findViewHolderForAdapterPosition(6).itemView.performClick();
            // Runs the tasks already due so the station list shows the chosen tab before its first
            // row is tapped.
            idle(0);
            ((RecyclerView) radio.findViewById(R.id.rvSongsList)).findViewHolderForAdapterPosition(0).itemView.performClick();
            Intent start = shadowOf(mApp).getNextStartedService();
            assertEquals(MyService.class.getName(), start.getComponent().getClassName());
            ServiceController<MyService> songs = Robolectric.buildService(MyService.class, start).create().startCommand(0, 1);
            // Blocks until the station's position advances and its title has reached the
            // notification, so the overlay has been updated.
            TestSupport.idleUntilStationPlays();

            // The artist line is the station's host and port followed by a colon.
            assertEquals("203.0.113.3:5000:", ((TextView) FirstScreenPresentation.textLayout.getChildAt(0)).getText().toString());
            assertTrue(((TextView) FirstScreenPresentation.textLayout.getChildAt(1)).getText().toString().matches("Tone \\d+ Hz"));
            // The song service is destroyed while the station is still open, and the finally block
            // releases the player even when an assertion fails.
            songs.destroy();
        } finally {
            ExoPlayerHandler.GetExoplayerhandler().ReleaseExoplayer();
        }
    }

    @Test
    public void serviceCreatedAfterSessionStartedStillShowsIt() {
        chooseDisplayRoute(false);
        assertTrue(mService.getmPresentation().isShowing());
    }

    @Test
    public void leavingRouteTearsDownAndReturnsToMenu() {
        chooseDisplayRoute(true);
        FirstScreenPresentation presentation = mService.getmPresentation();
        MediaRouter router = MediaRouter.getInstance(mApp);
        // Selecting the default route ends the cast route, which must tear down the same state as
        // pressing back.
        router.selectRoute(router.getDefaultRoute());
        idle(100);
        assertTornDown(presentation);
    }

    @Test
    public void backTearsDownAndReturnsToMenu() {
        chooseDisplayRoute(true);
        FirstScreenPresentation presentation = mService.getmPresentation();
        mCast.get().onBackPressed();
        idle(100);
        assertTornDown(presentation);
    }

    @Test
    public void closedCastScreenLeavesNoSessionListenerOrScan() {
        chooseDisplayRoute(true);
        Intent opened = mCast.get().getIntent();
        // Back, and the screen is gone before the session's end arrives.
        mCast.get().onBackPressed();
        // The screen is destroyed before idling delivers the session's end, so no error toast may
        // come from the closed screen.
        mCast.pause().stop().destroy();
        idle(100);
        assertNotEquals("init error", ShadowToast.getTextOfLatestToast());

        // Opened with the device while no session is current, it scans for the route until closed.
        ActivityController<CastRemoteDisplayActivity> again = Robolectric.buildActivity(CastRemoteDisplayActivity.class, opened).setup();
        // The reopened screen scans actively while it is open and stops when it is destroyed.
        assertTrue(activeScan());
        again.pause().stop().destroy();
        assertFalse(activeScan());
    }

    private boolean activeScan() {
        // True when any route provider holds a discovery request that asks for an active scan.
        return MediaRouter.getInstance(mApp).getProviders().stream().anyMatch(p ->
                p.getProviderInstance().getDiscoveryRequest() != null && p.getProviderInstance().getDiscoveryRequest().isActiveScan());
    }

    private void assertTornDown(FirstScreenPresentation presentation) {
        assertNull(CastRemoteDisplayLocalService.getInstance());
        assertFalse(presentation.isShowing());
        // Besides hiding the presentation, the service must drop its reference and stop itself.
        assertNull(mService.getmPresentation());
        assertTrue(shadowOf(mService).isStoppedBySelf());
        assertTrue(ExoPlayerHandler.GetExoplayerhandler().m_toBeInitialized);
        assertTrue(mCast.get().isFinishing());
        // The selected route must carry no extras once the cast has ended.
        assertNull(MediaRouter.getInstance(mApp).getSelectedRoute().getExtras());
        int menus = 0;
        // Drains every recorded activity start and counts those aimed at the main menu, treating
        // an intent without a component as no match; exactly one return to the menu is expected.
        for (Intent i; (i = shadowOf(mApp).getNextStartedActivity()) != null; ) {
            menus += MainMenuActivity.class.getName().equals(i.getComponent() == null ? null : i.getComponent().getClassName()) ? 1 : 0;
        }
        assertEquals(1, menus);
    }

    @Test
    public void menuSwitchesArtistOverlayAndShowsHelp() {
        chooseDisplayRoute(true);
        // The overlay starts hidden because setUp turns showArtist off; each app_bar_switch press
        // toggles it and stores the choice under "artists".
        assertEquals(View.INVISIBLE, FirstScreenPresentation.textLayout.getVisibility());
        Toolbar bar = find(mCast.get().getWindow().getDecorView(), Toolbar.class);
        bar.getMenu().performIdentifierAction(R.id.app_bar_switch, 0);
        assertEquals(View.VISIBLE, FirstScreenPresentation.textLayout.getVisibility());
        assertTrue(mApp.getSharedPreferences(SettingsHandlerAlien.PREFERENCES, 0).getBoolean("artists", false));
        bar.getMenu().performIdentifierAction(R.id.app_bar_switch, 0);
        assertEquals(View.INVISIBLE, FirstScreenPresentation.textLayout.getVisibility());

        // Help: paid users get their own text.
        bar.getMenu().performIdentifierAction(R.id.menu_help, 0);
        // Paid users see the infopc text in the help dialog.
        TextView help = ShadowDialog.getLatestDialog().findViewById(R.id.textmsg);
        assertEquals(mApp.getString(R.string.infopc), help.getText().toString());
    }

    @Test
    public void speedButtonsChangeTheVisualsPace() {
        chooseDisplayRoute(true);
        // From a delay of 17, share_button lowers it to 13 and rate_button then raises it to 16.
        ThreeDVisualAFX.loopDelay = 17;
        mCast.get().findViewById(R.id.share_button).performClick();
        assertEquals(13, ThreeDVisualAFX.loopDelay);
        mCast.get().findViewById(R.id.rate_button).performClick();
        assertEquals(16, ThreeDVisualAFX.loopDelay);
    }

    @Test
    public void castSettingsAndGyroReachThePresentation() {
        chooseDisplayRoute(true);
        mCast.get().findViewById(R.id.moreApp_button).performClick();
        Intent settings = shadowOf(mCast.get()).getNextStartedActivity();
        assertEquals(SettingsActivityCast.class.getName(), settings.getComponent().getClassName());
        Robolectric.buildActivity(SettingsActivityCast.class, settings).setup();
        idle(100);
        // Writing speedmt while the cast settings screen is open must set loopDelay straight away.
        PreferenceManager.getDefaultSharedPreferences(mApp).edit().putString("speedmt", "40").commit();
        assertEquals(40, ThreeDVisualAFX.loopDelay);

        mCast.get().findViewById(R.id.video_button).performClick();
        Intent gyro = shadowOf(mCast.get()).getNextStartedActivity();
        assertEquals(GyroCast.class.getName(), gyro.getComponent().getClassName());
        Robolectric.buildActivity(GyroCast.class, gyro).setup();
        idle(200);
        // The gyroscope feature and sensor are added before the preference is tapped, so
        // registration finds a sensor and attaches exactly one listener to the service's
        // SensorManager.
        shadowOf(mApp.getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_GYROSCOPE, true);
        SensorManager sensors = (SensorManager) mService.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE));
        PrefsFragment.m_currentInstance.findPreference("gyroscope").performClick();
        assertTrue(GLActivity.enableGyroscope);
        assertEquals(1, shadowOf(sensors).getListeners().size());
    }

    @Test
    public void unpaidCastSettingsScreensStayLocked() {
        // Both cast settings screens must show their locked preference disabled, and tapping
        // purchase must leave the user unpaid.
        MainMenuActivity.paid = false;
        assertLockedAndUnpaid(SettingsActivityCast.class, "myMix");
        assertLockedAndUnpaid(GyroCast.class, "gyroscope");
    }

    private static void assertLockedAndUnpaid(Class<? extends Activity> screen, String lockedKey) {
        Robolectric.buildActivity(screen).setup();
        idle(100);
        // m_currentInstance is the fragment of the screen just built, so the lookup checks that
        // screen.
        assertFalse(PrefsFragment.m_currentInstance.findPreference(lockedKey).isEnabled());
        PrefsFragment.m_currentInstance.findPreference("purchaseApp").performClick();
        idle(100);
        assertFalse(MainMenuActivity.paid);
    }
}
