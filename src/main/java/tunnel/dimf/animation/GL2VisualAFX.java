/*
 * Base for GL ES visualizers. It adds a gyroscope step that rotates mModelMatrix in place, plus
 * abstract hooks for audio input and calibration. The sensor handler is held in a static field, so
 * every visualizer uses the same handler, whichever instance set it.
 */
package tunnel.dimf.animation;

import android.media.AudioRecord;

import tunnel.dimf.utilities.SensorHandlerGL2;

/**
 * Abstract class for every 2d/3d GL ES visualizer.
 */


public abstract class GL2VisualAFX extends ThreeDVisualAFX {
    private static SensorHandlerGL2 sensorHandlerGL2;
    private int screenOrientation;
    /**
     * Column-major 4x4 matrix, written in place by the sensor handler on each gyroscope step.
     */
    final float[] mModelMatrix = new float[16]; // Model matrix...well how we position our camera or rotate our world

    /**
     * Does nothing until setSensorHandlerGL2 has supplied a handler; screenOrientation is never
     * assigned in this class, so it is always passed as 0.
     */
    void handleGyroscopeRotation() {
        if (getSensorHandlerGL2() != null) {
            getSensorHandlerGL2().handleGyroscopeRotation(screenOrientation, 0, 15, null, mModelMatrix); // fetch gyroscope data
        }
    }

    public abstract void setAudioRecord(AudioRecord audioRecord);

    private synchronized SensorHandlerGL2 getSensorHandlerGL2() {
        return sensorHandlerGL2;
    }

    public synchronized void setSensorHandlerGL2(SensorHandlerGL2 sensorHandlerGL2Arg) {
        sensorHandlerGL2 = sensorHandlerGL2Arg;
    }

    abstract public void calibrate();
}
