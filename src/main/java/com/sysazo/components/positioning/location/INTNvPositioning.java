/*
 * Declares the operations of a positioning engine: setting map data, log paths, transport type and
 * device posture, feeding GPS and sensor data, and querying mesh IDs and operation state.
 * NTNvPositioning implements it by passing each call on to native code.
 */
package com.sysazo.components.positioning.location;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.sensor.location.NTSensorLocation;

/**
 * 測位を実行します。
 */
public interface INTNvPositioning {

    /**
     * The implementation passes the array's own length to native code together with the array.
     */
    boolean getRequiredMeshIds(NTGeoLocation location, long[] data);

    boolean setLogPath(String path);

    /**
     * Each gpf array comes with its own size argument; the implementation passes all six through
     * to native code unchanged.
     */
    boolean setGpsData(NTSensorLocation gpsData, String prevSensorData, String[] gpfSensor1,
                       int gpfSensorSize1, String[] gpfSensor2, int gpfSensorSize2,
                       String[] gpfSensor3, int gpfSensorSize3);

    void setActiveLogSave(String folderPath, String armPath, String x86Path);

    boolean setRouteLogPath(String selroRixPath, String gpfPath);

    boolean setMFLoader(long address, String path);

    int getOperationState();

    boolean terminate();

    boolean setTransType(NVPOS_TRANS_TYPE transtype);

    int changeRoadType(int roadType);

    boolean deleteSelroRix(String path);

    String startMakeEventFile();

    /**
     * The implementation acts only on DEVICE_POSTURE_UP_SCREEN and ignores every other posture.
     */
    void initDevicePosture(DEVICE_POSTURE posture);

    boolean initMM(long address, String path);

    boolean initDR(NTGeoLocation location, int dir, String path);

    /**
     * The implementation passes num along with the lengths of both arrays, so neither array may be
     * null.
     */
    boolean getMeshIds(NTGeoLocation[] locations, long[] ids, int num);

    void set3DMatchingEnabled(boolean enabled);

    void setEstimateVelocityEnabled(boolean enabled);

    enum NVPOS_TRANS_TYPE {
        NVPOS_TRANS_CAR,
        NVPOS_TRANS_WALK,
        NVPOS_TRANS_BICYCLE,
        NVPOS_TRANS_BIKE
    }

    /**
     * 画面の向き定義
     */
    enum DEVICE_POSTURE {
        DEVICE_POSTURE_UP_SCREEN,
        DEVICE_POSTURE_DOWN_SCREEN,
        DEVICE_POSTURE_PORTLAIT,
        DEVICE_POSTURE_PORTLAIT_UPSIDE_DOWN,
        DEVICE_POSTURE_LANDSCAPE,
        DEVICE_POSTURE_LANDSCAPE_UPSIDE_DOWN
    }
}
