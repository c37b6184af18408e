/*
 * The tunnel: a SphereSmooth seen from inside, textured with the backgrounds of the settings and
 * drawn with ShaderLibrary's programs. Each frame it moves the texture toward the viewer, steps
 * the background cycle and its cross-fade, turns the world by the gyroscope and lets the music
 * FFT or the microphone swell the walls and drive the colours. It reads SettingsHandlerAlien's
 * statics on every frame, so a changed setting shows on the next frame.
 */
package tunnel.dimf.animation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioRecord;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.opengl.Matrix;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import tunnel.dimf.R;
import tunnel.dimf.contexts.MainMenuActivity;
import tunnel.dimf.graphics.AstralShape;
import tunnel.dimf.graphics.SphereSmooth;
import tunnel.dimf.musicvisualization.VisualizerHandler;

public class MorphingTunnel {
    private static final String TAG = "MorphingTunnel";
    /**
     * Background index -> drawable, shared with IconListPreferenceMT. Index 0 is the mix.
     */
    public static final int[] BACKGROUNDS = {
            R.drawable.mix,
            R.drawable.def,
            R.drawable.d6b6769933288bbe10948bfdd56d7477,
            R.drawable.dreamstime_xxl_46258225,
            R.drawable.b16,
            R.drawable.b20,
            R.drawable.dreamstime_xxl_13078101,
            R.drawable.b13,
            R.drawable.b4,
            R.drawable.v1,
            R.drawable.b9,
            R.drawable.pn6l,
            R.drawable.cryst2,
            R.drawable.g13,
            R.drawable.b19,
            R.drawable.floral,
            R.drawable.p3,
            R.drawable.texturex11,
            R.drawable.texturex3,
            R.drawable.dreamstime_xxl_37691211,
            R.drawable.ff3,
            R.drawable.alien_cells,
            R.drawable.texturex6,
            R.drawable.vibrant,
            R.drawable.p10yellow,
            R.drawable.cryst1,
            R.drawable.texturex2,
            R.drawable.p10pink,
            R.drawable.yrplotus,
            R.drawable.texturex12,
            R.drawable.texturex1,
            R.drawable.texturex8,
            R.drawable.texturex9,
            R.drawable.texturex10,
            R.drawable.texturex11,
            R.drawable.texturex13,
            R.drawable.texx1,
            R.drawable.texx2,
            R.drawable.texx3,
            R.drawable.texx4,
            R.drawable.texx5,
            R.drawable.texx6,
            R.drawable.texx7,
            R.drawable.texx8,
            R.drawable.texx9,
            R.drawable.texx10,
            R.drawable.s11,
            R.drawable.texx12,
            R.drawable.texx13,
            R.drawable.texx14,
            R.drawable.texx15,
    };
    private static final int RINGS = 120;
    private static final int N = RINGS * AstralShape.RING;
    // The tunnel's length along z; thinness only changes its radius.
    private static final float LENGTH = 600f;
    // Texture lengths moved per frame at zspeed 1.
    private static final float FLOW = 0.1f;
    // Colour cycles per frame at zspeedC 1.
    private static final float COLOR_SPEED = 0.05f;

    /**
     * Raised by video(); each tunnel restarts its mix when it sees a new value.
     */
    private static volatile int sMixGeneration;

    private final Context mContext;
    private final MorphingTunnelVisualizer mVisualizer;
    private volatile AudioRecord mAudioRecord;
    private final short[] mMicBuffer = new short[2048];

    private int mFogProgram, mColorProgram;
    private FloatBuffer mVertexBuffer, mTexelBuffer, mColorBuffer;
    private ShortBuffer mIndexBuffer;
    float[] mTexels;
    private int mBuiltThinness = -1, mBuiltDetail = -1;
    public float mRadius;
    float mFlow;

    private int[] mSequence;
    private int mSequencePos, mFrame, mGeneration;
    private final Map<Integer, Integer> mTextureIds = new HashMap<>();

    // What the last frame drew with.
    public int mCurrentTexture, mNextTexture;
    public float mAlpha;
    public float mFogDensity;
    public boolean mColorShader;
    public float mMusicLevel, mMicLevel, mWallSwell = 1f;
    public final float[] mFogColor = {0f, 0f, 0f, 1f};
    public final float[] mColors = new float[N * 4];
    private float mColorPhase;

    private final float[] mViewMatrix = new float[16];
    private final float[] mProjectionMatrix = new float[16];
    private final float[] mShapeMatrix = new float[16];
    private final float[] mTemp = new float[16];
    private final float[] mModelView = new float[16];
    public final float[] mMVPMatrix = new float[16];

    public MorphingTunnel(Context context, MorphingTunnelVisualizer visualizer) {
        mContext = context;
        mVisualizer = visualizer;
        Matrix.setLookAtM(mViewMatrix, 0, 0f, 0f, 0f, 0f, 0f, -1f, 0f, 1f, 0f);
        Matrix.setIdentityM(mProjectionMatrix, 0);
        calibrate();
    }

    /**
     * Restarts the mix of every tunnel with the current settings.
     */
    public static void video() {
        sMixGeneration++;
    }

    /**
     * The tunnel reads the microphone level from this recorder; null stops reading.
     */
    public void setAudioRecord(AudioRecord audioRecord) {
        if (audioRecord != null && audioRecord.getState() == AudioRecord.STATE_INITIALIZED
                && audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            audioRecord.startRecording();
        }
        mAudioRecord = audioRecord;
        mMicLevel = 0f;
    }

    /**
     * Looks straight down the tunnel again.
     */
    public void calibrate() {
        Matrix.setIdentityM(mVisualizer.mModelMatrix, 0);
    }

    public void onSurfaceCreated() {
        mFogProgram = program(ShaderLibrary.FRAGMENT_SHADER_FOG_TEXTURES);
        mColorProgram = program(ShaderLibrary.fragmentShaderColorCode);
        // A new surface has a new GL context: earlier textures and meshes are gone.
        mTextureIds.clear();
        mBuiltThinness = -1;
        buildMesh();
    }

    public void onSurfaceChanged(int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        Matrix.perspectiveM(mProjectionMatrix, 0, 60f, height > 0 ? (float) width / height : 1f, 1f, 2000f);
    }

    public void drawLT() {
        if (mVertexBuffer == null) {
            return;
        }
        if (mBuiltThinness != SettingsHandlerAlien.fogModemt || mBuiltDetail != SettingsHandlerAlien.textureDetailmt) {
            buildMesh();
        }
        stepTextures();
        float sound = stepSound();
        mVisualizer.handleGyroscopeRotation();

        // The texture flows toward the viewer.
        mFlow = (mFlow + SettingsHandlerAlien.zspeed * FLOW) % 1f;
        for (int i = 0; i < N; i++) {
            mTexelBuffer.put(i * 2, mTexels[i * 2]);
            mTexelBuffer.put(i * 2 + 1, mTexels[i * 2 + 1] + mFlow);
        }
        mFogDensity = SettingsHandlerAlien.fogDens;
        mColorShader = !MainMenuActivity.realMusicVisualizer && SettingsHandlerAlien.colorMorphing;
        stepColors(sound);

        Matrix.setIdentityM(mShapeMatrix, 0);
        Matrix.scaleM(mShapeMatrix, 0, mWallSwell, mWallSwell, LENGTH / mRadius);
        Matrix.multiplyMM(mTemp, 0, mVisualizer.mModelMatrix, 0, mShapeMatrix, 0);
        Matrix.multiplyMM(mModelView, 0, mViewMatrix, 0, mTemp, 0);
        Matrix.multiplyMM(mMVPMatrix, 0, mProjectionMatrix, 0, mModelView, 0);

        GLES20.glClearColor(mFogColor[0], mFogColor[1], mFogColor[2], 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        int program = mColorShader ? mColorProgram : mFogProgram;
        GLES20.glUseProgram(program);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "u_MVPMatrix"), 1, false, mMVPMatrix, 0);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture(mCurrentTexture));
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "u_Texture"), 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture(mNextTexture));
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, mColorShader ? "u_Texture2" : "texture2"), 1);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "alpha_value"), mAlpha);
        if (!mColorShader) {
            GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "u_Density"), mFogDensity);
            GLES20.glUniform4fv(GLES20.glGetUniformLocation(program, "u_Fog_Color"), 1, mFogColor, 0);
        }

        attribute(program, "a_Position", 3, mVertexBuffer);
        attribute(program, "a_TexCoordinates", 2, mTexelBuffer);
        attribute(program, "a_Color", 4, mColorBuffer);
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, mIndexBuffer.capacity(), GLES20.GL_UNSIGNED_SHORT, mIndexBuffer);
    }

    /**
     * The sphere's radius follows thinness; textureDetailmt 0 tiles the texture, any other value
     * spreads one copy wider.
     */
    private void buildMesh() {
        mBuiltThinness = SettingsHandlerAlien.fogModemt;
        mBuiltDetail = SettingsHandlerAlien.textureDetailmt;
        mRadius = 400f / Math.max(1, mBuiltThinness);
        SphereSmooth sphere = new SphereSmooth(N, RINGS, 1f, mRadius);
        if (mBuiltDetail == 0) {
            sphere.create();
        } else {
            sphere.createDetailedTexture();
        }
        mVertexBuffer = floats(sphere.getVertices());
        mTexels = sphere.getTexels();
        mTexelBuffer = floats(mTexels);
        mColorBuffer = floats(mColors);
        // Rings past the middle run over the same points again, so only the first half is drawn.
        short[] indices = new short[RINGS / 2 * AstralShape.RING * 6];
        int k = 0;
        for (int ring = 0; ring < RINGS / 2; ring++) {
            for (int c = 0; c < AstralShape.RING; c++) {
                int a = ring * AstralShape.RING + c;
                int b = ring * AstralShape.RING + (c + 1) % AstralShape.RING;
                int[] quad = {a, b, a + AstralShape.RING, b, b + AstralShape.RING, a + AstralShape.RING};
                for (int index : quad) {
                    indices[k++] = (short) index;
                }
            }
        }
        mIndexBuffer = ByteBuffer.allocateDirect(indices.length * 2).order(ByteOrder.nativeOrder()).asShortBuffer();
        mIndexBuffer.put(indices).position(0);
    }

    /**
     * The backgrounds the frames cycle through: my mix t1..t10, the whole list for the mix
     * (index 0 or unset), or the one chosen.
     */
    private static int[] sequence() {
        if (SettingsHandlerAlien.myMix) {
            int[] t = {SettingsHandlerAlien.t1, SettingsHandlerAlien.t2, SettingsHandlerAlien.t3,
                    SettingsHandlerAlien.t4, SettingsHandlerAlien.t5, SettingsHandlerAlien.t6,
                    SettingsHandlerAlien.t7, SettingsHandlerAlien.t8, SettingsHandlerAlien.t9,
                    SettingsHandlerAlien.t10};
            for (int i = 0; i < t.length; i++) {
                if (t[i] < 0 || t[i] >= BACKGROUNDS.length) t[i] = 1;
            }
            return t;
        }
        int background = SettingsHandlerAlien.background_lotust;
        if (background > 0 && background < BACKGROUNDS.length) {
            return new int[]{background};
        }
        int[] all = new int[BACKGROUNDS.length - 1];
        for (int i = 0; i < all.length; i++) {
            all[i] = i + 1;
        }
        return all;
    }

    /**
     * Each background shows for cycleLength frames, then fades into the next over fade frames.
     */
    private void stepTextures() {
        int[] sequence = sequence();
        if (!Arrays.equals(sequence, mSequence) || mGeneration != sMixGeneration) {
            mSequence = sequence;
            mGeneration = sMixGeneration;
            mSequencePos = 0;
            mFrame = 0;
        } else if (mSequence.length > 1) {
            mFrame++;
        }
        int cycle = Math.max(1, SettingsHandlerAlien.cycleLength);
        int fade = Math.max(1, SettingsHandlerAlien.fade);
        if (mFrame >= cycle + fade) {
            mSequencePos = (mSequencePos + 1) % mSequence.length;
            mFrame = 0;
        }
        mAlpha = mFrame < cycle ? 0f : (float) (mFrame - cycle + 1) / fade;
        mCurrentTexture = BACKGROUNDS[mSequence[mSequencePos]];
        mNextTexture = BACKGROUNDS[mSequence[(mSequencePos + 1) % mSequence.length]];
    }

    /**
     * The music level (FFT weighted by visdens) or the microphone level (scaled by micsens),
     * whichever is louder, swells the walls. Returns that level.
     */
    private float stepSound() {
        byte[] fft = VisualizerHandler.mFFTBytes;
        mMusicLevel = 0f;
        if (fft != null && fft.length >= 4) {
            int bins = Math.min(32, fft.length / 2 - 1);
            float sum = 0f;
            for (int k = 1; k <= bins; k++) {
                sum += (float) Math.hypot(fft[2 * k], fft[2 * k + 1]);
            }
            mMusicLevel = Math.min(1f, sum / bins / 128f);
        }
        AudioRecord audioRecord = mAudioRecord;
        if (audioRecord != null) {
            int read = audioRecord.read(mMicBuffer, 0, mMicBuffer.length, AudioRecord.READ_NON_BLOCKING);
            if (read > 0) {
                double squares = 0;
                for (int i = 0; i < read; i++) {
                    squares += mMicBuffer[i] * mMicBuffer[i];
                }
                float rms = (float) Math.sqrt(squares / read) / 32768f;
                mMicLevel = Math.min(1f, rms * SettingsHandlerAlien.micsens / 100f);
            }
        }
        float sound = Math.max(mMusicLevel * SettingsHandlerAlien.visdens / 100f, mMicLevel);
        mWallSwell = 1f + 0.5f * sound;
        return sound;
    }

    /**
     * color_lotust bands of colour run along the tunnel and move at zspeedC, faster and
     * brighter with the sound as far as mcolorsmt allows. The fog takes the colour of the moment.
     */
    private void stepColors(float sound) {
        float strength = sound * SettingsHandlerAlien.mcolorsmt;
        mColorPhase = (mColorPhase + SettingsHandlerAlien.zspeedC * COLOR_SPEED * (1f + strength)) % 1f;
        hue(mColorPhase, Math.min(1f, strength / 5f), mFogColor, 0);
        if (!mColorShader) {
            return;
        }
        float brightness = Math.min(1f, 0.6f + strength / 10f);
        for (int ring = 0; ring < RINGS; ring++) {
            float h = (float) ring * SettingsHandlerAlien.color_lotust / RINGS + mColorPhase;
            for (int c = 0; c < AstralShape.RING; c++) {
                hue(h, brightness, mColors, (ring * AstralShape.RING + c) * 4);
            }
        }
        mColorBuffer.put(mColors).position(0);
    }

    private static void hue(float h, float value, float[] out, int offset) {
        h = (h % 1f) * 6f;
        for (int i = 0; i < 3; i++) {
            // Red peaks at 0, green at 2, blue at 4 (of 6); d is the distance to the peak.
            float d = Math.abs(((h - i * 2f) % 6f + 9f) % 6f - 3f);
            out[offset + i] = value * Math.max(0f, Math.min(1f, 2f - d));
        }
        out[offset + 3] = 1f;
    }

    private int texture(int drawable) {
        Integer id = mTextureIds.get(drawable);
        if (id != null) {
            return id;
        }
        // Only the two textures in use stay loaded.
        for (Iterator<Map.Entry<Integer, Integer>> it = mTextureIds.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<Integer, Integer> entry = it.next();
            if (entry.getKey() != mCurrentTexture && entry.getKey() != mNextTexture) {
                GLES20.glDeleteTextures(1, new int[]{entry.getValue()}, 0);
                it.remove();
            }
        }
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, ids[0]);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), drawable, options);
        if (bitmap != null) {
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
            bitmap.recycle();
        }
        mTextureIds.put(drawable, ids[0]);
        return ids[0];
    }

    private static int program(String fragmentShader) {
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, shader(GLES20.GL_VERTEX_SHADER, ShaderLibrary.vertexShaderCodeMTSameAsAboveExcept4Names4ColorVars));
        GLES20.glAttachShader(program, shader(GLES20.GL_FRAGMENT_SHADER, fragmentShader));
        GLES20.glLinkProgram(program);
        int[] linked = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linked, 0);
        if (linked[0] == 0) {
            Log.e(TAG, "Link failed: " + GLES20.glGetProgramInfoLog(program));
        }
        return program;
    }

    private static int shader(int type, String code) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, code);
        GLES20.glCompileShader(shader);
        return shader;
    }

    private static void attribute(int program, String name, int size, FloatBuffer buffer) {
        int location = GLES20.glGetAttribLocation(program, name);
        if (location < 0) {
            return;
        }
        buffer.position(0);
        GLES20.glVertexAttribPointer(location, size, GLES20.GL_FLOAT, false, 0, buffer);
        GLES20.glEnableVertexAttribArray(location);
    }

    private static FloatBuffer floats(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }
}
