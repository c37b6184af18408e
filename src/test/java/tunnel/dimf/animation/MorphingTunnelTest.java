/*
 * Drives a MorphingTunnel one frame at a time through drawLT and reads its package fields after
 * each frame. Settings are written to the default SharedPreferences and then pushed into the
 * tunnel through SettingsHandlerAlien.onChangeFT. Sound input comes either from
 * VisualizerHandler.mFFTBytes or from an AudioRecord whose samples are fed by ShadowAudioRecord.
 * setUp resets the static inputs and creates the surface before each test, so every test starts
 * from the same first frame.
 */
package tunnel.dimf.animation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import androidx.preference.PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

import java.util.Arrays;

import tunnel.dimf.contexts.MainMenuActivity;
import tunnel.dimf.musicvisualization.VisualizerHandler;

/** The rules a frame follows: texture cycle and cross-fade, the settings, the sound levels. */
@RunWith(RobolectricTestRunner.class)
public class MorphingTunnelTest {
    private MorphingTunnel tunnel;
    private SettingsHandlerAlien settings;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // Applying the empty preferences once puts the default settings in place before any test
        // calls load.
        settings = new SettingsHandlerAlien(RuntimeEnvironment.getApplication(), false);
        settings.onChangeFT(prefs);
        // These static fields outlive a single test, so each one is set again here to keep any
        // earlier value out of the frames.
        MainMenuActivity.realMusicVisualizer = true;
        VisualizerHandler.mFFTBytes = null;
        SettingsHandlerAlien.zspeed = 0.1f;
        // The tunnel is taken from a fresh visualizer, then given the same create-then-resize
        // calls a GL surface makes before its first draw.
        tunnel = new MorphingTunnelVisualizer(RuntimeEnvironment.getApplication()).morphingTunnel;
        tunnel.onSurfaceCreated();
        tunnel.onSurfaceChanged(400, 300);
    }

    @After
    public void tearDown() {
        // Clearing the recorder source keeps the fixed microphone samples from the level test out
        // of any test that runs after it.
        ShadowAudioRecord.clearSource();
    }

    /**
     * Arguments alternate key, value; an odd count throws on the missing value. commit writes
     * synchronously, so onChangeFT reads the new values at once.
     */
    private void load(String... keyValues) {
        SharedPreferences.Editor editor = prefs.edit();
        for (int i = 0; i < keyValues.length; i += 2) {
            editor.putString(keyValues[i], keyValues[i + 1]);
        }
        editor.commit();
        settings.onChangeFT(prefs);
    }

    /** Frame by frame: the texture pair (as background indexes) and alpha. */
    private String frames(int count) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < count; i++) {
            tunnel.drawLT();
            out.append(index(tunnel.mCurrentTexture)).append('>').append(index(tunnel.mNextTexture))
                    .append('@').append(tunnel.mAlpha).append(' ');
        }
        return out.toString().trim();
    }

    private static int index(int drawable) {
        for (int i = 0; i < MorphingTunnel.BACKGROUNDS.length; i++) {
            if (MorphingTunnel.BACKGROUNDS[i] == drawable) return i;
        }
        // -1 marks a texture that is not in BACKGROUNDS, which makes an unexpected texture visible
        // in the compared string.
        return -1;
    }

    @Test
    public void backgroundsCycleAndCrossFade() {
        load("cycleLength", "3", "fade", "2");
        // With cycleLength 3 and fade 2, the pair holds at alpha 0 for three frames, then fades in
        // steps of 1/2 (0.5, then 1.0), and on the sixth frame moves on to 2>3.
        assertEquals("1>2@0.0 1>2@0.0 1>2@0.0 1>2@0.5 1>2@1.0 2>3@0.0", frames(6));

        load("t1", "7", "t2", "4", "t3", "9");
        // With myMix on, the cycle uses t1, t2 and t3 in that order instead of the BACKGROUNDS
        // order, with the same hold and fade timing.
        prefs.edit().putBoolean("myMix", true).commit();
        settings.onChangeFT(prefs);
        assertEquals("7>4@0.0 7>4@0.0 7>4@0.0 7>4@0.5 7>4@1.0 4>9@0.0", frames(6));
        // video() restarts the mix, so the next frame shows the first pair again at alpha 0.
        MorphingTunnel.video();
        assertEquals("7>4@0.0", frames(1));

        prefs.edit().putBoolean("myMix", false).commit();
        load("background_lotust", "12");
        // A fixed background of 12 never fades: current and next are both 12 on every frame.
        assertEquals("12>12@0.0 12>12@0.0 12>12@0.0 12>12@0.0 12>12@0.0 12>12@0.0", frames(6));
        load("background_lotust", "0");
        // Setting the background back to 0 returns to cycling from the first pair.
        assertEquals("1>2@0.0", frames(1));
    }

    @Test
    public void eachSettingChangesTheFrame() {
        tunnel.drawLT();
        // Defaults: no fog, radius 100, and the flow advances 0.01 per frame.
        assertEquals(0f, tunnel.mFogDensity, 0f);
        assertEquals(100f, tunnel.mRadius, 0f);
        float[] texels = tunnel.mTexels.clone();
        float flow = tunnel.mFlow;
        tunnel.drawLT();
        assertEquals(0.01f, tunnel.mFlow - flow, 1e-6f);

        // fogmt 13 gives fog density 0.2, thinnessmt 8 halves the radius to 50, texture detail
        // changes the texel data, and one increaseSpeed raises the flow step from 0.01 to 0.013.
        load("fogmt", "13", "thinnessmt", "8", "textureDetailmt", "1");
        new MorphingTunnelVisualizer(RuntimeEnvironment.getApplication()).increaseSpeed();
        flow = tunnel.mFlow;
        tunnel.drawLT();
        assertEquals(0.2f, tunnel.mFogDensity, 0f);
        assertEquals(50f, tunnel.mRadius, 0f);
        assertTrue(!Arrays.equals(texels, tunnel.mTexels));
        assertEquals(0.013f, tunnel.mFlow - flow, 1e-6f);

        // Music colours: the same sound tints the fog more with a higher mcolorsmt.
        byte[] fft = new byte[256];
        Arrays.fill(fft, (byte) 40);
        VisualizerHandler.mFFTBytes = fft;
        load("mcolorsmt", "1");
        tunnel.drawLT();
        float weak = Math.max(tunnel.mFogColor[0], Math.max(tunnel.mFogColor[1], tunnel.mFogColor[2]));
        load("mcolorsmt", "9");
        tunnel.drawLT();
        float strong = Math.max(tunnel.mFogColor[0], Math.max(tunnel.mFogColor[1], tunnel.mFogColor[2]));
        // Going from mcolorsmt 1 to 9 must more than triple the strongest fog colour channel for
        // the same FFT input.
        assertTrue(strong > weak * 3);
    }

    @Test
    public void fftAndMicrophoneLevelsFollowTheirSensitivities() {
        byte[] fft = new byte[256];
        Arrays.fill(fft, (byte) 45);
        VisualizerHandler.mFFTBytes = fft;
        load("visdens", "20");
        tunnel.drawLT();
        float low = tunnel.mWallSwell - 1f;
        load("visdens", "80");
        tunnel.drawLT();
        // The swell above 1 scales linearly with visdens: going from 20 to 80 makes it exactly
        // four times larger.
        assertEquals(4f * low, tunnel.mWallSwell - 1f, 1e-4f);
        // Clearing the FFT data leaves the microphone as the only sound source for the next
        // checks.
        VisualizerHandler.mFFTBytes = null;

        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                // Every sample is 1000, so the level depends only on the sensitivity.
                Arrays.fill(data, offset, offset + size, (short) 1000);
                return size;
            }
        });
        tunnel.setAudioRecord(new AudioRecord(MediaRecorder.AudioSource.MIC, 44100,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, 4096));
        SettingsHandlerAlien.micsens = 300;
        tunnel.drawLT();
        // The level is sample/32768 times micsens/100: 1000/32768 × 3 ≈ 0.0916, and doubling
        // micsens to 600 doubles it.
        assertEquals(1000f / 32768f * 3f, tunnel.mMicLevel, 1e-4f);
        SettingsHandlerAlien.micsens = 600;
        tunnel.drawLT();
        assertEquals(1000f / 32768f * 6f, tunnel.mMicLevel, 1e-4f);
        // Without FFT data the wall swell is 1 plus half the microphone level.
        assertEquals(1f + 0.5f * tunnel.mMicLevel, tunnel.mWallSwell, 1e-5f);

        tunnel.setAudioRecord(null);
        tunnel.drawLT();
        // With no recorder, the level drops to 0 and the swell rests at 1.
        assertArrayEquals(new float[]{0f, 1f}, new float[]{tunnel.mMicLevel, tunnel.mWallSwell}, 0f);
    }
}
