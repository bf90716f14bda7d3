/*
 * An Android Handler that carries a sensor location and its CSV text onto the handler's looper
 * thread. sendLocation packs both into a Bundle under the keys "location" and "csv" and posts
 * message code 0. handleMessage unpacks them and calls onSensorLocation, which subclasses
 * override.
 */
package com.sysazo.components.positioning.location;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.sysazo.components.sensor.location.NTSensorLocation;

/**
 * センサデータに関するイベントハンドラ.
 */
public class SensorLocationHandler extends Handler {

    private static final int SENSOR_LOCATION_DATA = 0;

    void sendLocation(NTSensorLocation location, String csv) {
        Bundle bundle = new Bundle();
        // The keys used here must match the keys read in handleMessage.
        bundle.putParcelable("location", location);
        bundle.putString("csv", csv);
        Message msg = obtainMessage();
        msg.what = SENSOR_LOCATION_DATA;
        msg.setData(bundle);
        sendMessage(msg);
    }

    public SensorLocationHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            // Message codes other than this one are ignored.
            case SENSOR_LOCATION_DATA:
                onSensorLocation(msg.getData().getParcelable("location"), msg.getData().getString("csv"));
                break;
        }
    }

    // サブクラスで実装する
    void onSensorLocation(NTSensorLocation location, String csv) {
        // Throws NullPointerException when a subclass has not overridden this method.
        throw null;
    }
}
