/*
 * Immutable result of one dead-reckoning step: every field is final and copied from a
 * DeadReckoningResultBuilder in the private constructor. The builder starts with INVAlID_DATA or
 * neutral defaults. The getters convert stored units on read, turning tenths of a degree into
 * degrees and cm/s into m/s, and pass the invalid marker through unchanged. getLocation returns
 * null unless both coordinates are valid. getCorrectionMode maps the stored int to the single
 * CORRECTION_MODE constant with that id and falls back to NONE.
 */
package com.sysazo.components.positioning2.location;

import androidx.annotation.NonNull;

import com.sysazo.components.common.location.NTGeoLocation;

/**
 * Nvino 自律測位結果のクラス
 */
public class NTDeadReckoningResult {
    /** 無効な加速度. */
    public static final float INVAlID_ACCEL = Float.MAX_VALUE;
    /** 無効値. */
    public static final int INVAlID_DATA = Integer.MAX_VALUE;
    /** 自律測位条件（enum : CORRECTION_MODE）. */
    private final int mCorrectionMode;
    /** ニュートラルゾーンの確定状態. */
    private final boolean mIsFixed;
    /** 強制確定フラグ.  */
    private final boolean mIsForceFixing;
    /** 緯度（世界測地系）. */
    private final int mLatitude;
    /** 経度（世界測地系）. */
    private final int mLongitude;
    /** 高さ（世界測地系）. */
    private final int mAltitude;
    /** 方向[0.1度単位]. */
    private final int mDirection;
    /** ニュートラルゾーンの確定以降の継続秒数 [s]. */
    private final int mStableContinueTime;
    /** ジャイロ方位系センサの偏角補正の学習進捗値.  */
    private final int mLearnRatio;
    /** ジャイロ方位系センサの偏角補正の進捗値.  */
    private final int mCorrectRatio;
    /** 気圧計から取得した気圧値[hPa].  */
    private final double mPressure;
    /** 前後加速度. */
    private final float mForwardAcceleration;
    /** 前後加速度リスト. */
    private final float[] mForwardAccelerations;
    /** 移動速度の値（単位[cm/s] ）. */
    private final long mVelocity;
    /** 取得時刻. */
    private final long mTimeStamp;
    /** 車載器を接続しているかどうか.  */
    private final boolean mIsUseCradle;
    /** キャリブレーションが完了したかどうか.  */
    private final boolean mIsCompletedCalibration;
    /** 解析済みのセンサデータ. */
    private final NTAnalyzedSensorData mAnalyzedSensorData;

    /**
     * 位置の取得
     *
     * @return 位置（緯度・経度が無効値の場合はnull）
     */
    public NTGeoLocation getLocation() {
        // Both coordinates must differ from INVAlID_DATA; a valid latitude with the longitude
        // still at Integer.MAX_VALUE yields null.
        if (mLatitude != INVAlID_DATA && mLongitude != INVAlID_DATA) {
            return new NTGeoLocation(mLatitude, mLongitude);
        }
        return null;
    }

    /**
     * Nvino 自律測位結果のコンストラクタ
     */
    public NTDeadReckoningResult() {
        // Uses a freshly defaulted builder, so the result has no location, an invalid direction
        // and velocity, mode NONE, and invalid sensor data.
        this(new DeadReckoningResultBuilder());
    }

    /**
     * Takes the builder's sensor data object and forwardAccelerations array by reference, so the
     * result shares them with the builder rather than holding copies.
     */
    private NTDeadReckoningResult(@NonNull DeadReckoningResultBuilder builder) {
        mTimeStamp = builder.timeStamp;
        mLatitude = builder.latitude;
        mLongitude = builder.longitude;
        mAltitude = builder.altitude;
        mDirection = builder.direction;
        mVelocity = builder.velocity;
        mCorrectionMode = builder.correctionMode;
        mIsFixed = builder.isFixed;
        mIsForceFixing = builder.isForceFixing;
        mStableContinueTime = builder.stableContinueTime;
        mLearnRatio = builder.learnRatio;
        mCorrectRatio = builder.correctRatio;
        mPressure = builder.pressure;
        mAnalyzedSensorData = builder.analyzedSensorData;
        mForwardAcceleration = builder.forwardAcceleration;
        mIsUseCradle = builder.isUseCradle;
        mIsCompletedCalibration = builder.isCompletedCalibration;
        mForwardAccelerations = builder.forwardAccelerations;
    }

    /**
     * 取得した高度有効値（WGS）の取得
     *
     * @return 高度（[cm] ）
     */
    public int getAltitude() {
        return mAltitude;
    }

    /**
     * センサデータの統計処理済みデータの取得
     *
     * @return センサデータの統計処理済みデータ
     */
    NTAnalyzedSensorData getAnalyzedSensorData() {
        return mAnalyzedSensorData;
    }

    /**
     * 補正レートを取得
     *
     * @return 補正完了レート
     */
    public int getCorrectRatio() {
        return mCorrectRatio;
    }

    /**
     * 自律測位条件の取得
     *
     * @return 自律測位条件
     */
    public CORRECTION_MODE getCorrectionMode() {
        // The match is by equality, not by bit test. A stored value of 3 (CONFIDENCE and
        // COORDINATE together) equals no single id and comes back as NONE, as does the default
        // INVAlID_DATA.
        return CORRECTION_MODE.getCondition(mCorrectionMode);
    }

    /**
     * 取得した方位の有効値の取得
     *
     * @return 方向[度]（無効時は無効値）
     */
    public float getDirection() {
        if (mDirection != INVAlID_DATA) {
            // Stored in tenths of a degree, so 1234 becomes 123.4 degrees.
            return (mDirection / 10.0f);
        } else {
            // Returns Integer.MAX_VALUE widened to float; comparing the result with INVAlID_DATA
            // still matches because the int is widened the same way.
            return INVAlID_DATA;
        }
    }

    /**
     * 前後方向の加速度の値の取得
     */
    public float getForwardAcceleration() {
        // Float.MAX_VALUE (INVAlID_ACCEL) when the builder value was never changed.
        return mForwardAcceleration;
    }

    /**
     * 前後方向の加速度の値リストの取得
     */
    public float[] getForwardAccelerations() {
        // Returns the stored array itself, which by default is the builder's empty array rather
        // than null; writes by a caller change this result.
        return mForwardAccelerations;
    }

    /**
     * 緯度の取得
     * 未設定の場合は無効値になります。
     *
     * @return 緯度（世界測地系）
     */
    public int getLatitude() {
        return mLatitude;
    }

    /**
     * 偏角補正の学習レートを取得
     *
     * @return 学習レート
     */
    public int getLearnRatio() {
        return mLearnRatio;
    }

    /**
     * 経度の取得
     *
     * @return 経度（世界測地系）
     */
    public int getLongitude() {
        return mLongitude;
    }

    /**
     * 移動速度の元の値を取得
     *
     * @return 移動速度[cm/s]
     */
    long getOrgVelocity() {
        // The raw cm/s value, including the INVAlID_DATA marker, for package code that needs the
        // unconverted speed.
        return mVelocity;
    }

    /**
     * 気圧値を取得
     *
     * @return 気圧値 [hPa]
     */
    public double getPressure() {
        return mPressure;
    }

    /**
     * ニュートラルゾーン確定継続時間の取得
     *
     * @return 確定状態の継続時間[秒]
     */
    public int getStableContinueTime() {
        return mStableContinueTime;
    }

    /**
     * 取得時刻取得
     *
     * @return 取得時刻
     */
    public long getTimeStamp() {
        return mTimeStamp;
    }

    /**
     * 移動速度の取得
     *
     * @return 移動速度[m/s]
     */
    public float getVelocity() {
        if (mVelocity != INVAlID_DATA) {
            // Converts cm/s to m/s, so 250 becomes 2.5.
            return (mVelocity / 100.0f);
        } else {
            // Like getDirection, hands back the invalid marker as a float rather than converting
            // it.
            return INVAlID_DATA;
        }
    }

    /**
     * キャリブレーションが完了しているかどうかを取得
     *
     * @return true:完了，false:未完了
     */
    public boolean isCompletedCalibration() {
        return mIsCompletedCalibration;
    }

    /**
     * ニュートラルゾーン の確定状態の取得
     *
     * @return true:確定完了, false:確定未完了
     */
    public boolean isFixed() {
        return mIsFixed;
    }

    /**
     * 強制確定状態かどうか取得
     *
     * @return true:強制確定時, false:強制確定でない
     */
    public boolean isForceFixing() {
        return mIsForceFixing;
    }

    /**
     * 車載器データを使用しているか取得.
     *
     * @return true:使用している
     */
    public boolean isUseCradle() {
        return mIsUseCradle;
    }

    /**
     * Nvino　自律測位条件のenumクラス.
     */
    public enum CORRECTION_MODE {
        /** 領域条件 */
        CONFIDENCE(1 << 0),
        /** 座標条件 */
        COORDINATE(1 << 1),
        /** 方向条件 */
        DIRECTION(1 << 2),
        /** パーティクル */
        PARTICLE(1 << 3),
        /** パーティクル作成見送り */
        FAILURE(1 << 4),
        /** 自律測位座標条件 */
        AUTONOMOUS_COORD(1 << 5),
        /** 自律測位方向条件 */
        AUTONOMOUS_DIR(1 << 6),
        /** 自律測位 */
        AUTONOMOUS(1 << 7),
        /** 自律測位停止条件 */
        NONE(1 << 8),
        /** 強制確定 */
        FORCE_FIX(1 << 9);

        /** 自律測位条件ID. */
        private final int mCorrectModeId;

        /**
         * 自律測位条件ID設定.
         *
         * @param conditionId 自律測位条件ID
         */
        CORRECTION_MODE(int conditionId) {
            // Each id is a distinct single bit, from 1 for CONFIDENCE to 512 for FORCE_FIX.
            mCorrectModeId = conditionId;
        }

        /**
         * 自律測位条件取得.
         *
         * @param conditionId 自律測位条件ID
         * @return 自律測位条件Enum
         */
        private static CORRECTION_MODE getCondition(int conditionId) {
            // Scans values() in declaration order and returns the first constant whose id equals
            // conditionId.
            for (CORRECTION_MODE condition : values()) {
                if (conditionId == condition.mCorrectModeId) {
                    return condition;
                }
            }
            // NONE is both the fallback for an unknown id and the constant for id 256, so the
            // result cannot tell the two cases apart.
            return NONE;
        }
    }

    /**
     * DeadReckoningResultを作成するクラス.
     */
    public static class DeadReckoningResultBuilder {

        /** 取得時刻. */
        private long timeStamp;
        /** 緯度. */
        private int latitude;
        /** 経度. */
        private int longitude;
        /** 高度[cm].  */
        private int altitude;
        /** 方位[1/10度]. */
        private int direction;
        /** 移動速度[cm/s]. */
        private long velocity;
        /** 自律測位条件(enum CORRECTION_MODE). */
        private int correctionMode;
        /** ニュートラルゾーンの確定状態. */
        private boolean isFixed;
        /** 強制確定フラグ. */
        private boolean isForceFixing;
        /** ニュートラルゾーンの確定以降の継続秒数 [s]. */
        private int stableContinueTime;
        /** ジャイロ方位系センサの偏角補正の学習進捗値. */
        private int learnRatio;
        /** ジャイロ方位系センサの偏角補正の進捗値. */
        private int correctRatio;
        /** 気圧計から取得した気圧値[hPa]. */
        private double pressure;
        /** 前後加速度. */
        private float forwardAcceleration;
        /** 前後加速度リスト. */
        private float[] forwardAccelerations;
        /** 車載器を接続しているかどうか. */
        private boolean isUseCradle;
        /** キャリブレーションが完了したかどうか. */
        private boolean isCompletedCalibration;
        /** 解析済みのセンサデータ. */
        private NTAnalyzedSensorData analyzedSensorData;

        /**
         * コンストラクタ.
         */
        public DeadReckoningResultBuilder() {
            // timeStamp and velocity are long fields but take the int marker Integer.MAX_VALUE,
            // which is the value getVelocity compares against.
            timeStamp = INVAlID_DATA;
            latitude = INVAlID_DATA;
            longitude = INVAlID_DATA;
            altitude = INVAlID_DATA;
            direction = INVAlID_DATA;
            velocity = INVAlID_DATA;
            // INVAlID_DATA matches no CORRECTION_MODE id, so an untouched mode reads as NONE.
            correctionMode = INVAlID_DATA;
            isFixed = false;
            isForceFixing = false;
            // Progress values and stable time default to 0 rather than the invalid marker, so a
            // real 0 cannot be told apart from an unset value.
            stableContinueTime = 0;
            learnRatio = 0;
            correctRatio = 0;
            pressure = 0d;
            // An invalid placeholder, so getAnalyzedSensorData does not return null by default.
            analyzedSensorData = new NTAnalyzedSensorData(false);
            forwardAcceleration = INVAlID_ACCEL;
            isUseCradle = false;
            isCompletedCalibration = false;
            // Empty rather than null, so callers can iterate getForwardAccelerations without a
            // null check.
            forwardAccelerations = new float[0];
        }
    }
}
