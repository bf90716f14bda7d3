/*
 * Holds the per-interval sensor summary carried by NTDeadReckoningResult: eight statistics objects
 * for accelerometer components, plus gyro angular velocity, sample counts and two gyro- and
 * accelerometer-derived flags. Getters are public while setters are package-private, so only code
 * in this package fills an instance after construction. Validity is fixed once in the constructor
 * and no setter can change it. The no-argument form yields an invalid instance, which the
 * dead-reckoning builder uses as its default.
 */
package com.sysazo.components.positioning2.location;

/**
 * センサデータの統計処理済みデータのクラス
 */
public class NTAnalyzedSensorData {

    /** 単位時間当たりの加速度センサ加速度の統計処理データ（左右成分）. */
    private NTStatisticAnalyzeData mAnalyzeAccelX;
    /** 単位時間当たりの加速度センサ加速度の統計処理データ（前後成分）. */
    private NTStatisticAnalyzeData mAnalyzeAccelY;
    /** 単位時間当たりの加速度センサ加速度の統計処理データ（左右前後平面内最大成分）. */
    private NTStatisticAnalyzeData mAnalyzeAccelXY;
    /** 単位時間当たりの加速度センサ加速度の統計処理データ（上下成分）. */
    private NTStatisticAnalyzeData mAnalyzeAccelZ;
    /** 単位時間当たりの加速度センサ加速度の統計処理データ（前後高さ依存降威光成分）. */
    private NTStatisticAnalyzeData mAnalyzeAccelOrgX;
    /** 単位時間当たりの加速度センサ加速度の統計処理データ（左右高さ依存降威光成分）. */
    private NTStatisticAnalyzeData mAnalyzeAccelOrgY;
    /** 単位時間当たりの加速度センサ加速度の統計処理データ（左右前後平面内最大成分 高さ依存降威光成分）. */
    private NTStatisticAnalyzeData mAnalyzeAccelOrgXY;
    /** 単位時間当たりの加速度センサ加速度の統計処理データ（上下 高さ依存降威光成分）. */
    private NTStatisticAnalyzeData mAnalyzeAccelOrgZ;
    /** 加速度センサ測定回数. */
    private int mAccelSensorCount;
    /** ジャイロ角速度. */
    private int mGyroAngleVelocity;
    /** ジャイロセンサ測定回数. */
    private int mGyroSensorCount;
    /** ジャイロセンサから推定した静止状態. */
    private boolean mIsStopFromGyro;
    /** 加速度センサから単位時間当たりの移動量を推定可能かどうか. */
    private boolean mCanEstimableVelocityFromAccel;
    /** データ有効フラグ. */
    private final boolean mIsValid;

    /**
     * 無効な解析済みセンサデータ作成.
     */
    public NTAnalyzedSensorData() {
        // Delegates with false, so isValid reports false while every statistics object, count and
        // flag still holds its starting value.
        this(false);
    }

    /**
     * 解析済みセンサデータ作成.
     */
    public NTAnalyzedSensorData(boolean isValid) {
        // mIsValid is final, so the validity chosen here holds for the life of the object whatever
        // the setters later store.
        mIsValid = isValid;

        // 各種加速度の統計処理データ
        mAnalyzeAccelX = new NTStatisticAnalyzeData();
        // Each component gets its own fresh statistics object, so every getter returns non-null
        // until a setter stores null, and replacing one component never affects another.
        mAnalyzeAccelY = new NTStatisticAnalyzeData();
        mAnalyzeAccelXY = new NTStatisticAnalyzeData();
        mAnalyzeAccelZ = new NTStatisticAnalyzeData();
        mAnalyzeAccelOrgX = new NTStatisticAnalyzeData();
        mAnalyzeAccelOrgY = new NTStatisticAnalyzeData();
        mAnalyzeAccelOrgXY = new NTStatisticAnalyzeData();
        mAnalyzeAccelOrgZ = new NTStatisticAnalyzeData();

        // 静止状態推定
        mIsStopFromGyro = false;

        // 推測移動量
        mCanEstimableVelocityFromAccel = false;

        // 各センサの値・取得回数
        mAccelSensorCount = 0;
        // Counts and gyro angular velocity start at zero, which is what a caller sees when the
        // setters are never called.
        mGyroAngleVelocity = 0;
        mGyroSensorCount = 0;
    }

    /**
     * 加速度センサから単位時間当たりの移動量を推定できるか取得する.
     *
     * @return true:加速度センサから単位時間当たりの移動量を推定できる.
     */
    public boolean canEstimableVelocityFromAccel() {
        // Starts false and changes only through setCanEstimableVelocityFromAccel.
        return mCanEstimableVelocityFromAccel;
    }

    /**
     * 加速度測定回数の取得
     *
     * @return 加速度センサ測定回数
     */
    public int getAccelSensorCount() {
        // Holds whatever the last setAccelSensorCount call stored; the setter does not check it
        // against the statistics objects.
        return mAccelSensorCount;
    }

    /**
     * 単位時間当たりの前後加速平均（高さ依存降威光補正値＋重力加速度）の取得
     *
     * @return 単位時間当たりの前後加速平均（高さ依存降威光補正値＋重力加速度）
     */
    public NTStatisticAnalyzeData getAnalyzeAccelOrgX() {
        // Returns the stored reference itself, so changes a caller makes through it show up in
        // this object.
        return mAnalyzeAccelOrgX;
    }

    /**
     * 単位時間当たりの左右前後平面内加速平均（高さ依存降威光補正値＋重力加速度）の取得
     *
     * @return 単位時間当たりの左右前後平面内加速平均（高さ依存降威光補正値＋重力加速度）
     */
    public NTStatisticAnalyzeData getAnalyzeAccelOrgXY() {
        return mAnalyzeAccelOrgXY;
    }

    /**
     * 単位時間当たりの左右加速平均（高さ依存降威光補正値＋重力加速度）の取得
     *
     * @return 単位時間当たりの左右加速平均（高さ依存降威光補正値＋重力加速度）
     */
    public NTStatisticAnalyzeData getAnalyzeAccelOrgY() {
        return mAnalyzeAccelOrgY;
    }

    /**
     * 単位時間当たりの上下加速平均（高さ依存降威光補正値＋重力加速度）の取得
     *
     * @return 単位時間当たりの上下加速平均（高さ依存降威光補正値＋重力加速度）
     */
    public NTStatisticAnalyzeData getAnalyzeAccelOrgZ() {
        return mAnalyzeAccelOrgZ;
    }

    /**
     * 単位時間当たりの前後加速の統計処理データの取得
     *
     * @return 単位時間当たりの前後加速の統計処理データ
     */
    public NTStatisticAnalyzeData getAnalyzeAccelX() {
        // Like the other statistics getters, returns the stored object, not a copy.
        return mAnalyzeAccelX;
    }

    /**
     * 単位時間当たりの左右前後平面内加速の統計処理データの取得
     *
     * @return 単位時間当たりの左右前後平面内加速の統計処理データ
     */
    public NTStatisticAnalyzeData getAnalyzeAccelXY() {
        return mAnalyzeAccelXY;
    }

    /**
     * 単位時間当たりの左右加速の統計処理データの取得
     *
     * @return 単位時間当たりの左右加速の統計処理データ
     */
    public NTStatisticAnalyzeData getAnalyzeAccelY() {
        return mAnalyzeAccelY;
    }

    /**
     * 単位時間当たりの上下加速の統計処理データの取得
     *
     * @return 単位時間当たりの上下加速の統計処理データ
     */
    public NTStatisticAnalyzeData getAnalyzeAccelZ() {
        return mAnalyzeAccelZ;
    }

    /**
     * ジャイロから算出した角速度の取得.
     *
     * @return ジャイロから算出した角速度
     */
    public int getGyroAngleVelocity() {
        // An int stored by the setter without scaling, so its unit is whatever the caller passes.
        return mGyroAngleVelocity;
    }

    /**
     * ジャイロセンサから角速度・回転角度を求めた回数の取得.
     *
     * @return ジャイロセンサから角速度・回転角度を求めた回数
     */
    public int getGyroSensorCount() {
        return mGyroSensorCount;
    }

    /**
     * ジャイロセンサから静止状態を推定した場合の判定フラグの取得
     *
     * @return 静止状態フラグ
     */
    public boolean isStopFromGyro() {
        // Starts false and changes only through setStopFromGyro.
        return mIsStopFromGyro;
    }

    /**
     * データの有効性を取得する.
     *
     * @return true:有効.
     */
    public boolean isValid() {
        // Fixed at construction; invalid data still carries default statistics objects rather than
        // nulls.
        return mIsValid;
    }

    /**
     * 加速度センサの測定回数の設定
     *
     * @param count 加速度センサの測定回数
     */
    void setAccelSensorCount(int count) {
        // Package-private like every setter here, so code outside this package can read an
        // instance but not change it.
        this.mAccelSensorCount = count;
    }

    /**
     * 単位時間当たりの前後加速平均（高さ依存降威光補正値＋重力加速度）の設定
     *
     * @param data 単位時間当たりの前後加速平均（高さ依存降威光補正値＋重力加速度）
     */
    void setAnalyzeAccelOrgX(NTStatisticAnalyzeData data) {
        // Stores the given reference without copying; passing null makes getAnalyzeAccelOrgX
        // return null.
        this.mAnalyzeAccelOrgX = data;
    }

    /**
     * 単位時間当たりの左右前後平面内加速平均（高さ依存降威光補正値＋重力加速度）の設定
     *
     * @param data 単位時間当たりの左右前後平面内加速平均（高さ依存降威光補正値＋重力加速度）
     */
    void setAnalyzeAccelOrgXY(NTStatisticAnalyzeData data) {
        this.mAnalyzeAccelOrgXY = data;
    }

    /**
     * 単位時間当たりの左右加速平均（高さ依存降威光補正値＋重力加速度）の設定
     *
     * @param data 単位時間当たりの左右加速平均（高さ依存降威光補正値＋重力加速度）
     */
    void setAnalyzeAccelOrgY(NTStatisticAnalyzeData data) {
        this.mAnalyzeAccelOrgY = data;
    }

    /**
     * 単位時間当たりの上下加速平均（高さ依存降威光補正値＋重力加速度）の設定
     *
     * @param data 単位時間当たりの上下加速平均（高さ依存降威光補正値＋重力加速度）
     */
    void setAnalyzeAccelOrgZ(NTStatisticAnalyzeData data) {
        this.mAnalyzeAccelOrgZ = data;
    }

    /**
     * 単位時間当たりの前後加速の統計処理データの設定
     *
     * @param data 単位時間当たりの前後加速の統計処理データ
     */
    void setAnalyzeAccelX(NTStatisticAnalyzeData data) {
        // Replaces the object created in the constructor; later changes the caller makes to data
        // are visible through getAnalyzeAccelX.
        this.mAnalyzeAccelX = data;
    }

    /**
     * 単位時間当たりの左右前後平面内加速の統計処理データの設定
     *
     * @param data 単位時間当たりの左右前後平面内加速の統計処理データ
     */
    void setAnalyzeAccelXY(NTStatisticAnalyzeData data) {
        this.mAnalyzeAccelXY = data;
    }

    /**
     * 単位時間当たりの左右加速の統計処理データの設定
     *
     * @param data 単位時間当たりの左右加速の統計処理データ
     */
    void setAnalyzeAccelY(NTStatisticAnalyzeData data) {
        this.mAnalyzeAccelY = data;
    }

    /**
     * 単位時間当たりの上下加速の統計処理データの設定
     *
     * @param data 単位時間当たりの上下加速の統計処理データ
     */
    void setAnalyzeAccelZ(NTStatisticAnalyzeData data) {
        // There is no null check, so null replaces the default object.
        this.mAnalyzeAccelZ = data;
    }

    /**
     * 加速度センサから単位時間当たりの移動量を推定可能かの設定
     *
     * @param flag 推定可能かのフラグ
     */
    void setCanEstimableVelocityFromAccel(boolean flag) {
        // Only this setter can make canEstimableVelocityFromAccel return true.
        mCanEstimableVelocityFromAccel = flag;
    }

    /**
     * ジャイロセンサから求めた角速度の設定
     *
     * @param gyroAngleVelocity ジャイロセンサから求めた角速度
     */
    void setGyroAngleVelocity(int gyroAngleVelocity) {
        mGyroAngleVelocity = gyroAngleVelocity;
    }

    /**
     * ジャイロセンサから角速度・回転角度を求めた回数の設定
     *
     * @param count ジャイロセンサから角速度・回転角度を求めた回数
     */
    void setGyroSensorCount(int count) {
        this.mGyroSensorCount = count;
    }

    /**
     * ジャイロセンサから静止状態を推定した場合の判定フラグの設定
     *
     * @param isStop true:静止中
     */
    void setStopFromGyro(boolean isStop) {
        // The only way to change the stop flag from the false it gets in the constructor.
        mIsStopFromGyro = isStop;
    }
}
