/*
 * Carries one positioning result as the Java side of the native POSData: coordinates, heading,
 * altitude, speed, stop flag, attributes of the matched mesh and link, status codes, the raw GPS
 * sample and the match results. Values arrive through setters or are copied wholesale from another
 * instance by set, and are read back through getters. restoreDisableMapMatchParam returns the
 * link-derived fields to their initial values when map matching is off. toString writes a fixed
 * subset as one comma-separated line. The three nested enums convert native integer codes to
 * constants and fall back to a default for codes they do not know.
 */
package com.sysazo.components.positioning.location;

import app.mformat.MFormatVersion;
import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.sensor.gps.NTGPSData;

/**
 * 位置情報取得で渡される情報まとめ.
 * NDK側のPOSDataの中身との橋渡しクラス.
 */
public class NTPositioningData {

    /**
     * Appended after every value in toString, including the last one, so each line ends with a
     * comma.
     */
    private static final String CSV_DELIMITER = ",";

    /**
     * Booleans are written as the text 1 or 0, because node only accepts numbers.
     */
    private static final String CSV_FALSE_VALUE = "0";

    private static final String CSV_TRUE_VALUE = "1";

    /**
     * mFloorCoord starts at this value and keeps it until setFloorCoord runs. A scaled input large
     * enough to saturate the int cast in setFloorCoord also yields this value.
     */
    public static final int INVALID_FLOOR_COORD = Integer.MAX_VALUE;

    /**
     * Mapmatchの現在の状態
     */
    public static enum ONLINK_STATE {
        // オンリンクしていない
        ONLINK_STATE_MAPMATCH_NOTHING(0),
        // オンリンク中 : 自信あり
        ONLINK_STATE_MAPMATCH_CONFIDENT(1),
        // オンリンク中 : 自信なし
        ONLINK_STATE_MAPMATCH_UNCONFIDENT(2),
        // オンリンク中 : 別リンクに強制マッチ中
        ONLINK_STATE_MAPMATCH_FORCECHANGE(3);

        private final int mValue;

        private ONLINK_STATE(int value) {
            mValue = value;
        }

        /**
         * Overloads the generated valueOf(String) and scans values() linearly. Any code without a
         * matching constant maps to NOTHING: for example, 3 gives FORCECHANGE but 7 gives NOTHING,
         * so isOnLink then reports false.
         */
        public static ONLINK_STATE valueOf(int value) {
            for (ONLINK_STATE state : values()) {
                if (state.mValue == value) {
                    return state;
                }
            }
            return ONLINK_STATE_MAPMATCH_NOTHING;
        }

        public int getValue() {
            return mValue;
        }
    }

    /**
     * 方位の種類
     */
    public static enum DIRECTION_MODE {
        // 磁気方位
        MAGNETIC_HEADING(0),
        // GPS方位
        GPS(1),
        // その他
        OTHER(2),;

        private int mValue;

        private DIRECTION_MODE(int value) {
            mValue = value;
        }

        /**
         * Unknown codes fall back to OTHER, the same constant the field starts with. For example,
         * -1 becomes OTHER, and toString then writes its value 2.
         */
        public static DIRECTION_MODE valueOf(int value) {
            for (DIRECTION_MODE mode : values()) {
                if (value == mode.mValue) {
                    return mode;
                }
            }
            return OTHER;
        }

        public int getValue() {
            return mValue;
        }
    }

    /**
     * 位置測位の状態
     */
    public static enum CONDITION {
        // 判断無し
        GPS_HEALTH_GOOD(0),
        // センサ補正
        GPS_HEALTH_GOOD_ASSIST_SENSOR(1),
        // センサ補正
        GPS_HEALTH_BAD_ASSIST_SENSOR(2),
        // 測位失敗
        GPS_HEALTH_BAD(3),
        // センサ測位中
        SENSOR_ESTIMATE(4),;

        private int mValue;

        private CONDITION(int value) {
            mValue = value;
        }

        /**
         * Unknown codes fall back to GPS_HEALTH_BAD (value 3), which is also the field's initial
         * condition. For example, 0 maps to GPS_HEALTH_GOOD and 9 maps to GPS_HEALTH_BAD.
         */
        public static CONDITION valueOf(int value) {
            for (CONDITION condition : values()) {
                if (value == condition.mValue) {
                    return condition;
                }
            }
            return GPS_HEALTH_BAD;
        }

        public int getValue() {
            return mValue;
        }
    }

    /**
     * 命令のインデックス.
     */
    public static final int ORDER_POSDATA_MAPMATCHENABLED = 0;
    /**
     * Each index is the previous one plus 1, counting up from 0, so ROUTEMATCHRESULT ends at 22.
     * Inserting a constant shifts every later index. These are not toString column positions:
     * toString also writes direction mode and accuracy, so altitude sits at column 8 there, while
     * ORDER_POSDATA_ALTITUDE is 6.
     */
    public static final int ORDER_POSDATA_MAPMATCHSTATE = ORDER_POSDATA_MAPMATCHENABLED + 1;
    public static final int ORDER_POSDATA_RELIABLE = ORDER_POSDATA_MAPMATCHSTATE + 1;
    public static final int ORDER_POSDATA_LATITUDE = ORDER_POSDATA_RELIABLE + 1;
    public static final int ORDER_POSDATA_LONGITUDE = ORDER_POSDATA_LATITUDE + 1;
    public static final int ORDER_POSDATA_DIRECTION = ORDER_POSDATA_LONGITUDE + 1;
    public static final int ORDER_POSDATA_ALTITUDE = ORDER_POSDATA_DIRECTION + 1;
    public static final int ORDER_POSDATA_ISSTOP = ORDER_POSDATA_ALTITUDE + 1;
    public static final int ORDER_POSDATA_MESHID = ORDER_POSDATA_ISSTOP + 1;
    public static final int ORDER_POSDATA_LINKID = ORDER_POSDATA_MESHID + 1;
    public static final int ORDER_POSDATA_PAIRLINKID = ORDER_POSDATA_LINKID + 1;
    public static final int ORDER_POSDATA_ROADATTRIBUTE = ORDER_POSDATA_PAIRLINKID + 1;
    public static final int ORDER_POSDATA_RAWROADATTRIBUTE = ORDER_POSDATA_ROADATTRIBUTE + 1;
    public static final int ORDER_POSDATA_LINKTYPE1 = ORDER_POSDATA_RAWROADATTRIBUTE + 1;
    public static final int ORDER_POSDATA_LINKTYPE2 = ORDER_POSDATA_LINKTYPE1 + 1;
    public static final int ORDER_POSDATA_LINKTOLLTYPE = ORDER_POSDATA_LINKTYPE2 + 1;
    public static final int ORDER_POSDATA_ISLINKCARONLY = ORDER_POSDATA_LINKTOLLTYPE + 1;
    public static final int ORDER_POSDATA_CHANGEROADRESULT = ORDER_POSDATA_ISLINKCARONLY + 1;
    public static final int ORDER_POSDATA_VELOCITY = ORDER_POSDATA_CHANGEROADRESULT + 1;
    public static final int ORDER_POSDATA_FLOORCOORD = ORDER_POSDATA_VELOCITY + 1;
    public static final int ORDER_POSDATA_ISUSECRADLE = ORDER_POSDATA_FLOORCOORD + 1;
    public static final int ORDER_POSDATA_ERRORCODE = ORDER_POSDATA_ISUSECRADLE + 1;
    public static final int ORDER_POSDATA_ROUTEMATCHRESULT = ORDER_POSDATA_ERRORCODE + 1;

    /** Mapmatchが有効な状況にあるかどうか */
    private boolean mIsMapMatchEnabled = false;

    /** 最後に取得された測位データがオンリンク状態と判断されたか */
    private ONLINK_STATE mOnLinkState = ONLINK_STATE.ONLINK_STATE_MAPMATCH_NOTHING;

    /** 測位データが信頼できるかどうか(connect用) */
    private boolean mIsReliable = false;

    /** 端末の緯度[ms] */
    private int mLatitude = Integer.MAX_VALUE;

    /** 端末の経度[ms] */
    private int mLongitude = Integer.MAX_VALUE;

    /** 進行方向0〜360deg(磁気方位の時は0deg=北) */
    private int mDirection = 0xFFFF;

    /**
     * 方向情報のどこから来たものか
     */
    private DIRECTION_MODE mDirMode = DIRECTION_MODE.OTHER;

    /**
     * 方位の正確さ [0:0%, 1:0.05%, 2:0.1%, 3:0.15%,...)
     */
    private int mDirAccuracy = -1;

    /** 標高[mm] or [0.10m] */
    private int mAltitude = Integer.MAX_VALUE;

    /**
     * 停車中フラグ<br />
     * true:停車中, false:走行中
     */
    private boolean mIsStop = false;

    /**
     * マッチングしたMeshID
     */
    private long mMatchingMeshID = -1;

    /**
     * マッチングしたLinkID
     */
    private long mMatchingLinkID = -1;

    /**
     * マッチングしたパイリングLinkID
     */
    private long mMatchingPairLinkID = -1;

    /**
     * RoadAttribute<br />
     * 0:不明<br />
     * 1:高速道路/都市高速道路<br />
     * 2:有料道路<br />
     * 3:一般国道<br />
     * 4:都道府県道<br />
     * 5:主要地方道<br />
     * 6:幹線道路<br />
     * 7:一般道
     */
    private int mRoadAttribute = 0xFFFF;

    /**
     * mmnaviに渡す前のRoadAttribute<br />
     * 0:不明<br />
     * 1:高速道路/都市高速道路<br />
     * 2:有料道路<br />
     * 3:一般国道<br />
     * 4:都道府県道<br />
     * 5:主要地方道<br />
     * 6:幹線道路<br />
     * 7:一般道
     */
    private int mRawRoadAttribute = 0xFFFF;

    /**
     * LinkType1<br />
     * 0:未定義<br />
     * 1:高速道路本線<br />
     * 2:高速道路以外本線<br />
     * 3:ランプ<br />
     * 4:渡船<br />
     * 5:トンネル
     */
    private int mLinkType = 0xFFFF;

    /**
     * LinkType2
     * 0:未定義<br />
     * 1:平面<br />
     * 2:高架<br />
     * 3:高架下<br />
     * 4:駐車場<br />
     * 8:地下<br />
     * 9:地下駐車場
     */
    private int mLinkType2 = 0xFFFF;

    /**
     * リンクの有料道路種別<br />
     * 0:無料<br />
     * 1:有料<br />
     * 2:ETCのみ<br />
     * 255:不明
     */
    private int mLinkTollType = 0xFFFF;

    /**
     * リンクが自動車専用かを表すフラグ.<br />
     * 有効な値は下記の二つ<br />
     * true : 自動車専用<br />
     * false : 自動車専用以外
     */
    private boolean mIsLinkCarOnly = false;

    /**
     * 道路乗換の方法を表す値.<br />
     * 不有効な値の場合 : -1<br />
     * 道路乗換をした場合 : 0<br />
     * ランプ乗換を行った場合 : ランプリンクのID<br />
     */
    private int mChangeRoadResult = -1;

    /**
     * マップマッチに渡した生の測位データ.
     */
    private NTGPSData mOrgGpsData = null;

    /**
     * MFormatのバージョン.<br />
     */
    private MFormatVersion mMFVersion = null;

    /**
     * 速度
     */
    private long mVelocity = -1;

    /**
     * 測位の状態
     */
    private CONDITION mCondition = CONDITION.GPS_HEALTH_BAD;

    /**
     * アクセラレーション前後[mm/s^2]
     */
    private float mAccelerationFront = 0;

    /**
     * アクセラレーション左右[mm/s^2]
     */
    private float mAccelerationSideWays = 0;

    /**
     * フロア座標
     */
    private int mFloorCoord = INVALID_FLOOR_COORD;

    /**
     * クレードルを使用しているか
     */
    private boolean mIsUseCradle = false;

    /**
     * 急カーブで測位位置を補正した場合
     */
    private boolean mIsSmoothTurnActive = false;

    /**
     * ERRORCODE<br />
     * 0   :   エラー無し<br />
     * 0x0101  :   GPSへの接続を拒否された<br />
     * 0x0102  :   RequestNITIMEにて2回目リクエスト<br />
     * 0x0103  :   RequestNITIME開始前にUpdateGPSを呼んだ<br />
     * 0x0201  :   NITIMEリクエスト失敗時<br />
     * 0x0202  :   NITIMEリクエスト時に不正な引数<br />
     * 0x0203  :   NITIMEリクエスト時点でGPS接続済みだった<br />
     * 0x0204  :   NITIMEリクエスト時にNITIME測位中<br />
     * 0x0301  :   測位系の初期化に失敗した(廃止予定)<br />
     * 0x0401  :   測位失敗(データ無し)<br />
     * 0x0402  :   緯度経度が不正な値<br />
     * 0x0403  :   測位時刻が不正な値<br />
     * 0x0405  :   測定要因（標高）が不正な値<br />
     * 0x0406  :   測定要因（水平測定誤差）が無効な値<br />
     * 0x0407  :   測定要因（垂直測定誤差）が無効な値<br />
     * 0x0408  :   GPS端末自身がエラーを発行（フレーム異常）<br />
     * 0x0409  :   GPS端末自身がエラーを発行（リトライ、フレーム異常）<br />
     * 0x040A  :   測定要因（速度）が不正な値<br />
     * 0x040B  :   測定要因（垂直測定誤差）が不正な値<br />
     * 0x0501  :   予期せぬ例外が発生した<br />
     * 0x0502  :   【Sensor】NDK層初期化で失敗<br />
     * 0x0503  :   【Sensor】初期パラメータ異常<br />
     * 0x0504  :   【Sensor】ミリ秒の桁が異常
     */
    private int mErrorCode = 0;

    /**
     * 測位データのマップマッチ結果.
     */
    private NTMapMatchResult mMapMatchResult = null;

    /**
     * 測位データのルートマッチ結果.
     */
    private NTRouteMatchResult mRouteMatchResult = null;

    /**
     * Returns false for null, or when both coordinates are -1. Otherwise NTGPSData.isValidLocation on the
     * raw GPS data decides. A fresh instance holds Integer.MAX_VALUE coordinates, so it does not
     * count as empty.
     */
    public static boolean isEnableLocation(NTPositioningData data) {
        if (data == null || data.isEmpty()) {
            return false;
        }
        // The result rests on the raw GPS sample, not on mLatitude or mLongitude. Coordinates
        // changed through setPosition affect it only through the -1/-1 empty check.
        return NTGPSData.isValidLocation(data.getOrgGpsData());
    }

    /**
     * マップマッチ無効時に不要なパラメータを削除
     */
    public void restoreDisableMapMatchParam() {
        // The values written here match the field initializers, so after this call the link fields
        // look as if no match was stored. Call it after setMapMatchEnabled, since it reads that
        // flag. On-link state, reliability and both match results are left as they are.
        if (!mIsMapMatchEnabled) {
            mMatchingMeshID = -1;
            mMatchingLinkID = -1;
            mMatchingPairLinkID = -1;
            mRoadAttribute = 0xFFFF;
            mRawRoadAttribute = 0xFFFF;
            mLinkType = 0xFFFF;
            mLinkType2 = 0xFFFF;
            mLinkTollType = 0xFFFF;
            mIsLinkCarOnly = false;
            mChangeRoadResult = -1;
        }
    }

    /**
     * 新しい測位データをセットする.
     * @param sysPosData 新しい測位データ
     */
    public void set(NTPositioningData sysPosData) {
        // A null source leaves every field of this instance unchanged.
        if (sysPosData == null) {
            return;
        }

        // Assigns each instance field in turn, so a field added to the class must also be added
        // here or it keeps its old value. Object fields such as the GPS data, MFormat version and
        // match results are shared by reference with the source instance, not duplicated.
        mIsMapMatchEnabled = sysPosData.mIsMapMatchEnabled;
        mOnLinkState = sysPosData.mOnLinkState;
        mIsReliable = sysPosData.mIsReliable;
        mLatitude = sysPosData.mLatitude;
        mLongitude = sysPosData.mLongitude;
        mDirection = sysPosData.mDirection;
        mDirMode = sysPosData.mDirMode;
        mDirAccuracy = sysPosData.mDirAccuracy;
        mAltitude = sysPosData.mAltitude;
        mIsStop = sysPosData.mIsStop;
        mMatchingMeshID = sysPosData.mMatchingMeshID;
        mMatchingLinkID = sysPosData.mMatchingLinkID;
        mMatchingPairLinkID = sysPosData.mMatchingPairLinkID;
        mRoadAttribute = sysPosData.mRoadAttribute;
        mRawRoadAttribute = sysPosData.mRawRoadAttribute;
        mLinkType = sysPosData.mLinkType;
        mLinkType2 = sysPosData.mLinkType2;
        mLinkTollType = sysPosData.mLinkTollType;
        mIsLinkCarOnly = sysPosData.mIsLinkCarOnly;
        mChangeRoadResult = sysPosData.mChangeRoadResult;
        mOrgGpsData = sysPosData.mOrgGpsData;
        mMFVersion = sysPosData.mMFVersion;
        mVelocity = sysPosData.mVelocity;
        mCondition = sysPosData.mCondition;
        mFloorCoord = sysPosData.mFloorCoord;
        mIsUseCradle = sysPosData.mIsUseCradle;
        mIsSmoothTurnActive = sysPosData.mIsSmoothTurnActive;
        mAccelerationFront = sysPosData.mAccelerationFront;
        mAccelerationSideWays = sysPosData.mAccelerationSideWays;
        mErrorCode = sysPosData.mErrorCode;
        mMapMatchResult = sysPosData.mMapMatchResult;
        mRouteMatchResult = sysPosData.mRouteMatchResult;
    }

    /**
     * 位置データをセットする.
     * @param latitude 緯度
     * @param longitude 経度
     */
    public void setPosition(int latitude, int longitude) {
        mLatitude = latitude;
        mLongitude = longitude;
    }

    /**
     * The int arguments are widened to long, so node(5) gives "5,", and node(0xFFFF) gives
     * "65535,".
     */
    private String node(long value) {
        return value + CSV_DELIMITER;
    }

    /**
     * CSV形式にしたStringを返す.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(mIsMapMatchEnabled ? CSV_TRUE_VALUE : CSV_FALSE_VALUE);
        builder.append(CSV_DELIMITER);
        builder.append(node(mOnLinkState.getValue()));
        builder.append(node(mIsReliable ? 1 : 0));
        builder.append(node(mLatitude));
        builder.append(node(mLongitude));
        builder.append(node(mDirection));
        builder.append(node(mDirMode.getValue()));
        builder.append(node(mDirAccuracy));
        builder.append(node(mAltitude));
        // Booleans use an explicit append of the delimiter instead of node, because node takes a
        // number.
        builder.append(mIsStop ? CSV_TRUE_VALUE : CSV_FALSE_VALUE).append(CSV_DELIMITER);
        builder.append(node(mMatchingMeshID));
        builder.append(node(mMatchingLinkID));
        builder.append(node(mMatchingPairLinkID));
        builder.append(node(mRoadAttribute));
        builder.append(node(mRawRoadAttribute));
        builder.append(node(mLinkType));
        builder.append(node(mLinkType2));
        builder.append(node(mLinkTollType));
        builder.append(mIsLinkCarOnly ? CSV_TRUE_VALUE : CSV_FALSE_VALUE).append(CSV_DELIMITER);
        builder.append(node(mChangeRoadResult));
        builder.append(node(mVelocity));
        builder.append(node(mCondition.getValue()));
        // For a fresh instance the line reads
        // 0,0,0,2147483647,2147483647,65535,2,-1,2147483647,0,-1,-1,-1,65535,65535,65535,65535,65535,0,-1,-1,3,
        // with a trailing comma. Floor coordinate, cradle, smooth-turn, acceleration, error code,
        // GPS data, version and match results are not written.
        return builder.toString();
    }

    /*
     * ======================================================================
     * public関数
     * ======================================================================
     */

    /**
     * 位置情報を生成する.
     * @return 生成された位置情報
     */
    public NTGeoLocation createLocation() {
        // Builds the location from the stored values as they are, so a fresh instance yields
        // Integer.MAX_VALUE for both coordinates.
        return new NTGeoLocation(mLatitude, mLongitude);
    }

    public float getAccelerationFront() {
        return mAccelerationFront;
    }

    public float getAccelerationSideWays() {
        return mAccelerationSideWays;
    }

    public int getAltitude() {
        return mAltitude;
    }

    public int getChangeRoadResult() {
        return mChangeRoadResult;
    }

    public CONDITION getCondition() {
        return mCondition;
    }

    public int getDirection() {
        return mDirection;
    }

    public int getDirectionAccuracy() {
        return mDirAccuracy;
    }

    public DIRECTION_MODE getDirectionMode() {
        return mDirMode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    /**
     * フロア座標の取得.
     * @return フロア座標.
     * @see NTPositioningData#INVALID_FLOOR_COORD
     */
    public int getFloorCoord() {
        // Holds ten times the float given to setFloorCoord, truncated toward zero, or
        // INVALID_FLOOR_COORD if that setter never ran.
        return mFloorCoord;
    }

    public boolean getIsUseCradle() {
        return mIsUseCradle;
    }

    public int getLatitudePosition() {
        return mLatitude;
    }

    public int getLinkTollType() {
        return mLinkTollType;
    }

    public int getLinkType() {
        return mLinkType;
    }

    public int getLinkType2() {
        return mLinkType2;
    }

    public int getLongitudePosition() {
        return mLongitude;
    }

    public MFormatVersion getMFVersion() {
        return mMFVersion;
    }

    public boolean getMapMatchEnabled() {
        return mIsMapMatchEnabled;
    }

    public NTMapMatchResult getMapMatchResult() {
        return mMapMatchResult;
    }

    public long getMatchingLink() {
        return mMatchingLinkID;
    }

    public long getMatchingMesh() {
        return mMatchingMeshID;
    }

    public long getMatchingPairLink() {
        return mMatchingPairLinkID;
    }

    public ONLINK_STATE getOnLinkState() {
        return mOnLinkState;
    }

    public NTGPSData getOrgGpsData() {
        return mOrgGpsData;
    }

    public int getRawRoadAttribute() {
        return mRawRoadAttribute;
    }

    public boolean getReliable() {
        return mIsReliable;
    }

    public int getRoadAttribute() {
        return mRoadAttribute;
    }

    public NTRouteMatchResult getRouteMatchResult() {
        return mRouteMatchResult;
    }

    public boolean getStopFlg() {
        return mIsStop;
    }

    public long getVelocity() {
        return mVelocity;
    }

    public boolean isEmpty() {
        // Both coordinates must be -1. A single -1, or the initial Integer.MAX_VALUE pair, does
        // not count as empty.
        return mLatitude == -1 && mLongitude == -1;
    }

    /**
     * 高速道路を走行しているかを取得.
     * @return 現在位置が高速道路の場合はtrue
     */
    public boolean isExpressRoad() {
        // True only for attribute codes 1 and 2, so toll roads count along with expressways. The
        // initial 0xFFFF and every other code give false.
        return mRoadAttribute == 1 || mRoadAttribute == 2;
    }

    public boolean isIsLinkCarOnly() {
        return mIsLinkCarOnly;
    }

    public boolean isOnLink() {
        // Any state other than NOTHING counts as on link, including the unconfident state and a
        // forced match to another link.
        return ONLINK_STATE.ONLINK_STATE_MAPMATCH_NOTHING != mOnLinkState;
    }

    public boolean isSmoothTurnActive() {
        return mIsSmoothTurnActive;
    }

    public void setAccelerationFront(float accelerationFront) {
        this.mAccelerationFront = accelerationFront;
    }

    public void setAltitude(int altitude) {
        this.mAltitude = altitude;
    }

    public void setChangeRoadResult(int changeRoadResult) {
        this.mChangeRoadResult = changeRoadResult;
    }

    public void setCondition(CONDITION condition) {
        this.mCondition = condition;
    }

    public void setDirection(int direction) {
        this.mDirection = direction;
    }

    public void setDirectionAccuracy(int directionAccuracy) {
        this.mDirAccuracy = directionAccuracy;
    }

    public void setDirectionMode(DIRECTION_MODE directionMode) {
        this.mDirMode = directionMode;
    }

    public void setErrorCode(int errorCode) {
        this.mErrorCode = errorCode;
    }

    public void setFloorCoord(float floorCoord) {
        // Scales by 10 and truncates toward zero: 2.5f stores 25 and -1.27f stores -12. Inputs
        // beyond the int range saturate to Integer.MAX_VALUE or MIN_VALUE, and NaN stores 0.
        this.mFloorCoord = (int) (floorCoord * 10.0);
    }

    public void setIsLinkCarOnly(boolean isLinkCarOnly) {
        this.mIsLinkCarOnly = isLinkCarOnly;
    }

    public void setIsUseCradle(boolean isUseCradle) {
        this.mIsUseCradle = isUseCradle;
    }

    public void setLatitude(int latitude) {
        this.mLatitude = latitude;
    }

    public void setLinkTollType(int linkTollType) {
        this.mLinkTollType = linkTollType;
    }

    public void setLinkType(int linkType) {
        this.mLinkType = linkType;
    }

    public void setLinkType2(int linkType2) {
        this.mLinkType2 = linkType2;
    }

    public void setLongitude(int longitude) {
        this.mLongitude = longitude;
    }

    public void setMFVersion(MFormatVersion mformatVersion) {
        this.mMFVersion = mformatVersion;
    }

    public void setMapMatchEnabled(boolean mapMatchEnabled) {
        this.mIsMapMatchEnabled = mapMatchEnabled;
    }

    public void setMatchingLink(long matchingLink) {
        this.mMatchingLinkID = matchingLink;
    }

    public void setMatchingMesh(long matchingMesh) {
        this.mMatchingMeshID = matchingMesh;
    }

    public void setOnLinkState(int onLinkState) {
        // The native integer code goes through ONLINK_STATE.valueOf, so an unrecognised code is
        // stored as NOTHING rather than rejected.
        this.mOnLinkState = ONLINK_STATE.valueOf(onLinkState);
    }

    public void setOrgGpsData(NTGPSData orgGpsData) {
        this.mOrgGpsData = orgGpsData;
    }

    public void setPairLinkId(long pairLinkId) {
        this.mMatchingPairLinkID = pairLinkId;
    }

    public void setRawRoadAttribute(int rawroadAttribute) {
        this.mRawRoadAttribute = rawroadAttribute;
    }

    public void setReliable(boolean isReliable) {
        this.mIsReliable = isReliable;
    }

    public void setRoadAttribute(int roadAttribute) {
        this.mRoadAttribute = roadAttribute;
    }

    public void setRouteMatchResult(NTRouteMatchResult routeMatchResult) {
        this.mRouteMatchResult = routeMatchResult;
    }

    public void setStopFlg(boolean isStop) {
        this.mIsStop = isStop;
    }

    public void setVelocity(long velocity) {
        this.mVelocity = velocity;
    }

}
