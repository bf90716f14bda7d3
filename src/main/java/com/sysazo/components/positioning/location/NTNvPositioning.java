/*
 * Implements INTNvPositioning by passing calls to native positioning code loaded from three
 * libraries. Most methods hand their arguments straight to a matching native method. setGpsData
 * does more: it keeps the incoming location as NTGPSData, calls native code under the write lock
 * of NTNvRs6RouteMatchFacade, reads back a map format version text, and hands the filled
 * NTPositioningData to the listener given at construction. initDevicePosture takes the same lock,
 * but the other calls take no lock here.
 */
package com.sysazo.components.positioning.location;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.sensor.gps.NTGPSData;
import com.sysazo.components.sensor.location.NTSensorLocation;

import app.util.NTLog;
import app.mformat.MFormatVersion;

/**
 * <p>
 * GPS受信データで測位を実行します。
 * </p>
 */
public class NTNvPositioning implements INTNvPositioning {

    static {
        // These run once when the class is initialized, before any native method can be called;
        // NTNvRouteMatch loads the same three libraries in the same order.
        System.loadLibrary("TIAccess");
        System.loadLibrary("RS6");
        System.loadLibrary("Positioning");
    }

    /**
     * NDKアクセス用のメンバ変数
     */
    @SuppressWarnings("FieldCanBeLocal")
    private final NTGeoLocation geoLocation = new NTGeoLocation();

    /**
     * Replaced in setGpsData as soon as the null checks pass, even when the native call then
     * fails.
     */
    private NTGPSData gpsData = new NTGPSData();

    /**
     * May be null; setGpsData then skips the notification but still returns true.
     */
    private final PositioningDataListener positioningCallback;

    public NTNvPositioning(PositioningDataListener positioningCallback) {
        this.positioningCallback = positioningCallback;
    }

    /**
     * Positioning側に測位用データを渡します。
     *
     * @param gpsData         GPS受信情報
     * @param previousSensors コマ送りモードで1つ前のセンサーデータ
     * @param gpfData         GPFデータ
     */
    @Override
    public boolean setGpsData(final NTSensorLocation gpsData,
                              final String previousSensors,
                              final String[] gpfData, final int size,
                              final String[] gpfData2, final int size2,
                              final String[] gpfData3, final int size3) {

        // Null GPS data or null previous-sensor text returns false before any field changes; the
        // gpf arrays and sizes are not checked here.
        if (gpsData == null || previousSensors == null) {
            return false;
        }

        final NTPositioningData positioningData = new NTPositioningData();
        // Buffer passed to the native call; afterwards it is read as version text that ends at the
        // first zero byte.
        final byte[] pszMFVersion = new byte[26];
        String mfVersionText;
        // An NTGPSData instance is kept as it is; any other NTSensorLocation is converted through
        // the NTGPSData constructor.
        if (gpsData instanceof NTGPSData) {
            this.gpsData = (NTGPSData) gpsData;
        } else {
            this.gpsData = new NTGPSData(gpsData);
        }
        // The original GPS data is attached before the native call, so it is present in the object
        // native code receives.
        positioningData.setOrgGpsData(this.gpsData);
        // The write lock is held only around the native call; finally releases it even if the call
        // throws, and a false result returns false without notifying the listener.
        NTNvRs6RouteMatchFacade.lockWrite();
        try {
            if (!ndkPositioningSetGPSData(previousSensors, positioningData, pszMFVersion,
                    gpfData, size, gpfData2, size2, gpfData3, size3)) {
                return false;
            }
        } finally {
            NTNvRs6RouteMatchFacade.unlockWrite();
        }

        // A zero first byte means no version text was produced, so no MFormatVersion is set.
        if (pszMFVersion[0] != '\0') {
            // Bytes are decoded up to the first zero byte, or all 26 if there is none.
            int mfVersionLength = 0;
            // Counts bytes up to the first zero; for example, the bytes 'A', 'B', 0 give a length
            // of 2 and the text "AB", decoded with the platform default charset.
            while (mfVersionLength < pszMFVersion.length && pszMFVersion[mfVersionLength] != 0) {
                mfVersionLength++;
            }
            mfVersionText = new String(pszMFVersion, 0, mfVersionLength);
            positioningData.setMFVersion(new MFormatVersion(mfVersionText));
        }

        // The listener runs outside the lock and only after a successful native call.
        if (positioningCallback != null) {
            positioningCallback.onPositioningData(positioningData);
        }
        return true;
    }

    /**
     * MFローダーの設定します。
     */
    @Override
    public boolean setMFLoader(long mformatIF, String mfdbName) {
        NTLog.debug(getClass().getSimpleName(), "setMFLoaderAddress(" + mformatIF + ", " + mfdbName + ")");
        return ndkPositioningSetMFLoader(mformatIF, mfdbName);
    }

    /**
     * マップマッチングの初期化を行います。
     *
     * @return prcFile が null の場合は false
     */
    @Override
    public boolean initMM(long address, String prcFile) {
        // A null prcFile returns false without reaching native code; address is not checked.
        if (prcFile == null) {
            return false;
        }

        NTLog.debug("PosMgr", "initPositioningMM(" + address + ", " + prcFile + ")");
        return ndkPositioningInitMM(address, prcFile);
    }

    /**
     * 測位のナビ種類の設定します。
     */
    @Override
    public boolean setTransType(NVPOS_TRANS_TYPE transType) {
        // If no case matches, the result stays false; a null transType makes the switch throw a
        // NullPointerException.
        boolean result = false;
        switch (transType) {
            case NVPOS_TRANS_CAR:
                result = ndkPositioningSetTransCar();
                break;
            case NVPOS_TRANS_WALK:
                result = ndkPositioningSetTransWalk();
                break;
            case NVPOS_TRANS_BICYCLE:
                result = ndkPositioningSetTransBicycle();
                break;
            case NVPOS_TRANS_BIKE:
                result = ndkPositioningSetTransBike();
                break;
        }
        return result;
    }

    /**
     * デバイスの現在の姿勢をPositining側に通知します。
     *
     * @param dp デバイスの姿勢
     */
    @Override
    public void initDevicePosture(DEVICE_POSTURE dp) {
        // UPSCREEN の時だけ通知します
        if (DEVICE_POSTURE.DEVICE_POSTURE_UP_SCREEN == dp) {
            // Takes the same write lock as setGpsData, so posture setup and GPS input do not
            // overlap in native code.
            NTNvRs6RouteMatchFacade.lockWrite();
            try {
                ndkPositioningInitDeviceUpScreen();
            } finally {
                NTNvRs6RouteMatchFacade.unlockWrite();
            }
        }
    }

    /**
     * DR の初期化を行います。
     *
     * @param geo     初期地点
     * @param sssFile データファイル名
     * @return true or false
     */
    @Override
    public boolean initDR(NTGeoLocation geo, int limit2DFlag, String sssFile) {
        double latitude;
        double longitude;
        // Without a location, a fixed default latitude and longitude pair is sent as the start
        // point.
        if (geo != null) {
            latitude = geo.getLatitude();
            longitude = geo.getLongitude();
        } else { // 地点の指定が無い時の初期地点
            latitude = 35.67766759;
            longitude = 139.76807247;
        }
        NTLog.debug("PosMgr", "initPositioningDR()");
        return ndkPositioningInitDR(latitude, longitude, limit2DFlag, sssFile);
    }

    /**
     * 測位のログファイルパスを設定します。
     */
    @Override
    public boolean setLogPath(String path) {
        return ndkPositioningSetLogPath(path);
    }

    /**
     * 測位の姿勢ログファイルパスを設定します。（Activeログ保存用）
     *
     * @param folderPath テレメトリ保存フォルダパス
     * @param armPath arm用姿勢ログのフルパス
     * @param x86Path x86用姿勢ログのフルパス
     */
    @Override
    public void setActiveLogSave(String folderPath, String armPath, String x86Path) {
        ndkPositioningsetActiveLogSave(folderPath, armPath, x86Path);
    }

    /**
     * 測位のルートログとGPFファイルパスを設定します。
     */
    @Override
    public boolean setRouteLogPath(String logPath, String mfPath) {
        return ndkPositioningSetRouteLogPath(logPath, mfPath);
    }

    /**
     * 現在の測位の状態を取得します。
     *
     * @return 状態のflag
     */
    @Override
    public int getOperationState() {
        return ndkPositioningGetOperationState();
    }

    /**
     * 測位を破棄します。
     */
    @Override
    public boolean terminate() {
        return ndkPositioningTerminate();
    }

    /**
     * 測位の道路種別を変更します。
     */
    @Override
    public int changeRoadType(int iRoadNo) {
        return ndkPositioningChangeRoadType(iRoadNo);
    }

    /**
     * 測位のログファイルを削除します。
     */
    @Override
    public boolean deleteSelroRix(String path) {
        return ndkPositioningsetDeleteSelrorix(path);
    }

    /**
     * 測位エンジンで管理している測位ログ制御用のログフラグを取得し、ログファイルを作成 測位ログのパスをStringで返す。
     */
    @Override
    public String startMakeEventFile() {
        return ndkPositioningStartMakeEventFile();
    }

    @Override
    public boolean getRequiredMeshIds(NTGeoLocation location, final long[] meshIds) {
        // The length of meshIds is passed as the third argument, so meshIds must not be null.
        return ndkPositioningGetRequiredMeshIds(location, meshIds, meshIds.length);
    }

    /**
     * 指定した座標近辺のメッシュIDを取得します。
     */
    @Override
    public boolean getMeshIds(final NTGeoLocation[] locations, long[] meshIds, final int meshPixel) {
        // Both lengths are read here, so neither array may be null; meshPixel is passed unchanged.
        return ndkPositioningGetMeshIds(locations, meshIds, meshPixel, locations.length, meshIds.length);
    }

    @Override
    public void set3DMatchingEnabled(boolean enabled) {
        ndkPosSet3DMatchingEnabled(enabled);
    }

    @Override
    public void setEstimateVelocityEnabled(boolean enabled) {
        ndkPosSetEstimateVelocityEnabled(enabled);
    }

    private native boolean ndkPositioningSetGPSData(String previousSensofs, NTPositioningData positioningData, byte[] pszMFVersion,
                                                    String[] gpfData, int size, String[] gpfData2, int size2, String[] gpfData3, int size3);

    private native boolean ndkPositioningSetGPSDataNMEA(String nmea);

    private native boolean ndkPositioningSetMFLoader(long mformatIF, String mfdbName);

    private native boolean ndkPositioningInitMM(long address, String prcFile);

    private native boolean ndkPositioningInitDR(double latitude, double longitude, int limit2DFlag, String sssFile);

    private native boolean ndkPositioningSetLogPath(String path);

    private native void ndkPositioningsetActiveLogSave(String folderPath, String armPath, String x86Path);

    private native boolean ndkPositioningSetRouteLogPath(String logPath, String mfPath);

    private native boolean ndkPositioningSetTransCar();

    private native boolean ndkPositioningSetTransWalk();

    private native boolean ndkPositioningSetTransBicycle();

    private native boolean ndkPositioningSetTransBike();

    private native int ndkPositioningGetOperationState();

    private native int ndkPositioningEnableElevatedExpresswayJudge();

    private native boolean ndkPositioningTerminate();

    private native boolean ndkPositioningUpdateMFVersion(long word, String utf8);

    private native int ndkPositioningChangeRoadType(int iRoadNo);

    private native boolean ndkPositioningsetDeleteSelrorix(String path);

    private native String ndkPositioningStartMakeEventFile();

    private native boolean ndkPositioningPosIsFixed();

    private native void ndkPositioningInitDeviceUpScreen();

    private native boolean ndkPositioningInit(long mformatIF, String mfdbName, double latitude, double longitude, int mode);

    private native boolean ndkPositioningGetRequiredMeshIds(final NTGeoLocation geoLocation, final long[] meshes, final int meshPixel);

    private native boolean ndkPositioningGetMeshIds(final NTGeoLocation[] geoLocations, final long[] meshes, final int meshPixel, int locationCount, int meshCount);

    private native void ndkPosSet3DMatchingEnabled(boolean enabled);

    private native void ndkPosSetEstimateVelocityEnabled(boolean enabled);

}
