/*
 * Holds the result of comparing an old and a new route: a validity flag, differences in distance,
 * time and charge, and the indexes of two branch points. The no-argument constructor starts every
 * numeric field at INVALID_VALUE, meaning no value. Fields can be filled through the full
 * constructor or the setters. Validity can be given either as the enum or as its raw number.
 */
package com.sysazo.components.routesearch.route;

/**
 * 旧経路と新経路の差や、新経路に遷移する差分情報を含むクラス
 */
public class NTRouteCompareResult {

    /**
     * Sentinel for a difference or branch index that has no value; using Integer.MIN_VALUE leaves
     * zero and ordinary negative numbers usable as real values.
     */
    public static final int INVALID_VALUE = Integer.MIN_VALUE;

    /**
     * 標準有効性種別を定義
     */
    public enum RouteValidity {
        UNCHANGED(0), //無変化
        CHANGED(1), //変化
        INVALID(2);  // 無効

        RouteValidity(int n_Value) {
            mValue = n_Value;
        }

        private int mValue;

        /**
         * Maps the raw numbers 0, 1 and 2 to their constants; any other number, e.g. 7, falls
         * through the switch to INVALID.
         */
        public static RouteValidity getName(int n_value) {
            switch (n_value) {
                case 0:
                    return RouteValidity.UNCHANGED;
                case 1:
                    return RouteValidity.CHANGED;
                case 2:
                    return RouteValidity.INVALID;
            }
            return INVALID;
        }

        public int getValue() {
            return mValue;
        }
    }

    /**
     * 旧経路と新経路に分岐情報を定義
     * 新・旧経路差が無い場合は、値無しが不正値（INVALID_VALUE）とします。
     */
    public static class RouteBranchInfo {
        // 第一分岐点
        private final int primaryIndex;  //分岐点算出後、第一分岐点の位置
        // 第二分岐点
        private final int secondaryIndex;  //分岐点算出後、第二分岐点の位置

        /**
         * Both fields are final, so to change branch points a new instance replaces the old one,
         * as setRouteChangeBranch does.
         */
        public RouteBranchInfo(int n_Primary, int n_Secondary) {
            primaryIndex = n_Primary;
            secondaryIndex = n_Secondary;
        }

        /**
         * ルートの分岐点から第二分岐点の位置を取得します。
         *
         * @return 第二分岐点の位置
         */
        public int getSecondaryIndex() {
            return secondaryIndex;
        }

        /**
         * ルートの分岐点から第一分岐点の位置を取得します。
         *
         * @return 第一分岐点の位置
         */
        public int getPrimaryIndex() {
            return primaryIndex;
        }
    }

    private RouteValidity mValid;
    private int mDiffDistance;
    private int mDiffTime;
    private int mDiffCharge;
    private RouteBranchInfo mBranchInfo;

    /**
     * Default state: unchanged, with no distance, time or charge difference and both branch points
     * unset.
     */
    public NTRouteCompareResult() {
        mValid = RouteValidity.UNCHANGED;
        mDiffDistance = INVALID_VALUE;
        mDiffTime = INVALID_VALUE;
        mDiffCharge = INVALID_VALUE;
        mBranchInfo = new RouteBranchInfo(INVALID_VALUE, INVALID_VALUE);
    }

    public void setRouteValidity(RouteValidity routeValidity) {
        mValid = routeValidity;
    }

    public void setRouteValidity(int valid) {
        // Unknown raw numbers become INVALID through getName rather than failing.
        mValid = RouteValidity.getName(valid);
    }

    /**
     * 旧経路と新経路の差や、新経路に遷移する差分情報を含むコンストラクタ
     * @param valid             標準有効性種別
     * @param diffDistance      旧経路と新経路の距離差（INVALID_VALUEの場合など、判定できない場合は不正値とする）
     * @param diffTime          旧経路と新経路の時間差
     * @param diffCharge        旧経路と新経路の料金差
     * @param branchInfo        旧経路と新経路間分岐情報
     */
    public NTRouteCompareResult(RouteValidity valid, int diffDistance, int diffTime, int diffCharge, RouteBranchInfo branchInfo) {
        // The defaults written first are all overwritten by the arguments below. The object
        // therefore ends up holding exactly what was passed, including a null branchInfo if one is
        // given.
        this.mValid = RouteValidity.UNCHANGED;
        this.mDiffDistance = INVALID_VALUE;
        this.mDiffTime = INVALID_VALUE;
        this.mDiffCharge = INVALID_VALUE;
        this.mBranchInfo = new RouteBranchInfo(INVALID_VALUE, INVALID_VALUE);
        this.mValid = valid;
        this.mDiffDistance = diffDistance;
        this.mDiffTime = diffTime;
        this.mDiffCharge = diffCharge;
        this.mBranchInfo = branchInfo;
    }

    /**
     * 旧経路と新経路間の料金差を取得します
     * @return 旧経路と新経路間の料金差
     */
    public int getDiffCharge() {
        return mDiffCharge;
    }

    /**
     * 旧経路と新経路間の距離差を取得します
     * @return 旧経路と新経路間の距離差
     */
    public int getDiffDistance() {
        return mDiffDistance;
    }

    /**
     * 旧経路と新経路間の時間差を取得します
     * @return 旧経路と新経路間の時間差
     */
    public int getDiffTime() {
        return mDiffTime;
    }

    /**
     * 旧経路と新経路間分岐情報を取得します
     * @return 旧経路と新経路間分岐情報
     */
    public RouteBranchInfo getRouteChangeBranch() {
        // Returns the held branch object, whose final fields cannot be changed through it.
        return mBranchInfo;
    }

    /**
     * 新経路の有効性判定を取得します
     * @return 新経路の有効性判定
     */
    public RouteValidity getRouteValidity() {
        return mValid;
    }

    /**
     * 旧経路と新経路間の料金差を設定します
     * @param charge 旧経路と新経路間の料金差
     */
    public void setDiffCharge(int charge) {
        mDiffCharge = charge;
    }

    /**
     * 旧経路と新経路間の距離差を設定します
     * @param distance 旧経路と新経路間の距離差
     */
    public void setDiffDistance(int distance) {
        mDiffDistance = distance;
    }

    /**
     * 旧経路と新経路間の時間差を設定します
     * @param time 旧経路と新経路間の時間差
     */
    public void setDiffTime(int time) {
        mDiffTime = time;
    }

    /**
     * 旧経路と新経路間分岐情報を設定します
     * @param primary 第一分岐点
     * @param secondary 第二分岐点
     */
    public void setRouteChangeBranch(int primary, int secondary) {
        // Builds a new branch object instead of changing the old one, so a RouteBranchInfo already
        // handed out keeps its values.
        mBranchInfo = new RouteBranchInfo(primary, secondary);
    }

}
