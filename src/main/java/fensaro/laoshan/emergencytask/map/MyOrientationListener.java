/*
 * Once start is called, listens to the orientation sensor and passes its first value, the heading,
 * to the callback. It does so only when the heading differs from the last reported one by more
 * than one degree. stop unregisters, and both do nothing if the sensor service is missing.
 */
package fensaro.laoshan.emergencytask.map;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Reports the device's heading from the orientation sensor when it turns by more than 1 degree.
 */
public class MyOrientationListener implements SensorEventListener {
    private SensorManager mSensorManager;
    private Context mContext;
    private OnOrientationListener mOnOrientationListener;
    /**
     * Last reported heading. It starts at 0, so a first reading of 0.5 is not reported but 1.5 is.
     */
    private float lastX;

    public interface OnOrientationListener {
        void onOrientationChanged(float x);
    }

    public MyOrientationListener(Context context) {
        this.mContext = context;
    }

    public void setOnOrientationListener(OnOrientationListener onOrientationListener) {
        this.mOnOrientationListener = onOrientationListener;
    }

    public void start() {
        mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        if (mSensorManager == null) {
            return;
        }
        Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        if (sensor != null) {
            // Events come at the SENSOR_DELAY_UI rate. Devices without this sensor get no
            // listener.
            mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    public void stop() {
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() != Sensor.TYPE_ORIENTATION) {
            return;
        }
        float x = event.values[SensorManager.DATA_X];
        // The difference does not wrap around, so going from 359.5 to 0.5 counts as a 359-degree
        // change and is reported.
        if (Math.abs(x - lastX) > 1.0) {
            lastX = x;
            if (mOnOrientationListener != null) {
                mOnOrientationListener.onOrientationChanged(x);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
