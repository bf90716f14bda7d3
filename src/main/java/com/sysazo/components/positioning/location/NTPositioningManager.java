package com.sysazo.components.positioning.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import androidx.annotation.NonNull;

import app.location2.LocationDispatcher;
import app.location2.LocationListener2;
import app.location2.LocationSample;
import heading.HeadingListener;
import heading.HeadingSample;
import heading.HeadingTracker;
import heading.LowPassHeadingFilter;
import app.http.RequestConfig;
import app.mformat.AmsVersionSource;
import app.mformat.MFormatUpdater;
import app.mformat.MFormatVersion;
import app.mformat.UpdateListener;
import app.location3.FixListener;
import app.location3.FixNotifier;
import app.location3.PositionFix;
import source.LocationSource;
import app.track.TrackItem;
import app.track.TrackOverlay;
import app.util.NTLog;

import com.sysazo.components.common.fileaccessor.NTFileAccessor;
import com.sysazo.components.common.location.NTDatum;
import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.common.location.NTLocationUtil;
import com.sysazo.components.routesearch.guidance.NTGuidanceOnRouteMeshIDResult;
import com.sysazo.components.sensor.gps.NTGPSData;
import com.sysazo.components.sensor.gps.NTGpsLocationManager;
import com.sysazo.components.sensor.gps.SatelliteInfo;
import com.sysazo.components.sensor.gps.SatelliteListener;
import com.sysazo.components.sensor.location.NTSensorLocation;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One instance registers itself with the GPS device, the sensor sources, the timer and the engine,
 * so every callback type listed here ends up in this object.
 */
public class NTPositioningManager implements
        PositioningDataListener,
        SatelliteListener,
        TrackItem,
        LocationListener2,
        FixListener,
        HeadingListener
{
    /**
     * ルート前方のメッシュ先読みを要求するまでのメッシュ更新回数
     */
    private static final int LOOKAHEAD_THRESHOLD = 10;

    /**
     * 測位用タスクの受信処理用 Looper
     */
    private Looper mPositioningLooper = null;

    /**
     * 測位用タスクの受信処理用
     */
    private PositioningHandler mPositioningHandler = null;

    /**
     * サブタスク用 Looper
     */
    private Looper mSubTaskLooper = null;

    /**
     * サブタスク用 Handler
     */
    private Handler mSubTaskHandler = null;

    /**
     * 測位部との取得データロック用
     */
    private final Object mSensorLock = new Object();
    /**
     * Held while requestRoadTypeChange reads the express-road flag of lastPositioningData to
     * decide which road type to toggle to.
     */
    private final Object mRoadTypeLock = new Object();

    /**
     * 通知先のイベントリスナー
     */
    private List<NTPositioningListener> mListeners = new CopyOnWriteArrayList<NTPositioningListener>();

    /**
     * マップマッチングが有効か
     */
    private boolean mTokyoMode = false;

    /**
     * 測位制御エンジン
     */
    private INTNvPositioning mNvPositioning = null;

    /**
     * Names the mesh source that currently backs the engine's loader; getMeshTimestamp and
     * getMeshDataPath read from whichever cache it selects.
     */
    private enum MFLoaderDirection {
        ONLINE,
        OFFLINE,
    }

    /**
     * 測位Managerの設定
     */
    public static class Config {
        /**
         * アプリケーションコンテキスト。<br>
         */
        public Context context = null;

        /**
         * 初期のメッシュリクエスト先.
         */
        public MFLoaderActionMode actionMode = MFLoaderActionMode.ONLINE;

        /**
         * オフラインモード時のデータファイルパス
         */
        public String offlinePath = null;

        /**
         * オフラインモード時のデータファイルアクセサ
         */
        public NTFileAccessor fileAccessor = null;

        /**
         * オンラインモード時のリクエスト先サーバパス
         */
        public String serverPath = null;

        /**
         * オンラインモード時のキャッシュサイズ
         */
        public int cacheSize = 0;

        /**
         * オンラインモード時のキャッシュ設定
         */
        public RequestConfig cacheConfig = null;

        /**
         * 移動手段（デフォルトCAR）.
         */
        public TransportType transportType = TransportType.CAR;

        /**
         * 経緯度の座標系（デフォルトTOKYO）
         */
        public NTDatum datum = NTDatum.TOKYO;

        /**
         * 利用する計測器（デフォルトGPS）
         */
        public PosMeasureType measureType = PosMeasureType.GPS;

        /**
         * 位置情報計算用データファイルパス(assetsを指す場合はnull)
         */
        public String dataPath = null;
    }

    /**
     * 移動手段タイプ
     */
    public enum TransportType {
        /** 車 */
        CAR("Drive"),
        /** 徒歩 */
        WALK("Walk"),
        /** 自転車 */
        BICYCLE("Bicycle"),
        /** バイク */
        BIKE("Bike");

        /**
         * Written as the transport field of the log-recording header and passed as the vehicle
         * name when analysis logging is enabled.
         */
        private final String LOG_TAG;

        TransportType(String logTag) {
            LOG_TAG = logTag;
        }
    }

    /**
     * <HTTPリクエストによるメッシュデータ取得機能の動作方式>
     */
    public enum MFLoaderActionMode {
        /**
         * <オンラインモード>
         * オンライン上のメッシュを取得.<br>
         */
        ONLINE,
        /**
         * <オフラインモード>
         * ローカルに保存したメッシュデータを利用.<br>
         */
        OFFLINE,
        /**
         * <スマートラインモード>
         * OFFLINEモード → ONLINEモードに切り替え可能なモード.<br>
         */
        SMARTLINE,
    }

    /**
     * メッシュデータキャッシュの容量変更結果.<br>
     */
    public enum NTMFChangeCacheSizeResult {
        /**
         * 変更成功
         **/
        SUCCESS(0),
        /**
         * ファイルパス不正
         **/
        FILE_ERROR(1),
        /**
         * その他エラー
         **/
        OTHER_ERROR(2),;

        private final int mValue;

        NTMFChangeCacheSizeResult(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }

        /**
         * Only 0, 1 and 2 map to their own constants; any other value, for example 7, falls back
         * to OTHER_ERROR.
         */
        public static NTMFChangeCacheSizeResult get(int value) {
            switch (value) {
                case 0:
                    return SUCCESS;
                case 1:
                    return FILE_ERROR;
                case 2:
                    return OTHER_ERROR;
            }
            return OTHER_ERROR;
        }
    }

    /**
     * 位置計測方式
     */
    public enum PosMeasureType {
        /** GPS測位 */
        GPS,
    }

    /**
     * 一般道/有料道路
     */
    public enum RoadType {
        /** 一般道 */
        GENERAL(0),
        /** 有料道路 */
        EXPRESS(1),
        /** 不明 */
        UNKNOWN(-1),;

        private final int mValue;

        RoadType(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }

        /**
         * Values other than 0, 1 and -1, for example 5, map to UNKNOWN; requestRoadTypeChange
         * treats UNKNOWN as a request to toggle the current road type.
         */
        public static RoadType get(int value) {
            switch (value) {
                case 0:
                    return GENERAL;
                case 1:
                    return EXPRESS;
                case -1:
                    return UNKNOWN;
            }
            return UNKNOWN;
        }
    }

    /**
     * 測位Managerが持つ測位状態.
     */
    public enum PositioningState {
        /** 測位前 */
        NONE(0),
        /** 測位中(DR) */
        DR(1),
        /** 測位中(DR+MM) */
        DR_MM(2),;

        private final int mValue;

        PositioningState(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }

        /**
         * Converts the engine's operation-state code; any code outside 0..2 counts as NONE, so the
         * manager treats it as not yet positioning.
         */
        public static PositioningState get(int value) {
            switch (value) {
                case 0:
                    return NONE;
                case 1:
                    return DR;
                case 2:
                    return DR_MM;
            }
            return NONE;
        }
    }

    /**
     * デバイス姿勢.
     */
    public enum DevicePosture {
        UpScreen,
        DownScreen,
        Portlait,
        PortlaitUpsideDown,
        Landscape,
        LandscapeUpsideDown
    }

    /**
     * Time of the most recent fix handled on the positioning thread, whether it came from a real
     * fix or a timer tick.
     */
    private long lastLocationTime;

    /**
     * 稼働している計測器によって、計測器クラスを変える
     */
    private LocationSource gpsManager;                                // GPS計測マネージャ

    /**
     * 最後に受け取った測位データ
     */
    private NTPositioningData lastPositioningData = null;

    /**
     * 最終地点
     */
    private NTGeoLocation lastGeoLocation = null;

    /**
     * 初期位置
     */
    private NTGeoLocation initLocation;

    /**
     * 測位manager設定
     */
    private final TransportType transportType;        // 移動手段
    /**
     * Assigned only in the constructor. TOKYO makes every incoming fix get converted to Tokyo
     * coordinates, and map matching can only be switched on under TOKYO.
     */
    private NTDatum datum;                            // 座標測地系

    /**
     * 前回取得センサー時刻
     */
    private long lastSensorTime = 0;

    // センサー通信用のデータバッファ
    private final SensorDataBuffer sensorBuffer = new SensorDataBuffer();

    // 気圧計用のタイマー
    private TrackOverlay headingTimer = null;

    // センサーから取得したデータを使用するか
    private boolean headingEnabled = false;

    // 地磁気補正に角速度を利用するか
    private boolean sensorUpdatesEnabled = false;

    // 磁気センサ
    private LocationDispatcher magneticSensor = null;
    // 加速センサ
    private FixNotifier accelerationSensor = null;
    // 角速度センサ
    private HeadingTracker gyroSensor = null;

    // センサーでの方位計測をミリ秒間隔で行う
    private static final int MAGNETIC_SENSOR_UPDATE_INTERVAL_MS = 50;
    /**
     * The accelerometer uses the same 50 ms rate as the magnetic sensor, while the gyroscope uses
     * 1000 ms.
     */
    private static final int ACCEL_SENSOR_UPDATE_INTERVAL_MS = 50;
    private static final int GYRO_SENSOR_UPDATE_INTERVAL_MS = 1000;

    /**
     * Interval used when startBarometer registers this object with the TrackOverlay timer.
     */
    private static final int SENSOR_UPDATE_INTERVAL_MS = 1000;

    /**
     * 初期化済みフラグ
     */
    private boolean initialized = false;

    /**
     * 測位manager設定
     */
    private final String mapDataPath;

    /**
     * Cleared in release; the sensor objects created lazily afterwards would receive null.
     */
    private Context context;

    /**
     * 測位開始済みか
     */
    private boolean started = false;

    /**
     * 一般道/有料道路変更リスナ
     */
    private NTOnRoadTypeChangeListner roadTypeListener = null;

    /**
     * 解析ログの保存先path
     */
    private boolean analysisLogEnabled = false;
    /**
     * Remembered so that setMapMatchingEnabled can re-enable analysis logging on the same
     * directory after it terminates the engine.
     */
    private String analysisLogPath = "";

    /**
     * The mesh sources are built before the engine and the threads, so mfLoaderDirection already
     * reflects the configured mode before getMeshTimestamp or getMeshDataPath are first used.
     */
    public NTPositioningManager(Config config) {
        //// コンフィグモデルを保持する
        // コンテキストを設定する
        context = config.context;
        // 測地系を保持する
        datum = config.datum;
        // 移動手段を保持する
        transportType = config.transportType != null ? config.transportType : TransportType.CAR;

        // 位置情報計算用データパスを保持する
        mapDataPath = config.dataPath;

        // 制御部を生成する
        if (MFLoaderActionMode.SMARTLINE == config.actionMode) {
            // SMARTLINE builds both sources; setupOfflineLoader runs second, so the direction
            // starts as OFFLINE until updateDrState or switchMFLoader moves it online.
            setupOnlineLoader(config);
            setupOfflineLoader(config);
        } else if (MFLoaderActionMode.ONLINE == config.actionMode) {
            setupOnlineLoader(config);
        } else if (MFLoaderActionMode.OFFLINE == config.actionMode) {
            setupOfflineLoader(config);
        }

        // 測位エンジンラッパーの生成
        final INTNvPositioning positioning = new NTNvPositioning(this);
        // The engine wrapper gets this manager as its PositioningDataListener.
        mNvPositioning = positioning;

        // 初期位置設定情報を保持する
        this.initLocation = new NTGeoLocation();

        // 計測器を生成する
        gpsManager = createLocationManager(config);

        // 測位エンジン側に設定する
        switch (transportType) {
            case CAR:
                positioning.setTransType(INTNvPositioning.NVPOS_TRANS_TYPE.NVPOS_TRANS_CAR);
                break;
            case BICYCLE:
                positioning.setTransType(INTNvPositioning.NVPOS_TRANS_TYPE.NVPOS_TRANS_BICYCLE);
                break;
            case WALK:
                positioning.setTransType(INTNvPositioning.NVPOS_TRANS_TYPE.NVPOS_TRANS_WALK);
                break;
            case BIKE:
                positioning.setTransType(INTNvPositioning.NVPOS_TRANS_TYPE.NVPOS_TRANS_BIKE);
                break;
        }

        boolean mapMatch = false;
        // Map matching is on only for CAR with the TOKYO datum; for example, WALK with TOKYO or
        // CAR with another datum leaves it off.
        mapMatch = (transportType == TransportType.CAR && datum == NTDatum.TOKYO);
        mTokyoMode = mapMatch;

        if (mTokyoMode) {
            // ルート上のメッシュの取得数を10に設定する
            NTNvRs6RouteMatchFacade.setMaxOnRouteMeshNum(10);
        } else {
            // A limit of zero keeps route matching from collecting any on-route meshes, so
            // requestLookaheadMeshes finds no nodes.
            NTNvRs6RouteMatchFacade.setMaxOnRouteMeshNum(0);
        }

        //// 処理スレッドを起動する
        startThreads();
        // Must be assigned here because the field is final.
        dispatcher = new ResultDispatcher(context);
    }

    /**
     * 自前で設定した測位データを生成する
     *
     * @param pos 生成する位置
     * @return 測位データ
     */
    private static NTPositioningData createFakePositioningData(NTGeoLocation pos) {
        // The result is a stationary, unmatched point: direction 0, map matching disabled and the
        // stop flag set, so listeners show the initial location without movement.
        final NTGPSData gpsData = new NTGPSData(pos);
        final NTPositioningData posData = toPositioningData(gpsData);
        posData.setDirection(0);
        // 測位データ値設定
        posData.setMapMatchEnabled(false);
        posData.setStopFlg(true);
        return posData;
    }

    @SuppressWarnings("deprecation")
    private static NTPositioningData toPositioningData(NTGPSData gpsData) {
        final NTPositioningData posData = new NTPositioningData();
        posData.setPosition(gpsData.getGeoLocation().getLatitudeMillSec(),
                gpsData.getGeoLocation().getLongitudeMillSec());
        posData.setOrgGpsData(gpsData);
        return posData;
    }

    /**
     * 設定された計測方式の計測器を生成する.
     *
     * @param config コンフィグ
     * @return 計測器. 対応していない計測方式の場合はnull.
     */
    private static LocationSource createLocationManager(Config config) {
        // GPS is the only measurement type. A null device makes startPositioning return
        // immediately and isGpsEnabled return false.
        switch (config.measureType) {
            case GPS:
                return new NTGpsLocationManager(config.context);
            default:
                return null;
        }
    }

    /**
     * 測位スレッド Handler　測位データの計算を別スレッドで処理.
     */
    private class PositioningHandler extends SensorLocationHandler
    {
        /**
         * Runs on the positioning HandlerThread, so the engine work below stays off the caller's
         * thread.
         */
        public PositioningHandler(Looper looper) {
            super(looper);
        }

        /**
         * Picks one of three paths. If there has been no real fix yet, it publishes initLocation.
         * If the engine has not started positioning, it publishes the raw GPS position. Otherwise
         * it feeds the fix and sensor CSV to the engine, whose results return through
         * onPositioningData.
         */
        @Override
        void onSensorLocation(NTSensorLocation location, String csv) {

            lastLocationTime = location.getTime();

            dispatcher.post(new DispatchTask() {
            });

            // lastGeoLocation is set only by the outer onSensorLocation, so timer ticks that
            // arrive before the first real fix take this branch and keep reporting the initial
            // location.
            if (lastGeoLocation == null) {
                if (initLocation != null) {
                    // 初期位置情報から測位データを生成する
                    NTLog.verbose("PosMgr",
                            "update createFakePositioningData(mInitLocation)");
                    final NTPositioningData posData = NTPositioningManager
                            .createFakePositioningData(initLocation);
                    NTPositioningManager.this.onPositioningData(posData);
                }
            } else if (PositioningState.NONE == getPositioningState()) {
                // GPSデータから測位データを生成する
                if (NTLocationUtil.isEnableLocation(location.getGeoLocation())) {
                    NTLog.verbose("PosMgr", "update createFakePositioningData(gpsData)");
                    // Builds an NTGPSData from the fix, using the overload that takes an NTGPSData
                    // when the fix already is one.
                    NTGPSData data = location instanceof NTGPSData
                            ? new NTGPSData((NTGPSData) location) : new NTGPSData(location);
                    final NTPositioningData posData = NTPositioningManager.toPositioningData(data);
                    NTPositioningManager.this.onPositioningData(posData);
                }
            } else {
                // The engine is null after release, so any fixes still queued are ignored.
                if (mNvPositioning != null) {
                    {
                        // 加速度センサー等の値の処理
                        sensorBuffer.setTimeOffset(location.getTime());
                        // Fixed 20-slot arrays. The export calls return how many slots they
                        // filled, and only that count is passed to the engine.
                        String[] accelCsv = new String[20];
                        String[] gyroCsv = new String[20];

                        int accelCount = sensorBuffer.exportAccelCsv(accelCsv);
                        int gyroCount = sensorBuffer.exportGyroCsv(gyroCsv);
                        String[] latestCsv = new String[1];
                        latestCsv[0] = sensorBuffer.getLatestCsv();
                        // A count of 1 or 0 tells the engine whether the single latest-heading
                        // slot holds data.
                        int latestCount = (latestCsv[0] != null) ? 1 : 0;

                        // Appends the accuracy info recorded by applyZoom to this fix's CSV line
                        // before it goes to the engine.
                        csv += sensorBuffer.getAccuracy();
                        mNvPositioning.setGpsData(location, csv,
                                accelCsv, accelCount,
                                gyroCsv, gyroCount,
                                latestCsv, latestCount);
                    }
                }
            }
        }
    }

    /************************************* 測位 ***************************************/

    /**
     * 測位手法を取得する.
     *
     * @return 測位手法.
     */
    private PositioningState getPositioningState() {
        // After release the engine is null, so the state reads as NONE.
        if (mNvPositioning != null) {
            return PositioningState.get(mNvPositioning.getOperationState());
        }
        return PositioningState.NONE;
    }

    /**
     * Returns the online cache's data count or the offline source's length, depending on
     * mfLoaderDirection; the value is passed with the data path to initMM and setMFLoader.
     */
    private long getMeshTimestamp() {
        if (MFLoaderDirection.ONLINE == mfLoaderDirection) {
            return onlineMeshCache.getDataCount();
        } else {
            return offlineMeshCache.getLength();
        }
    }

    private String getMeshDataPath() {
        if (MFLoaderDirection.ONLINE == mfLoaderDirection) {
            return onlineMeshCache.getDataPath();
        } else {
            return offlineMeshCache.getDataPath();
        }
    }

    /**
     * マップマッチングを初期化する. 失敗した場合はエラーを通知する.
     */
    private void initNvPositioning() {
        // A failure sets initFailed, which stops updateDrState and startPositioning from retrying
        // initialisation until setMapMatchingEnabled(false) clears it.
        if (!mNvPositioning.initMM(getMeshTimestamp(), getMeshDataPath())) {
            notifyErrorPosSystem(NTPositioningListener.ERR_POSSYSTEM.INIT_MM);
            initFailed = true;
        }
    }

    /**
     * Set when initDR or initMM fails and checked before both are called again.
     */
    private boolean initFailed = false;

    /**
     * 指定したメッシュリスト中のキャッシュされていないメッシュのみ残す. 全てキャッシュ済みならtrueを返す.
     */
    private boolean filterMeshIds(long[] meshIds) {
        // With no online cache there is nothing to download, so every mesh counts as cached.
        if (onlineMeshCache == null) {
            return true;
        }

        // Moves the uncached non-zero ids to the front in order and zero-fills the rest in place.
        // For example, {11, 0, 22, 33} with 22 cached becomes {11, 33, 0, 0} and returns false.
        boolean cached = true;
        int id = 0;
        for (int i = 0; i < meshIds.length; i++) {
            if (0 != meshIds[i] && !onlineMeshCache.isCached(Long.toString(meshIds[i]))) {
                meshIds[id++] = meshIds[i];
                cached = false;
            }
        }
        // Zero marks an unused slot, which later filtering and requests skip.
        for (; id < meshIds.length; id++) {
            meshIds[id] = 0;
        }
        return cached;
    }


    /**
     * 要求地点に必要なメッシュ番号を取得する.
     *
     * @return 必要なメッシュが全てキャッシュ済みの場合true
     */
    private boolean updateMeshIds(NTGeoLocation location) {
        // The engine fills up to four slots; zeroing them first means any slot it leaves alone
        // reads as empty.
        final long[] meshIds = new long[4];
        clearMeshIds(meshIds);
        // On failure it reports the error and returns false, which updateMeshForLocation treats
        // like uncached meshes and answers by switching to offline.
        if (!mNvPositioning.getRequiredMeshIds(location, meshIds)) {
            notifyErrorPosSystem(NTPositioningListener.ERR_POSSYSTEM.GET_MESHID);
            return false;
        }

        return filterMeshIds(meshIds);
    }

    /**
     * True only when both caches exist, both versions are valid and they match; in ONLINE-only or
     * OFFLINE-only mode it is always false.
     */
    private boolean isMeshTableUpToDate() {
        if (offlineMeshCache != null && onlineMeshCache != null) {
            MFormatVersion onlineVersion = onlineMeshCache.getVersion();
            MFormatVersion offlineVersion = offlineMeshCache.getVersion();
            if (onlineVersion.isValid() && offlineVersion.isValid()) {
                return offlineVersion.isSameVersion(onlineVersion);
            }
        }

        return false;
    }

    /**
     * メッシュデータキャッシュのエラーを通知する
     *
     * @param error エラーコード
     */
    private void notifyErrorMFormatCache(int error) {
        // Listeners are called on whatever thread reports the error.
        NTLog.debug("PosMgr", "notifyErrorMFormatCache(" + error + ")");
        for (NTPositioningListener l : mListeners) {
            l.onErrorMFormatCache(error);
        }
    }

    /**
     * 測位・マップマッチングエラーを通知する
     *
     * @param error エラーコード
     */
    private void notifyErrorPosSystem(NTPositioningListener.ERR_POSSYSTEM error) {
        // Runs on the calling thread, which is the positioning thread for errors raised while
        // handling positioning results.
        NTLog.debug("PosMgr", "notifyErrorPosSystem(" + error + ")");
        for (NTPositioningListener l : mListeners) {
            l.onErrorPosSystem(error);
        }
    }

    /**
     * 測位スレッドを開始する
     */
    private void startThreads() {
        // 測位用スレッドを生成する
        HandlerThread hThread = new HandlerThread("NTPositioningManager[PositioningThread]");
        // The positioning thread handles every fix and tick in the order sent, so engine calls
        // from the handler never overlap.
        hThread.start();
        // 測位用スレッドでのHandlerを生成する
        mPositioningLooper = hThread.getLooper();
        // Fixes reach this handler through sendLocation from onSensorLocation and onSensorTick.
        mPositioningHandler = new PositioningHandler(mPositioningLooper);


        // サブタスク用スレッドを生成する
        hThread = new HandlerThread("NTPositioningManager[SubTaskThread]");
        // The sub-task thread runs analysis-log creation so that startMakeEventFile does not block
        // the caller or the positioning thread.
        hThread.start();
        // サブタスク用スレッドでのHandlerを生成する
        mSubTaskLooper = hThread.getLooper();
        // release removes pending work from this handler and quits its looper.
        mSubTaskHandler = new Handler(mSubTaskLooper);
    }

    /**
     * A file accessor takes precedence over the offline path. This also forces the direction to
     * OFFLINE, which is why SMARTLINE starts offline.
     */
    private void setupOfflineLoader(Config config) {
        if (config.fileAccessor != null) {
            offlineMeshCache = new AmsVersionSource(config.fileAccessor);
        } else {
            offlineMeshCache = new AmsVersionSource(config.offlinePath);
        }
        mfLoaderDirection = MFLoaderDirection.OFFLINE;
    }

    /**
     * The callbacks below may run on the updater's own thread, which is why skipCount is written
     * under meshLock.
     */
    private void setupOnlineLoader(Config config) {
        onlineMeshCache = new MFormatUpdater(config.context, config.serverPath, config.cacheSize, config.cacheConfig);
        onlineMeshCache.setCallback(new UpdateListener() {
            @Override
            public void onFailure() {
                // After a failed update, the next five updateMeshForLocation calls return early
                // before doing any mesh work.
                synchronized (meshLock) {
                    skipCount = 5;
                }
            }

            @Override
            public void onNoUpdate() {
                // Each listener's cache-error callback receives the fixed code 65534 here and
                // 65533 in onTooFrequent, separate from the codes taken from getRecordCount.
                if (mListeners != null) {
                    for (NTPositioningListener l : mListeners) {
                        l.onErrorMFormatCache(65534);
                    }
                }
            }

            @Override
            public void onTooFrequent() {
                if (mListeners != null) {
                    for (NTPositioningListener l : mListeners) {
                        l.onErrorMFormatCache(65533);
                    }
                }
            }
        });
    }

    /**
     * 測位に必要なメッシュを要求する.
     *
     * @return メッシュIDの取得に失敗した場合、または未キャッシュのメッシュがある場合true
     */
    private boolean requestMeshForLocation(NTGeoLocation location) {
        // Returns false when there is no online cache or everything is cached. Returns true when
        // id lookup failed or some mesh is uncached, in which case the caller re-checks with
        // updateMeshIds.
        if (onlineMeshCache == null) {
            return false;
        }
        NTGeoLocation[] gl = new NTGeoLocation[1];
        gl[0] = location;

        long[] meshIds = new long[4];
        clearMeshIds(meshIds);
        // Asks the engine for the mesh ids around this one location; a failure is reported and
        // treated as "not all cached".
        if (!mNvPositioning.getMeshIds(gl, meshIds, 4)) {
            notifyErrorPosSystem(NTPositioningListener.ERR_POSSYSTEM.GET_MESHID);
            return true;
        }
        // Marked before filtering so that meshes already in the cache are recorded as used too,
        // since filterMeshIds drops them from the array.
        onlineMeshCache.markUsed(meshIds);
        if (!filterMeshIds(meshIds)) {
            // 更新が必要なメッシュがある場合
            if (onlineMeshCache.requestUpdate(meshIds)) {
                NTLog.verbose("PosMgr", "around requestMesh(" + meshIds[0] + ", " + meshIds[1] + ", " + meshIds[2] + ", " + meshIds[3] + ")");
            }
        } else {
            // 全てキャッシュ済み
            return false;
        }

        return true;
    }

    /**
     * 移動履歴から前方ルートの情報を取得し、先読みでメッシュ更新を要求する.
     */
    private boolean requestLookaheadMeshes() {
        // Lookahead needs an online cache that reports ready; otherwise it returns false and
        // meshLookupCount stays at the threshold for the next try.
        if (onlineMeshCache == null) {
            return false;
        }
        if (!onlineMeshCache.isReady()) {
            return false;
        }

        // 前方のメッシュIDを最大数10で取得
        final int numberOfNode = 10;
        List<NTGeoLocation> nodeLocation = new ArrayList<NTGeoLocation>(numberOfNode);
        NTGuidanceOnRouteMeshIDResult ret[] = new NTGuidanceOnRouteMeshIDResult[numberOfNode];
        for (int i = 0; i < ret.length; i++) {
            ret[i] = new NTGuidanceOnRouteMeshIDResult();
        }
        // The route facade fills up to ten results and returns how many; a negative count means
        // failure.
        final int count = NTNvRs6RouteMatchFacade.getOnRouteMeshID(numberOfNode, ret);

        if (count < 0) {
            return false;
        }

        // ret の mesh id list より locationを生成する
        for (int i = 0; i < count; i++) {
            // Invalid entries are skipped, so the list can end up shorter than count or empty.
            if (ret[i].isValid()) {
                NTGeoLocation geoLocation = new NTGeoLocation(ret[i].getLatitude(), ret[i].getLongitude());
                nodeLocation.add(geoLocation);
            }
        }
        // listにデータなし
        if (nodeLocation.isEmpty()) {
            return false;
        }

        long[] meshIds = new long[4];
        final NTGeoLocation[] gl = nodeLocation.toArray(new NTGeoLocation[nodeLocation.size()]);

        clearMeshIds(meshIds);
        // Every route node location is passed in one call, and the engine fills at most four mesh
        // ids.
        if (!mNvPositioning.getMeshIds(gl, meshIds, 1)) {
            notifyErrorPosSystem(NTPositioningListener.ERR_POSSYSTEM.GET_MESHID);
            return false;
        }

        if (!filterMeshIds(meshIds)) {
            // 先読み用は先頭の2件のみ利用する
            final long[] lookaheadMeshIds = new long[2];
            for (int ri = 0; ri < lookaheadMeshIds.length; ri++) {
                lookaheadMeshIds[ri] = meshIds[ri];
            }

            // 更新が必要なメッシュがある場合
            if (onlineMeshCache.requestUpdate(lookaheadMeshIds)) {
                NTLog.verbose("PosMgr", "lookahead requestMesh(" + lookaheadMeshIds[0] + ", " + lookaheadMeshIds[1] + ")");
            }
        } else {
            // 全てキャッシュ済み
            return false;
        }

        // True means a lookahead request was attempted, which lets updateMeshForLocation reset
        // meshLookupCount to 0.
        return true;
    }

    /************************************* センサーデータ ***************************************/

    /**
     * 地磁気センサーを初期化する
     */
    private void startMagneticSensor() {
        // Sensors are created on first use and reused across restarts; each start call registers
        // this object again.
        if (!headingEnabled) {
            return;
        }
        // センサーマネージャを生成する
        if (magneticSensor == null) {
            magneticSensor = new LocationDispatcher(context);
        }
        // センサーの値が変化した時に受け取るリスナーを登録する
        magneticSensor.addListener(this, MAGNETIC_SENSOR_UPDATE_INTERVAL_MS);
    }

    /**
     * 加速度センサーを初期化する
     */
    private void startAccelerometer() {
        if (!headingEnabled) {
            return;
        }
        // センサーマネージャを生成する
        if (accelerationSensor == null) {
            accelerationSensor = new FixNotifier(context);
        }
        // センサーの値が変化した時に受け取るリスナーを登録する
        accelerationSensor.addListener(this, ACCEL_SENSOR_UPDATE_INTERVAL_MS);
    }

    /**
     * ジャイロスコープを初期化する
     */
    private void startGyroscope() {
        if (!headingEnabled) {
            return;
        }
        // センサーマネージャを生成する
        if (gyroSensor == null) {
            // The low-pass filter is attached only when the tracker is first created.
            gyroSensor = new HeadingTracker(context);
            gyroSensor.setFilter(new LowPassHeadingFilter());
        }
        // センサーの値が変化した時に受け取るリスナーを登録する
        gyroSensor.register(this, GYRO_SENSOR_UPDATE_INTERVAL_MS);
    }

    /**
     * 気圧計タイマースタート
     */
    private void startBarometer() {
        // The timer runs only while map matching is on; stopBarometer removes this object again.
        if (!mTokyoMode) {
            return;
        }

        if (headingTimer == null) {
            headingTimer = new TrackOverlay(context);
        }
        headingTimer.addItem(this, SENSOR_UPDATE_INTERVAL_MS);
    }

    /**
     * 磁気センサーの更新を停止する
     */
    private void stopMagneticSensor() {
        // Each stop call does nothing if its sensor was never created, so stopPositioning can run
        // before startPositioning.
        if (magneticSensor != null) {
            magneticSensor.removeListener(this);
        }
    }

    /**
     * 加速度センサーの更新を停止する
     */
    private void stopAccelerometer() {
        if (accelerationSensor != null) {
            accelerationSensor.removeListener(this);
        }
    }

    /**
     * ジャイロスコープの更新を停止する
     */
    private void stopGyroscope() {
        if (gyroSensor != null) {
            gyroSensor.unregister(this);
        }
    }

    /**
     * 気圧計タイマーストップ
     */
    private void stopBarometer() {
        if (headingTimer != null) {
            headingTimer.deleteItem(this);
        }
    }

    /**
     * Together these detect when the online cache goes from valid to invalid, so each new error
     * code is reported once instead of on every result.
     */
    private boolean lastMeshValid = true;
    private int lastErrorCode = 0;

    /**
     * Zero means an empty slot throughout the mesh handling.
     */
    private void clearMeshIds(long[] meshIds) {
        for (int i = 0; i < meshIds.length; i++) {
            meshIds[i] = 0;
        }
    }


    /************************************* メッシュ ***************************************/

    /**
     * メッシュキャッシュの優先順位
     */
    private MFLoaderDirection mfLoaderDirection = MFLoaderDirection.ONLINE;
    /**
     * メッシュデータの更新を管理するクラス
     */
    private MFormatUpdater onlineMeshCache = null;
    /**
     * Null unless the mode is OFFLINE or SMARTLINE; switchMFLoader needs both this and
     * onlineMeshCache.
     */
    private AmsVersionSource offlineMeshCache = null;

    /**
     * マップマッチングの測位メッシュを更新するタイミング
     */
    private int meshLookupCount = 0;

    /**
     * メッシュ更新のロック
     */
    private final Object meshLock = new Object();
    /**
     * Remaining updateMeshForLocation calls to skip after a failed update; it is written by the
     * update callback and read here, both under meshLock.
     */
    private int skipCount = 0;

    /**
     * DR測位中であれば、メッシュテーブルの状態に応じてマップマッチングを初期化する
     */
    private void updateDrState() {
        // Acts only while the engine is in DR with map matching on and no earlier failure. Without
        // an online cache it starts MM from offline data. With a loaded mesh table it switches to
        // online first.
        if (!initFailed && mTokyoMode && PositioningState.DR == getPositioningState()) {
            if (onlineMeshCache == null) {
                initNvPositioning();
            } else if (!onlineMeshCache.isMeshTableLoaded()) {
                // Requests the mesh table while it is still missing; the boolean only controls
                // logging.
                if (onlineMeshCache.requestMeshTable()) {
                    NTLog.verbose("PosMgr", "requestMeshTable()");
                }
                // In SMARTLINE the direction starts OFFLINE, so MM starts from offline data while
                // the table loads. In ONLINE-only mode it waits for the table.
                if (MFLoaderDirection.OFFLINE == mfLoaderDirection) {
                    initNvPositioning();
                }
            } else {
                // The direction is set before initNvPositioning so that the timestamp and path
                // come from the online cache.
                mfLoaderDirection = MFLoaderDirection.ONLINE;
                initNvPositioning();
            }
        }
    }

    /**
     * Works only when both sources exist. If setting the online loader fails it falls back to
     * offline, and if that also fails the previous direction is restored. For example, going from
     * OFFLINE to ONLINE with a failed setMFLoader retries offline and stays OFFLINE.
     */
    private void switchMFLoader(MFLoaderDirection from) {

        if (offlineMeshCache == null) {
            return;
        }
        if (onlineMeshCache == null) {
            return;
        }

        // Switching to the current direction is a no-op, so repeated calls on every positioning
        // result cost nothing.
        if (from != mfLoaderDirection) {
            MFLoaderDirection previous = mfLoaderDirection;
            mfLoaderDirection = from;
            NTLog.verbose("PosMgr", "switchMFLoader(" + mfLoaderDirection + ")");
            boolean loaderSet = mNvPositioning.setMFLoader(getMeshTimestamp(), getMeshDataPath());
            if (loaderSet == false && (MFLoaderDirection.ONLINE == mfLoaderDirection)) {
                mfLoaderDirection = MFLoaderDirection.OFFLINE;
                loaderSet = mNvPositioning.setMFLoader(getMeshTimestamp(), getMeshDataPath());
            }
            if (loaderSet == false) {
                mfLoaderDirection = previous;
                NTLog.verbose("PosMgr", "switchMFLoader(" + mfLoaderDirection + ")");
            }
        }
    }

    /**
     * Called once from startPositioning and then on every positioning result, so it works at the
     * rate of engine output.
     */
    private void updateMeshForLocation(NTGeoLocation location) {
        if (onlineMeshCache == null) {
            return;
        }

        // While skipCount is positive, the whole update, including updateDrState, is skipped.
        synchronized (meshLock) {
            // メッシュ更新失敗後は指定回数スキップする
            if (skipCount > 0) {
                skipCount--;
                return;
            }
        }

        // Runs first so that MM started here is already seen as DR_MM by the check below.
        updateDrState();

        // 測位状態の取得
        if (PositioningState.DR_MM != getPositioningState()) {
            // Mesh switching and prefetch apply only while map matching is active.
            return;
        }

        // オフラインのメッシュが最新の場合はオフラインへ切り替える
        if (isMeshTableUpToDate()) {
            // When the offline data matches the online version, the offline source is used and no
            // downloads are requested.
            switchMFLoader(MFLoaderDirection.OFFLINE);
            return;
        }

        // Uncached meshes are requested, then re-checked. If they are still missing, the engine
        // falls back to offline data. When everything needed is cached, it moves to online data.
        if (requestMeshForLocation(location)) {
            if (!updateMeshIds(location)) {
                switchMFLoader(MFLoaderDirection.OFFLINE);
            }
        } else {
            switchMFLoader(MFLoaderDirection.ONLINE);

            // 一定回数経過したら、ルート前方のメッシュの先読みを要求する
            if (LOOKAHEAD_THRESHOLD <= meshLookupCount) {
                // After ten updates, route lookahead is tried on every call until a request is
                // made.
                if (requestLookaheadMeshes()) {
                    // 初期化
                    meshLookupCount = 0;
                }
            }
        }
        // The counter stops at the threshold. After a successful lookahead it is reset to 0 and
        // then counts to 1 in the same call.
        if (LOOKAHEAD_THRESHOLD > meshLookupCount) {
            meshLookupCount++;
        }

    }

    /**
     * 精度情報をセンサーデータバッファに登録する
     */
    @Override
    public void applyZoom(float cur_scale) {
        // Stores the value with the current time; the positioning thread appends it to every fix
        // CSV it sends to the engine.
        sensorBuffer.setAccuracyInfo(cur_scale, new Date(System.currentTimeMillis()));
    }

    /**
     * 加速度センサーからのデータを登録する
     */
    @Override
    public void onFix(PositionFix event) {
        sensorBuffer.addGyro(event);
    }

    /**
     * 磁気センサーからのデータを登録する
     */
    @Override
    public void onLocationUpdate(LocationSample event) {
        sensorBuffer.addAccel(event);
    }

    /**
     * ジャイロスコープからのデータを登録する
     */
    @Override
    public void onSample(HeadingSample event) {
        // Kept until the next positioning result reads it as direction accuracy and clears it; it
        // is also exported as the single latest CSV entry.
        sensorBuffer.setLatestData(event);
    }

    /************************************* 測位manager ***************************************/

    /**
     * 測位・マップマッチングのはじまり.<br>
     * 各測位系センサーを開始する.<br>
     * 計測器からの位置更新を開始する.
     */
    public void startPositioning() {
        // Without a measurement device, nothing is started and started stays false.
        if (gpsManager == null) {
            return;
        }

        startBarometer();

        // The gyroscope starts only when heading use and gyro correction are both on.
        if (headingEnabled) {
            startMagneticSensor();  // 地磁気センサー
            startAccelerometer();  // 加速度センサーを計測開始
            if (sensorUpdatesEnabled) {
                // 地磁気補正に角速度を利用するときのみ起動する
                startGyroscope();
            }
        }
        {
            // The last known fix becomes the initial location only if it is at most 60*60*1000 =
            // 3,600,000 ms old. For example, a fix 90 minutes old is ignored and initLocation
            // keeps its earlier value.
            NTSensorLocation sensor = gpsManager.getLocation();
            if (sensor != null) {
                long now = System.currentTimeMillis();
                long diff = now - sensor.getTime();
                if (diff <= 60 * 60 * 1000) {
                    NTGeoLocation gloc = sensor.getGeoLocation();
                    // The fix is converted to Tokyo coordinates in place so that initLocation uses
                    // the same datum as later fixes.
                    if (datum == NTDatum.TOKYO) {
                        NTLocationUtil.transLocationTokyo(gloc);
                    }
                    initLocation.set(gloc);
                }
            }
        }
        // initDR is called only before positioning has started and after no earlier failure, so
        // calling startPositioning again while running does not reinitialise DR.
        if (!initFailed
                && PositioningState.NONE == getPositioningState()) {
            if (!mNvPositioning.initDR(initLocation,
                    0, this.mapDataPath)) {
                notifyErrorPosSystem(NTPositioningListener.ERR_POSSYSTEM.INIT_DR);
                initFailed = true;
            }
        }

        // The engine may already be in DR after initDR, so MM can be set up before the first fix
        // arrives.
        updateDrState();

        // Requests meshes for the initial location so that map data can load before the first fix.
        updateMeshForLocation(initLocation);

        // for GPS
        started = true;
        // Reset so that timer ticks use wall-clock time until the first real fix sets it.
        lastSensorTime = 0;
        // Fixes then arrive through onSensorLocation and are passed to the positioning thread.
        gpsManager.requestUpdates(this);
    }

    private final ResultDispatcher dispatcher;

    /**
     * 測位・マップマッチングを停止する.<br>
     * 各測位系センサーを中止する.<br>
     */
    @SuppressWarnings("deprecation")
    public void stopPositioning() {
        // GPS is only paused and the engine is left alone, so startPositioning can resume without
        // repeating the DR setup.
        if (gpsManager != null) {
            gpsManager.pause();
        }
        stopBarometer();
        stopMagneticSensor();
        stopAccelerometer();
        stopGyroscope();
        // for GPS
        started = false;
    }

    /**
     * 各種リソースの解放.<br>
     * 測位エンジンを開放する.<br>
     */
    public void release() {
        // Stops the inputs first, then ends the engine, GPS and caches, and finally quits both
        // threads. The manager cannot be restarted afterwards.
        stopPositioning();

        // Nulling the engine makes the positioning thread ignore fixes that are still queued and
        // makes the state read as NONE.
        if (mNvPositioning != null) {
            mNvPositioning.terminate();
            mNvPositioning = null;
        }
        lastGeoLocation = null;

        if (gpsManager != null) {
            gpsManager.close();
            gpsManager = null;
        }

        if (onlineMeshCache != null) {
            onlineMeshCache.release();
            onlineMeshCache = null;
        }
        if (offlineMeshCache != null) {
            offlineMeshCache.close();
            offlineMeshCache = null;
        }

        // Pending messages are removed before quitting, so queued fixes and analysis-log tasks are
        // dropped.
        mSubTaskHandler.removeCallbacksAndMessages(null);
        mSubTaskLooper.quit();

        mPositioningHandler.removeCallbacksAndMessages(null);
        mPositioningLooper.quit();

        context = null;
        roadTypeListener = null;

        // Clearing the listeners also makes onSensorLocation, onSensorTick and onPositioningData
        // return early.
        mListeners.clear();

        // マップマッチング処理で使った領域を解放する
        NTNvRs6RouteMatchFacade.deleteRoute();
        dispatcher.shutdown();
    }

    /**
     * GPSの計測インターバルをフラッシュします.
     */
    public void flushGpsData() {
        // Acts only when the device is an NTGpsLocationManager; otherwise the call is ignored.
        if (gpsManager != null && gpsManager instanceof NTGpsLocationManager) {
            NTGpsLocationManager lm = (NTGpsLocationManager) gpsManager;
            lm.useNetworkFallback();
        }
    }

    /**
     * デバイスの姿勢を設定する
     *
     * @param posture デバイスの姿勢
     */
    public void onDevicePostureChanged(DevicePosture posture) {
        // Only UpScreen is passed to the engine; every other posture is ignored.
        if (DevicePosture.UpScreen == posture) {
            mNvPositioning.initDevicePosture(INTNvPositioning.DEVICE_POSTURE.DEVICE_POSTURE_UP_SCREEN);
        }
    }

    /**
     * GPSが有効か
     */
    public boolean isGpsEnabled() {
        // Reports false when there is no device or the device is not the GPS manager.
        if (gpsManager != null && gpsManager instanceof NTGpsLocationManager) {
            NTGpsLocationManager lm = (NTGpsLocationManager) gpsManager;
            return lm.isGpsEnabled();
        }
        return false;
    }

    /**
     * ジャイロセンサを地磁気補正に利用します.
     *
     * @param on 利用する場合は TRUE.
     */
    public void setSensorUpdatesEnabled(boolean on) {
        // The flag is always stored. The gyroscope itself changes only while heading is on and
        // positioning is running; otherwise the next startPositioning applies it.
        if (on == sensorUpdatesEnabled) {
            return;
        }
        sensorUpdatesEnabled = on;

        if (!headingEnabled) {
            return;
        }

        if (started) {
            if (on) {
                startGyroscope();
            } else {
                stopGyroscope();
            }
        }
    }

    /**
     * センサーから取得したデータを使用するかを設定します.
     *
     * @param enabled 使用する場合は TRUE.
     */
    public void setHeadingEnabled(boolean enabled) {
        // Changes take effect immediately only while started; otherwise the next startPositioning
        // reads the flag.
        if (this.headingEnabled == enabled) {
            return;
        }
        this.headingEnabled = enabled;

        if (started) {
            if (enabled) {
                startMagneticSensor();
                if (sensorUpdatesEnabled) {
                    startGyroscope();
                }
            } else {
                stopMagneticSensor();
                stopGyroscope();
            }
        }
    }

    /**
     * 測位データを受け取り、リスナへ通知する.
     *
     * @param posData 測位データ.
     */
    @Override
    public void onPositioningData(NTPositioningData posData) {
        // With no listeners the whole result is dropped, including the mesh update, the road-type
        // notification and the cache-error checks.
        if (mListeners.isEmpty()) {
            return;
        }
        if (posData == null) {
            return;
        }

        // 測位無効箇所がマップマッチされるようにするためにパラメータを設定し直すので、一度再設定する.
        posData.restoreDisableMapMatchParam();

        // Each heading sample sets the direction accuracy for one result only, because it is
        // cleared right afterwards.
        HeadingSample hd = sensorBuffer.getLatestData();
        if (hd != null) {
            posData.setDirectionAccuracy(hd.getLevel());
        }
        sensorBuffer.clearLatestData();

        // GPS方位に切り替わった場合はジャイロスコープを停止する
        boolean mStop = (lastPositioningData != null && NTPositioningData.DIRECTION_MODE.MAGNETIC_HEADING == lastPositioningData.getDirectionMode()) || !posData.getStopFlg();
        if (mStop && NTPositioningData.DIRECTION_MODE.GPS == posData.getDirectionMode()) {
            stopGyroscope();
            sensorUpdatesEnabled = false;
        }

        // Kept so that the next result can compare direction modes and requestRoadTypeChange can
        // read the road flag.
        lastPositioningData = posData;

        // Mesh requests follow the reported, possibly matched, position rather than the raw GPS
        // fix.
        updateMeshForLocation(new NTGeoLocation(posData.getLatitudePosition(), posData.getLongitudePosition()));

        if (roadTypeListener != null) {
            int changeRoadResult = posData.getChangeRoadResult();
            // -1 means the road change has no result yet. A listener is notified once and then
            // dropped, so a new request must register it again.
            if (-1 < changeRoadResult) {
                roadTypeListener.notifyChangeRoadTypeStatus(NTOnRoadTypeChangeListner.OnRoadTypeChangeResult.get(changeRoadResult));
                roadTypeListener = null;
            }
        }

        for (final NTPositioningListener l : mListeners) {
            l.onUpdateLocation(posData);
        }

        // When the cache reports loaded, code 65535 is sent and the cache resumed before it is
        // paused again. An error code is reported only when the cache goes from valid to invalid
        // with a code different from the last one. For example, valid then invalid with code 3
        // reports 3 once, and later invalid results stay silent.
        if (onlineMeshCache != null) {
            if (onlineMeshCache.isLoaded()) {
                notifyErrorMFormatCache(65535);
                onlineMeshCache.resume();
            }
            boolean isValid = onlineMeshCache.isReady();
            int errCode = onlineMeshCache.getRecordCount();
            onlineMeshCache.pause();
            if (lastMeshValid && !isValid && errCode != lastErrorCode) {
                notifyErrorMFormatCache(errCode);
                lastErrorCode = errCode;
            }
            lastMeshValid = isValid;
        }

        dispatcher.post(new DispatchTask() {
        });
    }


    private interface DispatchTask {
    }

    private static final class ResultDispatcher {

        private final Object stateLock = new Object();
        private boolean closed;
        private final Context context;

        ResultDispatcher(@NonNull Context context) {
            this.context = context;
        }

        void shutdown() {
            synchronized (stateLock) {
                closed = true;
            }

        }

        void post(@NonNull final DispatchTask task) {
        }
    }

    /**
     * マップマッチング有効/無効を設定する.
     * <p/>
     * 日本測地系の場合のみ設定できる.
     */
    public void setMapMatchingEnabled(boolean tokyoEnabled) {
        // Setting the current value or using a non-Tokyo datum does nothing.
        if (tokyoEnabled == mTokyoMode) {
            return;
        }

        // 日本測地系のみ対応
        if (datum != NTDatum.TOKYO) {
            return;
        }

        mTokyoMode = tokyoEnabled;

        if (mTokyoMode) {
            // ルート上のメッシュの取得数を10に設定する
            NTNvRs6RouteMatchFacade.setMaxOnRouteMeshNum(10);
        } else {
            // 取得数を0にすることでマップマッチング処理を行わないようにする
            NTNvRs6RouteMatchFacade.setMaxOnRouteMeshNum(0);
        }

        // 測位が始まっていない場合はフラグが変わるだけになる
        if (PositioningState.NONE == getPositioningState()) {
            // Before positioning starts, only the flag and the route-mesh limit change.
            return;
        }

        // Disabling ends the engine and clears initFailed so that the startPositioning below can
        // initialise DR again. The analysis-log flag is cleared first because enableAnalysisLog
        // returns early while it is set.
        if (!mTokyoMode) {
            mNvPositioning.terminate();
            initFailed = false;

            // 解析ログが有効だった場合は再設定する
            if (analysisLogEnabled) {
                analysisLogEnabled = false;
                enableAnalysisLog(analysisLogPath);
            }
        }

        // Restarts sensors and GPS updates. When enabling, updateDrState inside it sets up MM once
        // the engine is in DR.
        startPositioning();
    }

    public boolean isMapMatchingEnabled() {
        return mTokyoMode;
    }

    /**
     * 3Dマッチングの有効/無効を設定する.
     */
    public void setThreeDMatchingEnabled(boolean enabled) {
        mNvPositioning.set3DMatchingEnabled(enabled);
    }

    /**
     * 速度推定の有効/無効を設定する.<br>
     *
     * @param enabled 設定値.
     */
    public void setVelocityEstimationEnabled(boolean enabled) {
        mNvPositioning.setEstimateVelocityEnabled(enabled);
    }

    /**
     * 一般道/有料道路を変更する.<br>
     */
    public boolean requestRoadTypeChange(RoadType roadType, NTOnRoadTypeChangeListner listner) {
        // Returns false without calling the listener when it is null or when there is no
        // positioning result yet.
        if (listner == null) {
            return false;
        }

        if (lastPositioningData != null) {
            if (RoadType.UNKNOWN == roadType) {
                synchronized (mRoadTypeLock) {
                    // UNKNOWN toggles the current road type: a result on an express road asks for
                    // GENERAL, and any other result asks for EXPRESS.
                    if (lastPositioningData.isExpressRoad()) {
                        roadType = RoadType.GENERAL;
                    } else {
                        roadType = RoadType.EXPRESS;
                    }
                }
            }
            // A positive result is passed to the listener at once and the method returns false.
            // Zero or less stores the listener for the asynchronous result in onPositioningData
            // and returns true.
            int changeResult = mNvPositioning.changeRoadType(roadType.getValue());
            if (0 < changeResult) {
                listner.notifyChangeRoadTypeStatus(NTOnRoadTypeChangeListner.OnRoadTypeChangeResult.get(changeResult));
            } else {
                this.roadTypeListener = listner;
                return true;
            }
        }
        return false;
    }

    /**
     * 初期位置を設定する.<br>
     *
     * @param location 位置情報.
     */

    public void setInitLocation(NTGeoLocation location) {
        // Null is ignored. The object is used as stored, and startPositioning may overwrite its
        // contents with a recent GPS fix.
        if (location != null) {
            this.initLocation = location;
        }
    }

    /**
     * GPS更新開始エラーを通知する
     */
    @Override
    public void onGpsUpdateStarted() {
        // Every listener's onErrorGpsUpdateStarted is called each time the device reports that
        // updates started.
        for (final NTPositioningListener l : mListeners) {
            l.onErrorGpsUpdateStarted();
        }
    }

    /************************************* データ通信 ***************************************/

    /**
     * 位置取得のタイムアウトを通知する
     */
    @Override
    public void onLocationTimeout(boolean timeout) {
        // The timeout flag is passed unchanged to every listener.
        for (final NTPositioningListener l : mListeners) {
            l.onLocationTimeout(timeout);
        }
    }

    /**
     * ログをテキストファイルに吐き出します
     *
     * @param path テキストファイル保存先のパス null指定時はログの保存を終了します
     */
    @SuppressLint("SimpleDateFormat")
    public void startLogRecording(String path) {
        // Does nothing once the engine is released; a null path turns engine logging off.
        if (mNvPositioning == null) {
            return;
        }
        if (path == null) {
            mNvPositioning.setLogPath(null);
            return;
        }

        //ディレクトリの作成
        File folder = new File(path);
        // mkdir creates only the last directory level, and its result is not checked.
        folder.mkdir();

        // The log name follows the pattern yyyy_MM_dd_HH_mm_ss, so files started in different
        // seconds do not collide.
        SimpleDateFormat y_m_d_t = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
        Date date = new Date();

        String logName = y_m_d_t.format(date);
        File logFile = new File(folder, logName + ".txt");
        try {
            logFile.createNewFile();
        } catch (IOException e) {
            NTLog.exception(getClass().getSimpleName(), e);
        }
        // The engine gets the path even if createNewFile failed.
        mNvPositioning.setLogPath(logFile.getAbsolutePath());

        try {
            if (logFile.canWrite()) {

                // FileWriter without append writes the header line "Header,2.0,<device>,<transport
                // tag>" from the start of the file.
                FileWriter fw = new FileWriter(logFile);
                String str = "Header";
                str += ",";
                str += "2.0";
                str += ",";
                str += Build.DEVICE;
                str += ",";
                str += transportType.LOG_TAG;
                str += "\n";
                try {
                    fw.write(str);
                } finally {
                    fw.close();
                }
            } else {
                System.out.println("ファイルが読み込み不可");
                // An unwritable file returns here, so the route log path is not set.
                return;
            }
        } catch (IOException e) {
            NTLog.exception(getClass().getSimpleName(), e);
        }

        // The route log goes in the same directory as "<timestamp>route.dat".
        String routeFileName = logName + "route";
        routeFileName += ".dat";
        mNvPositioning.setRouteLogPath(path, routeFileName);
    }


    /**
     * 取得した衛星情報をセンサーデータバッファに登録する。
     *
     * @param satellites 衛星情報のリスト
     */
    @Override
    public void onSatellitesUpdated(ArrayList<SatelliteInfo> satellites) {
        // The satellite CSV is stored under the same lock the GPS callbacks use, so it is attached
        // whole to the next fix's CSV line.
        synchronized (mSensorLock) {
            // 衛星情報を取得する
            sensorCsvHeader = NTSensorDataCsvConverter.gpsListToCsv(satellites);
        }
    }

    /**
     * Starts as an empty satellite CSV, so fixes before any satellite update still carry the
     * satellite columns.
     */
    private String sensorCsvHeader = NTSensorDataCsvConverter.emptyGpsCsv();

    /**
     * Builds a location that has only a time and sends it to the positioning thread. Before the
     * first real fix this makes the handler publish initLocation.
     */
    @Override
    public void onSensorTick() {
        if (mListeners.isEmpty()) {
            return;
        }
        synchronized (mSensorLock) {
            final NTSensorLocation mlocation = new NTSensorLocation();
            long t;
            // After a real fix, each tick moves the time forward by the GPS update interval and
            // stores it. For example, a fix at 10,000 ms with a 1000 ms interval gives ticks at
            // 11,000 and 12,000. Before any fix the wall clock is used and not stored.
            if (lastSensorTime > 0) {
                t = lastSensorTime + gpsManager.getUpdateIntervalMs();
                lastSensorTime = t;
            } else {
                t = System.currentTimeMillis();
            }
            mlocation.setTime(t);
            // Appends an empty satellite CSV and also resets the stored one, so satellites
            // reported before a tick are not attached to the next real fix.
            final String csv = NTSensorDataCsvConverter.sensorLocationToCsv(mlocation)
                    + (sensorCsvHeader = NTSensorDataCsvConverter.emptyGpsCsv());
            mPositioningHandler.sendLocation(mlocation, csv);
        }
    }

    /**
     * 取得したGPSをセンサーデータバッファに登録する。
     *
     * @param gloc 取得したGPSの位置情報
     */
    @Override
    public void onSensorLocation(NTSensorLocation gloc) {
        // With no listeners the fix is dropped, and neither lastGeoLocation nor lastSensorTime
        // changes.
        if (mListeners.isEmpty()) {
            return;
        }
        if (gloc == null) {
            return;
        }
        synchronized (mSensorLock) {
            // Converted before storing, so lastGeoLocation and the CSV both use Tokyo coordinates.
            if (datum == NTDatum.TOKYO) {
                NTGeoLocation gl = gloc.getGeoLocation();
                gl = NTLocationUtil.changedLocationTokyo(gl);
                gloc.setGeoLocation(gl);
            }
            // A non-null value moves the positioning handler off the initial-location branch. The
            // time anchors the tick extrapolation in onSensorTick.
            lastGeoLocation = gloc.getGeoLocation();
            lastSensorTime = gloc.getTime();
            // The satellite CSV is not cleared here, so it repeats on following fixes until a
            // satellite update or a tick replaces it.
            String csv = NTSensorDataCsvConverter.sensorLocationToCsv(gloc) + sensorCsvHeader;
            mPositioningHandler.sendLocation(gloc, csv);
        }
    }

    /*************************************解析ログ ***************************************/

    /**
     * 解析ログ保存パスを設定する(有効化).
     *
     * @param directoryPath 保存するディレクトリパス
     */
    public synchronized boolean enableAnalysisLog(@NonNull String directoryPath) {
        // Synchronized and idempotent. It returns true while already enabled and accepts only an
        // existing directory.
        if (analysisLogEnabled) {
            return true;
        }
        File file = new File(directoryPath);
        if (file.exists() && file.isDirectory()) {
            String deviceName = Build.DEVICE;
            String carName = transportType.LOG_TAG;
            mNvPositioning.setActiveLogSave(directoryPath, deviceName, carName);
            analysisLogEnabled = true;
            analysisLogPath = directoryPath;
            return true;
        }
        return false;
    }

    /**
     * Returns false unless analysis logging is enabled. Otherwise the listener is called later on
     * the sub-task thread with the path returned by the engine.
     */
    public boolean requestAnalysisLog(@NonNull AnalysisLogListener listener) {
        if (!analysisLogEnabled) {
            return false;
        }
        final AnalysisLogListener l = listener;
        mSubTaskHandler.post(new Runnable() {
            @Override
            public void run() {
                l.onAnalysisLogCreated(mNvPositioning.startMakeEventFile());
            }
        });
        return true;
    }

    /**
     * Returns the engine's result for the given directory without further checks.
     */
    public boolean checkDataPath(@NonNull String directoryPath) {
        return mNvPositioning.deleteSelroRix(directoryPath);
    }

    /**
     * 測位データを受け取るリスナーをセットする
     *
     * @param positioningDataListener 測位データを受け取るリスナー
     */
    public void addPositioningListener(NTPositioningListener positioningDataListener) {
        // Null is ignored, but the same listener added twice is notified twice.
        if (positioningDataListener != null) {
            this.mListeners.add(positioningDataListener);
        }
    }

    /**
     * Called on the sub-task thread, not the caller's thread.
     */
    public interface AnalysisLogListener {
        void onAnalysisLogCreated(@NonNull String tmpPath);
    }

}
