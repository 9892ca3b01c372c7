/*
 * Lazily created singleton that registers for the default linear-acceleration, gyroscope and light
 * sensors and keeps the first reading of each as text. start does nothing without an app context,
 * or when a timer config exists and disables the timer. Each sensor is unregistered after its
 * first event, so the values fill in over time. getValues returns a copy of whatever readings have
 * arrived so far.
 */
package com.dortefen.xxzl.deviceid.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.dortefen.xxzl.deviceid.config.ConfigStore;
import com.dortefen.xxzl.deviceid.config.TimerSection;
import com.dortefen.xxzl.deviceid.info.AppContext;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Takes one reading of the motion and light sensors (linear_acceleration, gyroscope, light) when
 * the timer config allows it; the smart-id payload sends the readings as sensor_vals.
 */
public class SensorCollector implements SensorEventListener {
    private static SensorCollector instance;

    /**
     * Guarded by this: sensor events write it and getValues copies it under the same lock.
     */
    private final Map<String, String> values = new HashMap<>();
    private SensorManager manager;

    public static synchronized SensorCollector getInstance() {
        if (instance == null) {
            instance = new SensorCollector();
        }
        return instance;
    }

    public void start() {
        TimerSection timer = ConfigStore.getInstance().getTimerSection();
        Context context = AppContext.get();
        if (context == null || (timer != null && !timer.isTimerEnabled())) {
            return;
        }
        // Kept in a field so onSensorChanged can unregister each sensor; a second call to start
        // replaces it.
        manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (manager == null) {
            return;
        }
        for (int type : new int[]{Sensor.TYPE_LINEAR_ACCELERATION, Sensor.TYPE_GYROSCOPE, Sensor.TYPE_LIGHT}) {
            Sensor sensor = manager.getDefaultSensor(type);
            // Sensors the device lacks are skipped, so their names never appear in the values.
            if (sensor != null) {
                manager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
            }
        }
    }

    public synchronized Map<String, String> getValues() {
        return new HashMap<>(values);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        String name;
        switch (event.sensor.getType()) {
            case Sensor.TYPE_LINEAR_ACCELERATION:
                name = "linear_acceleration";
                break;
            case Sensor.TYPE_GYROSCOPE:
                name = "gyroscope";
                break;
            // Any type other than the two above is recorded as light, the only other type start
            // registers.
            default:
                name = "light";
                break;
        }
        synchronized (this) {
            // Stored as the array text of the event values, for example "[0.1, 9.8, 0.0]".
            values.put(name, Arrays.toString(event.values));
        }
        // one reading per sensor is enough
        if (manager != null) {
            manager.unregisterListener(this, event.sensor);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
