/*
 * Listens to the gyroscope and turns a model matrix by the rotation gathered since the last
 * frame, against the device's turn, so the world seems to stay in place.
 */
package tunnel.dimf.utilities;

import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.Matrix;
import android.view.Surface;

public class SensorHandlerGL2 implements SensorEventListener {
    private final PackageManager mPackageManager;
    private final SensorManager mSensorManager;
    private boolean mRegistered;
    private long mLastTimestamp;
    // Radians turned about the device's x, y and z axes since the last handleGyroscopeRotation.
    private final float[] mPending = new float[3];
    private final float[] mRotation = new float[16];
    private final float[] mResult = new float[16];

    public SensorHandlerGL2(PackageManager packageManager, SensorManager sensorManager) {
        mPackageManager = packageManager;
        mSensorManager = sensorManager;
    }

    /**
     * Does nothing on a device without a gyroscope.
     */
    public void registerSensorListeners() {
        if (mRegistered || !mPackageManager.hasSystemFeature(PackageManager.FEATURE_SENSOR_GYROSCOPE)) {
            return;
        }
        Sensor gyroscope = mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        if (gyroscope != null) {
            mLastTimestamp = 0;
            mRegistered = mSensorManager.registerListener(this, gyroscope, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public void unRegisterSensorListeners() {
        if (mRegistered) {
            mSensorManager.unregisterListener(this);
            mRegistered = false;
        }
        synchronized (mPending) {
            mPending[0] = mPending[1] = mPending[2] = 0f;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        synchronized (mPending) {
            if (mLastTimestamp != 0) {
                float seconds = (event.timestamp - mLastTimestamp) * 1e-9f;
                for (int i = 0; i < 3; i++) {
                    mPending[i] += event.values[i] * seconds;
                }
            }
            mLastTimestamp = event.timestamp;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Turns the 4x4 column-major matrix at offset by the pending rotation, at most maxDegrees per
     * call; screenOrientation (a Surface.ROTATION_ value) maps the device axes to the screen's.
     * Every caller passes null for applied, which is not read.
     */
    public void handleGyroscopeRotation(int screenOrientation, int offset, int maxDegrees, float[] applied, float[] matrix) {
        float x, y, z;
        synchronized (mPending) {
            x = mPending[0];
            y = mPending[1];
            z = mPending[2];
            mPending[0] = mPending[1] = mPending[2] = 0f;
        }
        float sx = x, sy = y;
        switch (screenOrientation) {
            case Surface.ROTATION_90: sx = y; sy = -x; break;
            case Surface.ROTATION_180: sx = -x; sy = -y; break;
            case Surface.ROTATION_270: sx = -y; sy = x; break;
        }
        float degrees = (float) Math.toDegrees(Math.sqrt(sx * sx + sy * sy + z * z));
        if (degrees == 0f) {
            return;
        }
        float turn = Math.min(degrees, maxDegrees);
        Matrix.setRotateM(mRotation, 0, -turn, sx, sy, z);
        Matrix.multiplyMM(mResult, 0, mRotation, 0, matrix, offset);
        System.arraycopy(mResult, 0, matrix, offset, 16);
    }
}
