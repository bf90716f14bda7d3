/*
 * Holds one map-matching result: the matched point, road-change information, the selected link
 * reference, externally added bend data and a fork-road state code. The class has no setters, and
 * its values are read only through getters; getForkRoadState turns the stored integer into the
 * ForkRoadState enum.
 */
package com.sysazo.components.positioning.location;

import androidx.annotation.NonNull;

/**
 * <p>
 * Map Match 結果
 */
public class NTMapMatchResult {

    /* Fork Road 状態無し */
    private static final int NATIVE_FORK_ROAD_STATE_NON = 0;
    /* Fork Road 状態初期化 */
    private static final int NATIVE_FORK_ROAD_STATE_INITIAL = 1;
    /* Fork Road 状態実行中 */
    private static final int NATIVE_FORK_ROAD_STATE_RUNNING = 2;
    /* Fork Road 状態更新 */
    private static final int NATIVE_FORK_ROAD_STATE_REFRESH = 3;
    /* Fork Road 状態終了 */
    private static final int NATIVE_FORK_ROAD_STATE_END = 4;

    private NTMapMatchPoint mMatchingPoint;

    private NTChangeRoadInfo mChangeRoadInfo;

    private NTSelectRoadReference mSelectRoadReference;

    private NTExternalExtendLink mExternalExtendLink;

    /**
     * Raw integer code; getForkRoadState maps the values 0 to 4 to the ForkRoadState constants.
     */
    private int mForkRoadState;

    @NonNull
    public NTMapMatchPoint getMatchingPoint() {
        return mMatchingPoint;
    }

    @NonNull
    public NTChangeRoadInfo getChangeRoadInfo() {
        return mChangeRoadInfo;
    }

    /**
     * マップマッチの選択リンク情報を取得します。
     *
     * @return 選択リンク情報
     */
    @NonNull
    public NTSelectRoadReference getSelectRoadReference() {
        return mSelectRoadReference;
    }

    /**
     * 途中追加したベンド情報を取得します。
     *
     * @return 途中追加したベンド情報
     */
    @NonNull
    public NTExternalExtendLink getExternalExtendLink() {
        return mExternalExtendLink;
    }

    /**
     * Fork Road 状態を取得します。
     *
     * @return Fork Road 状態
     */
    public ForkRoadState getForkRoadState() {
        // Any code outside 0 to 4 falls back to NON, so an unexpected value reads the same as no
        // state; for example, 7 returns NON.
        switch (mForkRoadState) {
            case NATIVE_FORK_ROAD_STATE_NON:
                return ForkRoadState.NON;
            case NATIVE_FORK_ROAD_STATE_INITIAL:
                return ForkRoadState.INITIAL;
            case NATIVE_FORK_ROAD_STATE_RUNNING:
                return ForkRoadState.RUNNING;
            case NATIVE_FORK_ROAD_STATE_REFRESH:
                return ForkRoadState.REFRESH;
            case NATIVE_FORK_ROAD_STATE_END:
                return ForkRoadState.END;
            default:
                return ForkRoadState.NON;
        }
    }

    /**
     * The constants are listed in the same order as the codes 0 to 4, but the switch in
     * getForkRoadState does the mapping, not the ordinal.
     */
    public enum ForkRoadState {
        /**
         * 無し
         */
        NON,

        /**
         * 初期化
         */
        INITIAL,

        /**
         * 実行中
         */
        RUNNING,

        /**
         * 更新
         */
        REFRESH,

        /**
         * 終了
         */
        END,
    }

}
