/*
 * Tests GLActivity by starting it through its lifecycle and then calling its renderer's surface
 * and draw callbacks directly on the test thread, so each frame runs when the test asks for it.
 * After a frame, the tests read the fields of the MorphingTunnel that the renderer drew. Static
 * flags in MainMenuActivity, SettingsHandlerAlien and AstralRenderer decide the mode and which
 * inputs are open, so setUp gives all of them known values and each test then changes only what it
 * checks. The tests cover FFT-driven swelling, moving vertex colours, long-press capture, settings
 * reloaded on resume, and gyroscope and microphone input that stay off for free users.
 */
package tunnel.dimf.contexts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.preference.PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import tunnel.dimf.R;
import tunnel.dimf.animation.AstralRenderer;
import tunnel.dimf.animation.MorphingTunnel;
import tunnel.dimf.animation.SettingsHandlerAlien;
import tunnel.dimf.graphics.GLFrameBuffer;
import tunnel.dimf.musicvisualization.VisualizerHandler;

/**
 * Music and morphing modes, screen capture and the inputs GLActivity hands to the tunnel, frames
 * driven as the GL thread would.
 */
@RunWith(RobolectricTestRunner.class)
public class GLActivityTest {
    /**
     * The test's application object, used for system services, the package manager and the default
     * preferences that the activity also reads.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set again by every start call, so pause, stop and restart always act on the most recently
     * started activity.
     */
    private ActivityController<GLActivity> controller;

    /**
     * Puts the statics in a known state: unpaid, no ad unlocks, music mode (type 1 with
     * realMusicVisualizer), music and colour morphing allowed, microphone off and no capture
     * pending.
     */
    @Before
    public void setUp() {
        MainMenuActivity.paid = false;
        MainMenuActivity.adMic = false;
        MainMenuActivity.adGyro = false;
        MainMenuActivity.realMusicVisualizer = true;
        MainMenuActivity.type = 1;
        MainMenuActivity.musicHandlerRadio = null;
        SettingsHandlerAlien.musicAllowed = true;
        SettingsHandlerAlien.mic = false;
        SettingsHandlerAlien.colorMorphing = true;
        AstralRenderer.mCanCaptureScreen = false;
    }

    @After
    public void tearDown() {
        // Removes the constant audio source that the microphone test installs, so later
        // AudioRecord reads do not return its samples.
        ShadowAudioRecord.clearSource();
    }

    /**
     * setup() takes the activity through create, start and resume before the surface callbacks
     * run, so mRenderer already exists. The 640 by 360 surface size is what the capture test
     * expects as the bitmap size.
     */
    private GLActivity start() {
        controller = Robolectric.buildActivity(GLActivity.class).setup();
        GLActivity activity = controller.get();
        activity.mRenderer.onSurfaceCreated(null, null);
        activity.mRenderer.onSurfaceChanged(null, 640, 360);
        return activity;
    }

    /**
     * Tests keep the returned tunnel and read its fields after later frames, which relies on
     * mVisual keeping the same MorphingTunnel from frame to frame.
     */
    private static MorphingTunnel frame(GLActivity activity) {
        activity.mRenderer.onDrawFrame(null);
        return activity.mVisual.morphingTunnel;
    }

    /**
     * Both events share downTime t. Idling the main looper for holdMillis between them lets
     * delayed callbacks run, so 1000 ms counts as a long press and 10 ms as a tap.
     */
    private static void touch(GLActivity activity, long holdMillis) {
        long t = SystemClock.uptimeMillis();
        activity.mGLSurfaceView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        ShadowLooper.idleMainLooper(holdMillis, TimeUnit.MILLISECONDS);
        activity.mGLSurfaceView.dispatchTouchEvent(MotionEvent.obtain(t, t + holdMillis, MotionEvent.ACTION_UP, 20, 20, 0));
    }

    /**
     * Before any FFT data arrives, music mode has the colour shader off and a wall swell of
     * exactly 1. A 1024-byte spectrum with every byte set to 90 is expected to push the level
     * above 0.9 and the swell above 1.1.
     */
    @Test
    public void musicModeSwellsWithTheFft() {
        GLActivity activity = start();
        MorphingTunnel tunnel = frame(activity);
        assertFalse(tunnel.mColorShader);
        assertEquals(1f, tunnel.mWallSwell, 0f);

        byte[] fft = new byte[1024];
        Arrays.fill(fft, (byte) 90);
        // Writing the static FFT buffer directly feeds the renderer without needing a running
        // Visualizer.
        VisualizerHandler.mFFTBytes = fft;
        frame(activity);
        assertTrue(tunnel.mMusicLevel > 0.9f);
        assertTrue(tunnel.mWallSwell > 1.1f);
    }

    @Test
    public void morphingModeDrawsMovingVertexColours() {
        // The flag must be cleared before start, because the mode is chosen when the activity
        // starts.
        MainMenuActivity.realMusicVisualizer = false;
        GLActivity activity = start();
        MorphingTunnel tunnel = frame(activity);
        assertTrue(tunnel.mColorShader);
        // Cloned so that the next frame's colours are compared with a snapshot and not with the
        // same array.
        float[] colours = tunnel.mColors.clone();
        frame(activity);
        assertFalse(Arrays.equals(colours, tunnel.mColors));

        // Changed without restarting, which shows the flag is read on every frame.
        SettingsHandlerAlien.colorMorphing = false;
        assertFalse(frame(activity).mColorShader);
    }

    /**
     * A long press only sets the capture flag; the next frame writes exactly one image into
     * GLFrameBuffer.sFolder and clears the flag again.
     */
    @Test
    public void longPressSavesOneFrameOfTheSurfaceSize() {
        GLActivity activity = start();
        touch(activity, 1000);
        assertTrue(AstralRenderer.mCanCaptureScreen);
        frame(activity);
        assertFalse(AstralRenderer.mCanCaptureScreen);
        File[] files = GLFrameBuffer.sFolder.listFiles();
        assertEquals(1, files.length);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes only the image header, which is enough to check that the width and height match
        // the surface.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(files[0].getPath(), options);
        assertEquals(640, options.outWidth);
        assertEquals(360, options.outHeight);
    }

    /**
     * With the defaults, the tunnel uses R.drawable.def and a fog density of 0; values written
     * while the activity is stopped must show up in the first frame after resume.
     */
    @Test
    public void settingsChangedWhileAwayApplyOnResume() {
        GLActivity activity = start();
        MorphingTunnel tunnel = frame(activity);
        assertEquals(R.drawable.def, tunnel.mCurrentTexture);
        assertEquals(0f, tunnel.mFogDensity, 0f);

        // The preferences are committed between stop and restart, so the change lands while the
        // activity is not visible.
        controller.pause().stop();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("background_lotust", "5").putString("fogmt", "13").commit();
        controller.restart().start().resume();
        frame(activity);
        assertEquals(R.drawable.b20, tunnel.mCurrentTexture);
        // After resume, both current and next texture are b20, so no change of background is left
        // pending.
        assertEquals(R.drawable.b20, tunnel.mNextTexture);
        assertEquals(0.2f, tunnel.mFogDensity, 0f);
    }

    /**
     * A gyroscope sensor, the system feature and the stored switch are all present, so only the
     * paid flag decides whether a listener is registered.
     */
    @Test
    public void gyroscopeTurnsTheViewWhenEnabledAndAllowedAndATapRecentres() {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadowSensors = shadowOf(sensors);
        Sensor gyroscope = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE);
        shadowSensors.addSensor(gyroscope);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_GYROSCOPE, true);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("gyroscope", true).commit();

        start();
        assertTrue("free users get no gyroscope", shadowSensors.getListeners().isEmpty());
        // The free activity is destroyed before the paid one starts, so the listener check below
        // applies only to the new activity.
        controller.pause().stop().destroy();

        MainMenuActivity.paid = true;
        GLActivity activity = start();
        float[] straight = frame(activity).mMVPMatrix.clone();
        // Two gyroscope events 100 ms apart (timestamps in nanoseconds), each turning at 1 rad/s
        // around the y axis.
        shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(gyroscope)
                .setTimestamp(1_000_000_000L).setValues(new float[]{0f, 1f, 0f}).build());
        shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(gyroscope)
                .setTimestamp(1_100_000_000L).setValues(new float[]{0f, 1f, 0f}).build());
        float[] turned = frame(activity).mMVPMatrix.clone();
        // With a delta, assertNotEquals passes only if matrix element 8 moved by more than 0.05.
        assertNotEquals(straight[8], turned[8], 0.05f);

        // A 10 ms tap does not arm a capture, and it brings the view back to the straight matrix
        // within 1e-4.
        touch(activity, 10);
        assertFalse(AstralRenderer.mCanCaptureScreen);
        assertArrayEquals(straight, frame(activity).mMVPMatrix, 1e-4f);

        controller.pause();
        // Pausing the activity unregisters the gyroscope listener.
        assertTrue(shadowSensors.getListeners().isEmpty());
    }

    @Test
    public void microphoneFeedsTheTunnelOnlyWhenOnAndAllowed() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Every read fills exactly the requested range with 3000 and returns size, so each read
        // comes back full.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                Arrays.fill(data, offset, offset + size, (short) 3000);
                return size;
            }
        });
        SettingsHandlerAlien.mic = true;
        GLActivity activity = start();
        // Even with the permission granted and the mic switch on, a free user's tunnel gets a
        // microphone level of exactly 0.
        assertEquals("free users get no microphone", 0f, frame(activity).mMicLevel, 0f);
        controller.pause().stop().destroy();

        // Setting adMic alone is enough to open the microphone; the user is still unpaid.
        MainMenuActivity.adMic = true;
        activity = start();
        MorphingTunnel tunnel = frame(activity);
        assertTrue(tunnel.mMicLevel > 0.1f);
        assertTrue(tunnel.mWallSwell > 1f);
    }
}
