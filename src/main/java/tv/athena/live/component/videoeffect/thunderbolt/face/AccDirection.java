/*
 * Keeps the latest accelerometer-derived orientation in one volatile field. start() registers this
 * listener for the default accelerometer at normal rate, each reading overwrites the direction,
 * and stop() unregisters it; callers poll getDirection() between the two.
 */
package tv.athena.live.component.videoeffect.thunderbolt.face;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Which way up the phone is held, from the accelerometer: 0 upright, 1 turned left, 2 upside
 * down, 3 turned right. Upright until a reading says otherwise.
 */
public class AccDirection implements SensorEventListener {
    private final SensorManager sensorManager;
    private volatile int direction = 0;

    public AccDirection(Context context) {
        sensorManager = (SensorManager) context.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
    }

    public void start() {
        // With no sensor service or no accelerometer, start does nothing and the direction stays
        // 0.
        Sensor sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    public int getDirection() {
        return direction;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        // The axis carrying more gravity decides: x=6, y=2 gives 1; x=1, y=-9 gives 2. Equal
        // magnitudes fall to the y branch.
        if (Math.abs(x) > Math.abs(y)) {
            direction = x > 0 ? 1 : 3;
        } else {
            direction = y > 0 ? 0 : 2;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
