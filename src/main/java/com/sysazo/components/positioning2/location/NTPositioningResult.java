/*
 * Holds one positioning outcome and answers queries by choosing among its sources in a fixed
 * priority order. The location getters prefer the map-match result, then the dead-reckoning
 * result, then the raw input location. A map-match or dead-reckoning result only counts there when
 * its own location is non-null, as tested by hasMapMatchResult and hasDeadReckoningResult. The
 * fields are filled by the private constructor from a Builder. Missing data is reported through a
 * per-getter sentinel: -1, INVAlID_DATA, Float.MAX_VALUE, null, 0, OTHER or UNKNOWN.
 */
package com.sysazo.components.positioning2.location;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.positioning2.mformat.NTMFormatVersion;

/**
 * 測位結果を提供します.
 *
 */
public class NTPositioningResult {

    /**
     * 無効を表す数値
     */
    public static final int INVAlID_DATA = -1;

    /**
     * Returned by getMovingState, which reads only the dead-reckoning result's original velocity.
     * UNKNOWN covers both a missing result and the Integer.MAX_VALUE velocity marker.
     */
    public static enum MovingState {
        MOVE,       // 動いている
        STOP,       // 止まっている
        UNKNOWN,    // 不明
    }

    /**
     * Collects the inputs for one result. Fields left unset keep the defaults below: no sources,
     * cache state NONE, error type NONE and not stable. These are the same values the public
     * no-arg constructor produces.
     */
    public static class Builder {
        private NTLocationData locationData = null;
        private NTSensorData sensorData = null;
        private NTDeadReckoningResult deadReckoningResult = null;
        private NTMapMatchResult mapMatchResult = null;
        private NTMFormatVersion mfVersion = null;
        private NTMFormatMeshCacheState cacheState = NTMFormatMeshCacheState.NONE;
        private NTPositioning.PositioningErrorType errorType = NTPositioning.PositioningErrorType.NONE;
        private boolean stableLocation = false;

        /**
         * NTPositioningResult 生成.
         * @return {@link com.sysazo.components.positioning2.location.NTPositioningResult}
         */
        public NTPositioningResult build() {
            // Each call creates a new result from the builder's current field references. Later
            // setter calls on the same builder do not change a result that has already been built.
            return new NTPositioningResult(this);
        }

        /**
         * 位置情報を設定
         * @param locationData {@link com.sysazo.components.positioning2.location.NTLocationData}
         * @return Builderインスタンス{@link com.sysazo.components.positioning2.location.NTPositioningResult.Builder}
         */
        public Builder setLocationData(NTLocationData locationData) {
            // Returns this builder so calls can be chained before build(). Passing null is
            // allowed; if no other source exists, getLatitude and getLongitude then fall through
            // to INVAlID_DATA.
            this.locationData = locationData;
            return this;
        }
    }

    /**
     * These are the raw inputs. They are consulted only as the last location fallback and through
     * the getOrg accessors.
     */
    private NTLocationData mOrgLocationData;                    //! SDK に入力した位置情報
    private NTSensorData mOrgSensorData;                        //! SDK に入力したセンサー情報

    /**
     * In every location getter the map-match result wins over the dead-reckoning result, but only
     * when the map-match location is non-null.
     */
    private NTMapMatchResult mMapMatchResult;                   //! 位置補正結果。結果がない場合は null
    private NTDeadReckoningResult mDeadReckoningResult;         //! 位置補間結果。null は測位不能を表す

    private NTMFormatVersion mMFVersion;                        //! Mフォーマットバージョン
    private NTMFormatMeshCacheState mCacheState;                //! Mフォーマットキャッシュ状態
    private boolean mIsStableLocation;                          //! 位置情報が安定しているか

    /**
     * Defaults to NONE in the Builder. getErrorCode reads its errorCode field directly, so this
     * field must not be null.
     */
    private NTPositioning.PositioningErrorType mErrorType;   //! 測位エラーのコード


    /**
    * 進行方向を取得します. <br>
    * 地図マッチング結果の方角を優先し、無い場合は位置補間結果の方角を戻します.
    *
    * @return 方角<br>
    *          取得できない場合は -1.
    */
    public float getDirection() {
        // 地図マッチング結果の方角
        if (mMapMatchResult != null && mMapMatchResult.getDirection() != Integer.MAX_VALUE) {
            // Unlike the location getters, this check does not require a non-null map-match
            // location. It tests only for the Integer.MAX_VALUE direction marker.
            return mMapMatchResult.getDirection();
        }
        // 位置補間結果の方角
        if (mDeadReckoningResult != null && mDeadReckoningResult.getDirection() != Integer.MAX_VALUE) {
            return mDeadReckoningResult.getDirection();
        }
        // Reached when neither source supplies a direction. For example, a map-match direction of
        // Integer.MAX_VALUE with no dead-reckoning result yields -1.
        return -1f;
    }

    /**
     * 前進方向加速度を取得します.<br>
     *
     * @return 前進方向加速度<br>
     *          航法結果が無い場合は、Float.MAX_VALUE を返却します.
     */
    public float getForwardAcceleration() {
        // Goes through hasDeadReckoningResult. A dead-reckoning result whose location is null
        // therefore also yields Float.MAX_VALUE.
        return hasDeadReckoningResult() ? mDeadReckoningResult.getForwardAcceleration() : Float.MAX_VALUE;
    }

    /**
     *　緯度を取得します.<br>
     *  精度は 1ms<br>
     *　取れない場合は -1 が戻ります
     * @return 緯度（単位は[ms]）
     *　　　　取れない場合は -1
     */
    public int getLatitude() {
        // Example: if the map-match result exists but its location is null, hasMapMatchResult is
        // false and the dead-reckoning location is used. The raw input needs a non-null location
        // as well.
        if (hasMapMatchResult()) {
            // 位置マッチング結果（優先）
            return mMapMatchResult.getLocation().getLatitudeMillSec();
        } else if (hasDeadReckoningResult()) {
            // 位置補間結果
            return mDeadReckoningResult.getLocation().getLatitudeMillSec();
        } else if (mOrgLocationData != null && mOrgLocationData.getLocation() != null) {
            // 引数の位置情報
            return mOrgLocationData.getLocation().getLatitudeMillSec();
        }
        // This is the same -1 sentinel that getLongitude and getAltitude return.
        return INVAlID_DATA;
    }

    /**
     * 位置情報を取得します.
     *
     * @return 位置情報を戻します<br>
     *          取得できない場合は null が戻ります.
     */
    @Nullable
    public NTGeoLocation getLocation() {
        // The raw fallback checks only that the location data is non-null, so its own null
        // location can still be returned. A null result therefore has two possible causes.
        if (hasMapMatchResult()) {
            // 位置マッチング結果（優先）
            return mMapMatchResult.getLocation();
        } else if (hasDeadReckoningResult()) {
            // 位置補間結果
            return mDeadReckoningResult.getLocation();
        } else if (mOrgLocationData != null) {
            // 引数の位置情報
            return mOrgLocationData.getLocation();
        }
        return null;
    }

    /**
     *　経度を取得します.<br>
     *  精度は 1ms<br>
     *　取れない場合は -1 が戻ります
     * @return 経度（単位は[ms]）<br>
     *　　　　取れない場合は -1
     */
    public int getLongitude() {
        // Uses the same source order and conditions as getLatitude. For an unchanged result, both
        // coordinates come from the same source.
        if (hasMapMatchResult()) {
            // 位置マッチング結果（優先）
            return mMapMatchResult.getLocation().getLongitudeMillSec();
        } else if (hasDeadReckoningResult()) {
            // 位置補間結果
            return mDeadReckoningResult.getLocation().getLongitudeMillSec();
        } else if (mOrgLocationData != null && mOrgLocationData.getLocation() != null) {
            // 引数の位置情報
            return mOrgLocationData.getLocation().getLongitudeMillSec();
        }
        return INVAlID_DATA;
    }

    /**
     * NTDeadReckoningResultの時、移動状態を確認します.<br>
     * NTDeadReckoningResultがnullの場合、不明となります.
     *
     * @return 移動状態を返します<br>
     *         移動中であれば、MOVEに<br>
     *         静止中であれば、STOPに<br>
     *         不明な場合は、UNKNOWNに対応するMovingState(enum)が返ります.
     */
    public MovingState getMovingState() {
        // Only the dead-reckoning result is consulted, and it does not need to have a location.
        // The map-match result plays no part here.
        if (mDeadReckoningResult == null) {
            return MovingState.UNKNOWN;
        }
        // The velocity is read as a long. Integer.MAX_VALUE means unknown, exactly 0 means STOP,
        // and any other value, negatives included, means MOVE. For example, a velocity of 5 gives
        // MOVE.
        long veloc = mDeadReckoningResult.getOrgVelocity();
        if (veloc == Integer.MAX_VALUE) {
            return MovingState.UNKNOWN;
        }
        if (veloc == 0) {
            return MovingState.STOP;
        }
        return MovingState.MOVE;
    }

    /**
     * 現在の道路種別を取得します.
     *
     * @return 道路種別<br>
     *         地図マッチング結果が無い場合は OTHER が入ります.
     */
    public NTPositioningRoadType getRoadType() {
        // Tests only that the map-match result is non-null, not its location. The raw road type is
        // grouped by NTPositioningRoadType.convert; for example, FERRY becomes OTHER.
        if (mMapMatchResult != null) {
            return NTPositioningRoadType.convert(mMapMatchResult.getRoadType());
        } else {
            return NTPositioningRoadType.OTHER;
        }
    }

    /**
     * コンストラクタ.<br>
     *
     */
    public NTPositioningResult() {
        // Uses the Builder defaults. The resulting empty result has no sources, isValid() returns
        // false and getErrorCode() returns NONE's code.
        this(new Builder());
    }

    /**
     * コンストラクタ.<br>
    * @param builder {@link com.sysazo.components.positioning2.location.NTPositioningResult.Builder}
    */
    private NTPositioningResult(@NonNull Builder builder) {
        // Copies references only. The result therefore shares its source objects with whoever
        // built it.
        mOrgLocationData = builder.locationData;
        mOrgSensorData = builder.sensorData;
        mDeadReckoningResult = builder.deadReckoningResult;
        mMapMatchResult = builder.mapMatchResult;
        mMFVersion = builder.mfVersion;
        mCacheState = builder.cacheState;
        mErrorType = builder.errorType;
        mIsStableLocation = builder.stableLocation;
    }

    /**
     * 高度情報を取得します.
     *
     * @return 高度（DeadReckoningResult）<br>
     *        取得できない場合は -1 が戻ります.
     */
    public int getAltitude() {
        // Needs only a non-null dead-reckoning result, not one that carries a location. This
        // differs from the location getters.
        return mDeadReckoningResult != null ? mDeadReckoningResult.getAltitude() : INVAlID_DATA;
    }

    /**
     * Mフォーマットキャッシュの状態を取得します.
     *
     * @return Mフォーマットキャッシュの状態
     */
    public NTMFormatMeshCacheState getCacheState() {
        return mCacheState;
    }

    /**
     * 航法結果を取得します.
     *
     * @return {@link com.sysazo.components.positioning2.location.NTDeadReckoningResult}<br>
     *          航法結果を返します<br>
     *          取得できない場合は、 null が戻ります.
     */
    @Nullable
    public NTDeadReckoningResult getDeadReckoningResult() {
        return mDeadReckoningResult;
    }

    /**
     * 測位エラーのコードを取得します.
     *
     * @return 測位エラーのコードを戻します.
     */
    public int getErrorCode() {
        return mErrorType.errorCode;
    }

    /**
     * マッチングした道路の車線数を取得します.
     *
     * @return 道路の車線数を戻します<br>
     *          地図マッチング結果が無い場合は 0 が戻ります.
     */
    public int getLaneNum() {
        // Like getRoadType, this requires only a non-null map-match result. The map-match location
        // may still be null.
        return (mMapMatchResult != null) ? mMapMatchResult.getLaneNum() : 0;
    }

    /**
     * Mフォーマットのバージョンを取得します.
     *
     * @return Mフォーマットのバージョン<br>
     *          設定されたバージョンを戻します.
     */
    @Nullable
    public NTMFormatVersion getMFVersion() {
        return mMFVersion;
    }

    /**
     * 地図マッチング結果を取得します.
     *
     * @return 地図マッチング結果を戻します<br>
     *          結果が無い場合、null が戻ります.
     */
    @Nullable
    public NTMapMatchResult getMapMatchResult() {
        return mMapMatchResult;
    }

    /**
     * 測位に使用した位置情報を取得します.
     *
     * @return 位置情報<br>
     *         未設定の場合は null が戻ります
     */
    @Nullable
    public NTLocationData getOrgGpsData() {
        // Returns the raw location input given to the builder, whatever its source.
        return mOrgLocationData;
    }

    /**
     * 測位に使用したセンサー情報を取得します.
     *
     * @return センサー情報<br>
     *          未設定の場合は null が戻ります.
     */
    @Nullable
    public NTSensorData getOrgSensorData() {
        return mOrgSensorData;
    }

    /**
     * 速度を取得します.
     *
     * @return 速度<br>
     *         航法結果が無いときは -1 が戻ります.
     */
    public float getVelocity() {
        // Needs only a non-null dead-reckoning result. The -1 sentinel differs from the
        // Float.MAX_VALUE that getForwardAcceleration uses.
        return mDeadReckoningResult != null ? mDeadReckoningResult.getVelocity() : -1f;
    }

    /**
     * 航法結果が格納されているかを判定します.
     *
     * @return true = 航法結果が格納<br>
     *         false = 航法結果未格納
     */
    public boolean hasDeadReckoningResult() {
        // A dead-reckoning result counts only when it carries a location. isValid, isUseCradle,
        // getForwardAcceleration and the location getters all rely on this test.
        return mDeadReckoningResult != null && mDeadReckoningResult.getLocation() != null;
    }

    /**
     * 地図マッチング結果が格納されているかを判定します.
     *
     * @return true = 地図マッチング結果が格納<br>
     *         false = 地図マッチング結果未格納
     */
    public boolean hasMapMatchResult() {
        // Gives the map-match result priority in the location getters, but only when it has a
        // location. getDirection, getRoadType and getLaneNum do not use this test.
        return mMapMatchResult != null && mMapMatchResult.getLocation() != null;
    }

    /**
     * 安定した位置情報を取得しているかを判定します.
     *
     * @return true 安定 <br / > false 安定ではない
     */
    public boolean isStableLocation() {
        return mIsStableLocation;
    }

    /**
     * 航法にクレードル情報が使用されているかを判定します.
     *
     * @return true = クレードルあり<br>
     *         false = クレードルなし
     */
    public boolean isUseCradle() {
        // The short-circuit ensures isUseCradle is called only on a non-null result that has a
        // location.
        return hasDeadReckoningResult() && mDeadReckoningResult.isUseCradle();
    }

    /**
     * 測位結果が有効かを判定します.
     * @return true = 航法結果が格納されている<br>
     */
    public boolean isValid() {
        // Validity ignores the map-match result and the raw input. A result with only a usable map
        // match is still invalid.
        return hasDeadReckoningResult();
    }
}
