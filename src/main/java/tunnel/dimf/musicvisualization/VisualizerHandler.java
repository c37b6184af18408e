/*
 * Attaches an android Visualizer to the output mix and keeps the latest FFT frame in the static
 * mFFTBytes for other code to read. The constructor clears that frame and links only when a player
 * exists and music is allowed. link requires both audio permissions before it calls
 * InitialiseVisualser. InitialiseVisualser releases any old visualizer, configures a new one and
 * enables FFT capture, retrying after 2 s on unexpected errors.
 */
package tunnel.dimf.musicvisualization;

import android.content.Context;
import android.content.pm.PackageManager;
import android.media.audiofx.Visualizer;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.ActivityCompat;

import java.io.Serializable;

import tunnel.dimf.animation.SettingsHandlerAlien;
import tunnel.dimf.audio.ExoPlayerHandler;

public  class VisualizerHandler implements Serializable {

    /**
     * Audio session 0 is the global output mix, so the capture covers all audio playing, not only
     * this app's player.
     */
    private static final int sessionId = 0;
    /**
     * Static, so every instance writes the same slot; it holds the latest FFT frame as passed by
     * the framework, or null before the first capture.
     */
    public static byte[] mFFTBytes;
    private Visualizer mVisualizer;
    private final Context context;

    public VisualizerHandler(Context context) {
        this.context = context;
        mFFTBytes=null;
        if(ExoPlayerHandler.GetExoplayerhandler().exoPlayerInstance()!=null&& SettingsHandlerAlien.musicAllowed)
            link();
    }

    /**
     * Attaches a visualizer to the audio output when the record-audio and
     * read-audio permissions are granted.
     */
    private void link() {
        if (null != context) {
            int RECORD_AUDIO_PERMISSION = ActivityCompat.checkSelfPermission(context, android.Manifest.permission.RECORD_AUDIO);
            boolean audioPermissionGranted = RECORD_AUDIO_PERMISSION == PackageManager.PERMISSION_GRANTED;

            int readPermission = ActivityCompat.checkSelfPermission(context, readAudioPermission());

            boolean readPermissionGranted=readPermission==PackageManager.PERMISSION_GRANTED;
            if ((audioPermissionGranted) && (readPermissionGranted)) {

                if (null != mVisualizer)
                    mVisualizer.setEnabled(false);

                mVisualizer = null;
                InitialiseVisualser();
            }
        }
    }

    public static String readAudioPermission() {
        // From API 33, media audio access needs READ_MEDIA_AUDIO; below that it falls under
        // READ_EXTERNAL_STORAGE.
        return Build.VERSION.SDK_INT >= 33 ? android.Manifest.permission.READ_MEDIA_AUDIO : android.Manifest.permission.READ_EXTERNAL_STORAGE;
    }

    /**
     * Releases the visualizer.
     */
    public void release() {
        ReleaseVisualiser();
    }

    private void InitialiseVisualser() {

        try {
            ReleaseVisualiser();
            mVisualizer = null;
                mVisualizer = new Visualizer(sessionId);
                // Capture size may only be changed while the visualizer is disabled.
                mVisualizer.setEnabled(false);

                // The range is {min, max}, and the largest size gives the finest FFT. For example,
                // a range of {128, 1024} selects 1024, and a missing or zero maximum falls back to
                // 1024.
                if ((Visualizer.getCaptureSizeRange().length > 1) && (Visualizer.getCaptureSizeRange()[1] > 0))
                    mVisualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
                else
                    mVisualizer.setCaptureSize(1024);
                try {
                    Visualizer.OnDataCaptureListener captureListener = new Visualizer.OnDataCaptureListener() {
                        @Override
                        public void onWaveFormDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {}

                        @Override
                        public void onFftDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
                            updateVisualizerFFT(bytes);
                        }
                    };
                    // Rates are in millihertz: a maximum of 20000 (20 Hz) gives 10000, one capture
                    // every 100 ms, and 10000 is also the fallback.
                    int rate = Visualizer.getMaxCaptureRate() / 2;
                    if (rate <= 0)
                        rate = 10000;
                    // Waveform capture off and FFT capture on, so only onFftDataCapture fires.
                    mVisualizer.setDataCaptureListener(captureListener, rate, false, true);

                    mVisualizer.setEnabled(true);

                } catch (UnsupportedOperationException ex) {
                    if (null != mVisualizer)
                        try {
                            ReleaseVisualiser();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    mVisualizer = null;
                } catch (Exception e) {
                    // retry later
                    Handler handler = new Handler(Looper.getMainLooper());
                    // The retry runs on the main thread and starts by releasing whatever
                    // visualizer this attempt built.
                    handler.postDelayed(this::InitialiseVisualser, 2000);
                    return;
                }

        } catch (UnsupportedOperationException ex) {
            if (null != mVisualizer)
                try {
                    ReleaseVisualiser();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            mVisualizer = null;
        } catch (Exception e) {
            // the visualizer could not be created; give up silently
        }
    }

    private void ReleaseVisualiser() {

        if (mVisualizer != null) {
            try{
                mVisualizer.setEnabled(false);

            } catch (IllegalStateException e) {
                e.printStackTrace();
            }

            Handler handler=new Handler();
            Visualizer localVisualizer = mVisualizer;
            // The local copy pins the object to release, so assigning a new visualizer to
            // mVisualizer within that second does not redirect the delayed release.
            handler.postDelayed(localVisualizer::release, 1000);
        }
    }


    private void updateVisualizerFFT(byte[] bytes) {
        mFFTBytes = bytes;
    }
}
