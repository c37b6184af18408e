/*
 * Tests the live wallpaper in three parts. The settings row opens the system chooser aimed at
 * LiveWallpaperService. The engine draws through its own surface and picks up preferences changed
 * while it was hidden. The manifest meta-data links the service to LiveWallpaperSettings, which
 * opens in portrait and shows the purchase row only when the user is neither paid nor ad-unlocked.
 */
package tunnel.dimf.contexts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.service.wallpaper.WallpaperService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tunnel.dimf.TestSupport;
import tunnel.dimf.animation.AstralRenderer;
import tunnel.dimf.animation.MorphingTunnel;

@RunWith(RobolectricTestRunner.class)
public class LiveWallpaperTest {

    @Before
    public void setUp() {
        // Gives the shared statics, the stored paid flag and the audio permissions known values;
        // type 0 means any test that needs another value must set it itself.
        MenuFlow.reset(false);
        MainMenuActivity.paid = false;
        MainMenuActivity.type = 0;
    }

    @After
    public void tearDown() {
        TestSupport.resetMediaRouter();
    }

    /**
     * The chooser intent must carry both the live-wallpaper action and this app's service as the
     * preselected component.
     */
    @Test
    public void setLiveWallpaperRowOpensTheChooserOnThisWallpaper() {
        LiveWallpaperSettings settings = MenuFlow.open("Live wallpaper", LiveWallpaperSettings.class);
        MenuFlow.tap("set_live_wallpaper");

        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.getAction());
        ComponentName wallpaper = chooser.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
        assertEquals(new ComponentName(settings, LiveWallpaperService.class), wallpaper);
    }

    @Test
    public void engineDrawsTheTunnelWithTheSettingsOfWhenItIsShown() {
        // clear() removes values left by other writes, so only background index 5 and thinness "2"
        // differ from the defaults.
        MenuFlow.prefs().edit().clear().putString("background_lotust", "5").putString("thinnessmt", "2").commit();
        LiveWallpaperService service = Robolectric.setupService(LiveWallpaperService.class);
        LiveWallpaperService.TunnelEngine engine = (LiveWallpaperService.TunnelEngine) service.onCreateEngine();
        // onCreate is given the engine's own holder, as the wallpaper framework would give it.
        engine.onCreate(engine.getSurfaceHolder());
        // The GL view renders into the engine's surface.
        assertSame(engine.getSurfaceHolder(), engine.mGLSurfaceView.getHolder());
        engine.onVisibilityChanged(true);

        // As the GL thread calls the renderer once the surface exists.
        AstralRenderer renderer = engine.mRenderer;
        MorphingTunnel tunnel = engine.mVisual.morphingTunnel;
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 720, 1280);
        renderer.onDrawFrame(null);
        assertEquals(MorphingTunnel.BACKGROUNDS[5], tunnel.mCurrentTexture);
        // Thinness "2" gives radius 200 and "4" gives radius 100 below, while the background index
        // selects the entry at that position in BACKGROUNDS.
        assertEquals(200f, tunnel.mRadius, 0f);

        // Changed while hidden (e.g. in the wallpaper's settings): the next frame shown uses it.
        engine.onVisibilityChanged(false);
        MenuFlow.prefs().edit().putString("background_lotust", "7").putString("thinnessmt", "4").commit();
        // Becoming visible again is what makes the engine re-read the preferences; one frame
        // later, texture and radius already reflect the new values.
        engine.onVisibilityChanged(true);
        renderer.onDrawFrame(null);
        assertEquals(MorphingTunnel.BACKGROUNDS[7], tunnel.mCurrentTexture);
        assertEquals(100f, tunnel.mRadius, 0f);
        engine.onDestroy();
    }

    @Test
    public void wallpaperSettingsOpenAsTheLiveWallpaperScreensInPortrait() throws Exception {
        // The picker finds the settings through the service's wallpaper meta-data.
        Context app = RuntimeEnvironment.getApplication();
        Intent service = new Intent(WallpaperService.SERVICE_INTERFACE).setPackage(app.getPackageName());
        // Resolving with GET_META_DATA is needed, since WallpaperInfo reads the settings activity
        // name from the service's meta-data.
        WallpaperInfo info = new WallpaperInfo(app, app.getPackageManager().resolveService(service, PackageManager.GET_META_DATA));
        assertEquals(LiveWallpaperService.class.getName(), info.getServiceName());
        assertEquals(LiveWallpaperSettings.class.getName(), info.getSettingsActivity());

        // paid, adMC -> purchase row shown (grey screen)
        boolean[][] cases = {{true, false, false}, {false, true, false}, {false, false, true}};
        for (boolean[] c : cases) {
            MainMenuActivity.paid = c[0];
            MainMenuActivity.adMC = c[1];
            // Whatever the menu last chose, the picker's launch is the wallpaper's.
            MainMenuActivity.type = 1;
            Intent picker = new Intent().setComponent(new ComponentName(info.getPackageName(), info.getSettingsActivity()))
                    .putExtra("android.service.wallpaper.PREVIEW_MODE", true);
            LiveWallpaperSettings settings = Robolectric.buildActivity(LiveWallpaperSettings.class, picker).setup().get();
            MenuFlow.idle();

            // The orientation and the set_live_wallpaper row are the same in all three cases; only
            // the purchase row and mymix_screen depend on the flags.
            assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, settings.getRequestedOrientation());
            assertNotNull(MenuFlow.pref("set_live_wallpaper"));
            if (c[2]) {
                assertNotNull(MenuFlow.pref("purchaseApp"));
            } else {
                assertNull(MenuFlow.pref("purchaseApp"));
                assertNotNull(MenuFlow.pref("mymix_screen"));
            }
        }
    }
}
