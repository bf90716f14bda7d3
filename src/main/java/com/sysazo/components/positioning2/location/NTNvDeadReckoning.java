/*
 * Gives Java access to a native dead-reckoning engine. Loading the class loads three native
 * libraries and then calls ndkInit, once per class load. The constructor calls ndkCreate. Every
 * public method forwards to one native method, so configuration calls such as setTransportType or
 * enable3DMatching change the state that later createDeadReckoningResult calls use. No Java
 * statement in this class writes mPointer.
 */
package com.sysazo.components.positioning2.location;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

/**
 * ネイティブ側のDeadReckoningのラップ。
 */
class NTNvDeadReckoning {

    static {
        // The libraries are loaded before ndkInit runs, because a native method cannot be called
        // until the library that defines it is loaded.
        System.loadLibrary("TIAccess");
        System.loadLibrary("RS6");
        System.loadLibrary("Positioning2");
        ndkInit();
    }

    private static final String TAG = "NTNvDeadReckoning";

    private long mPointer;

    public NTNvDeadReckoning() {
        ndkCreate();
    }

    @Nullable
    public NTDeadReckoningResult createDeadReckoningResult(@NonNull NTLocationData locationData, List<NTFeedbackData> feedbackData, @NonNull NTSensorData sensorData) {
        // Reads the analyzed sensor data on the Java side and passes it as a separate argument
        // next to the raw sensor data. The result may be null.
        return ndkCreateDeadReckoningResult(locationData, feedbackData, sensorData, sensorData.getAnalyzedSensorData());
    }

    public void destroy() {
        ndkDestroy();
    }

    public void disable3DMatching() {
        ndkDisable3DMatching();
    }

    public void disableInitialDirection() {
        ndkDisableInitialDirection();
    }

    public void enable3DMatching() {
        ndkEnable3DMatching();
    }

    public void enableInitialDirection() {
        ndkEnableInitialDirection();
    }

    public NTPositioningTransportType getTransportType() {
        // The engine's int code is converted to the enum through NTPositioningTransportType.find.
        return NTPositioningTransportType.find(ndkGetTransportType());
    }

    public void setLearnPath(String fullPath) {
        ndkSetLearnPath(fullPath);
    }

    public void setTransportType(NTPositioningTransportType transportType) {
        // Sends only the enum's VALUE to native code; a null argument throws NullPointerException
        // here, before any native call.
        ndkSetTransportType(transportType.VALUE);
    }

    public void setUseAutonomousSensor(boolean enable) {
        ndkSetUseAutonomousSensor(enable);
    }

    private static native void ndkInit();

    private native void ndkCreate();

    private native void ndkDestroy();

    private native void ndkDisable3DMatching();

    private native void ndkDisableInitialDirection();

    private native void ndkEnable3DMatching();

    private native void ndkEnableInitialDirection();

    private native NTDeadReckoningResult ndkCreateDeadReckoningResult(NTLocationData locationData, List<NTFeedbackData> feedbackData, NTSensorData sensorData, NTAnalyzedSensorData analyzedSensorData);

    private native int ndkGetTransportType();

    private native void ndkSetLearnPath(String fullPath);

    private native void ndkSetTransportType(int transportType);

    private native void ndkSetUseAutonomousSensor(boolean enable);

}
