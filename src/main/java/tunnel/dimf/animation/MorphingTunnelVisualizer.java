/*
 * Adapts a MorphingTunnel to the GL2VisualAFX contract by forwarding audio, calibration and
 * surface events to it. It also paces frames: drawVisual times one drawLT call, then sleeps for
 * whatever remains of loopDelay milliseconds. The speed controls scale both the shared
 * SettingsHandlerAlien.zspeed and loopDelay.
 */
package tunnel.dimf.animation;

import android.content.Context;
import android.media.AudioRecord;

public class MorphingTunnelVisualizer extends GL2VisualAFX {
    public final MorphingTunnel morphingTunnel;

    public MorphingTunnelVisualizer(Context context) {
        super();
        morphingTunnel = new MorphingTunnel(context, this);
        // With a 17 ms budget per frame, drawing is capped near 58 frames per second.
        loopDelay = 17;
    }

    @Override
    public void setAudioRecord(AudioRecord audioRecord) {
        morphingTunnel.setAudioRecord(audioRecord);
    }

    @Override
    public void calibrate() {
        morphingTunnel.calibrate();
    }

    @Override
    public void surfaceCreated() {
        morphingTunnel.onSurfaceCreated();
    }

    @Override
    public void surfaceChanged(int width, int height) {
        morphingTunnel.onSurfaceChanged(width, height);
    }

    public void initialize() {
        inited = true;

    }

    @Override
    public void drawVisual() {
        loopStartTime = System.currentTimeMillis();

        morphingTunnel.drawLT();

        loopEndTime = System.currentTimeMillis();
        // Example: with loopDelay 17 and a draw taking 5 ms, the thread sleeps 12 ms; a draw of 17
        // ms or more gets no sleep.
        loopTime = (int) (loopEndTime - loopStartTime);
        if (loopTime < loopDelay) {
            try {
                Thread.sleep((long) (loopDelay - loopTime));
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void decreaseSpeed() {
        // zspeed shrinks by a factor of 0.8 only while above 0.02, so its floor lies just above
        // 0.016.
        if (SettingsHandlerAlien.zspeed > 0.02f)
            SettingsHandlerAlien.zspeed *= 0.8f;
        // The compound *= truncates back to int, so 17 becomes 22. Values of 0 to 3 never grow by
        // multiplying, which is why 0 is bumped to 5 here.
        if (loopDelay == 0) {
            loopDelay = 5;
        } else {
            if (loopDelay < 100)
                loopDelay *= 1.3f;
        }
    }

    @Override
    public void increaseSpeed() {
        if (SettingsHandlerAlien.zspeed < 1.0f)
            SettingsHandlerAlien.zspeed *= 1.3f;

        // zspeed grows by 1.3 only while below 1.0, so it tops out just under 1.3. loopDelay
        // truncates on each call (17 to 13, 2 to 1, 1 to 0) and stays at 0 once reached, which
        // turns off the sleep.
        if (loopDelay != 0) {
            loopDelay *= 0.8f;

        }
    }
}
