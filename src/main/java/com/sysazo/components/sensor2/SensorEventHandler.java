/*
 * A SensorEventListener that ignores every reading and accuracy change; it is not final, so
 * subclasses can override just the callback they need.
 */
package com.sysazo.components.sensor2;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

class SensorEventHandler implements SensorEventListener {

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        // 何もしない
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // 何もしない
    }
}
