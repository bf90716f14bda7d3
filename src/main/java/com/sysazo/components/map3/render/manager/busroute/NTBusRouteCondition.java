/*
 * Holds the display rules for bus routes: the course types to request, the course types to draw, a
 * visibility flag and a zoom range. It reports each change to one package-level listener. The
 * public constructor copies the given set into both the request set and the show set. init then
 * applies visibility and a default zoom range before any listener can be attached, so those first
 * changes notify nobody. Every setter either returns early or notifies with needUpdateData false.
 * A shared null-object subclass stands for "no condition" and answers false to every validity and
 * visibility check.
 */
package com.sysazo.components.map3.render.manager.busroute;

import com.sysazo.components.map3.config.NTMapDataType.NTMapBusRouteCourseType;
import com.sysazo.components.map3.type.NTZoomRange;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * 路線表示条件.<br>
 * 表示するバス路線の条件を設定・管理するクラスです.<br>
 */
public class NTBusRouteCondition {

    /**
     * 状態変化イベントを受け取るリスナー.<br>
     */
    interface NTOnBusRouteStatusChangeListener {
        /**
         * 状態が変更されたときに呼び出されます.<br>
         *
         * @param busRouteCondition 対象のBusRouteCondition
         * @param needUpdateData    対象のBusRouteConditionの状態変化でデータ更新が必要な場合はtrue
         */
        void onChangeStatus(NTBusRouteCondition busRouteCondition, boolean needUpdateData);
    }

    /**
     * Default zoom bounds used by init, passed as longs to the NTZoomRange constructor.
     */
    private static final long DEFAULT_BUSROUTE_MIN_ZOOM = 12;
    private static final long DEFAULT_BUSROUTE_MAX_ZOOM = 21;
    /** リクエスト種別 */
    private Set<NTMapBusRouteCourseType> mRequestCourseTypeSet;
    /** 描画対象の有無 */
    private boolean mIsVisible;
    /** 描画する種別 */
    private Set<NTMapBusRouteCourseType> mShowCourseTypeSet;
    /** ズーム範囲 */
    private NTZoomRange mZoomRange;
    /** 変更通知リスナー */
    private NTOnBusRouteStatusChangeListener mStatusChangeListener;

    /**
     * 描画対象・デフォルトのズーム範囲で初期化します.<br>
     */
    private void init() {
        // This change takes effect because mIsVisible starts false, so the equality guard in
        // setVisible does not return early.
        setVisible(true);
        // mZoomRange is still null here, so the equality guard in setZoomRange is skipped and the
        // range is always stored.
        setZoomRange(new NTZoomRange(DEFAULT_BUSROUTE_MIN_ZOOM, DEFAULT_BUSROUTE_MAX_ZOOM));
    }

    /**
     * 状態の更新を通知します.<br>
     *
     * @param needUpdateData データ更新が必要な場合はtrue
     */
    private void update(boolean needUpdateData) {
        // No listener is attached during construction or on the null condition, so notifications
        // from those paths are dropped.
        if (mStatusChangeListener != null) {
            mStatusChangeListener.onChangeStatus(this, needUpdateData);
        }
    }

    /**
     * 一致条件を満たすかどうかを判定します.<br>
     *
     * @param zoomLevel ズームレベル
     * @return 一致する場合は {@code true}
     */
    public boolean isValidZoom(float zoomLevel) {
        // A null range places no limit, so any zoom level passes.
        if (mZoomRange != null) {
            if (!mZoomRange.contains(zoomLevel)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 一致条件を満たすかどうかを判定します.<br>
     *
     * @return 一致する場合は {@code true}
     */
    public boolean isValid() {
        // The base condition always passes. Only the null condition overrides this to false, which
        // makes the manager's updateCamera skip all work.
        return true;
    }

    /**
     * ズーム範囲を設定します.<br>
     *
     * @param zoomRange ズーム範囲
     */
    public void setZoomRange(NTZoomRange zoomRange) {
        // ズームに変更がない場合は何もしない.
        if (mZoomRange != null && mZoomRange.equals(zoomRange)) {
            // Returning here also skips the notification, so setting an equal range causes no
            // redraw.
            return;
        }
        // Stores a new NTZoomRange built from the argument rather than the caller's object itself.
        mZoomRange = new NTZoomRange(zoomRange);
        update(false);
    }

    /**
     * 路線の表示・非表示を設定します.
     *
     * @param isVisible trueは表示、falseは非表示を示します
     */
    public void setVisible(boolean isVisible) {
        // 既にこの表示状態の場合は何もしない.
        if (mIsVisible == isVisible) {
            // Unchanged visibility returns without notifying.
            return;
        }
        mIsVisible = isVisible;
        // needUpdateData is false, so the manager's listener keeps its cache and only resends the
        // show types and redraws.
        update(false);
    }

    /**
     * 描画対象のバス路線コースタイプをSetで指定します.
     *
     * @param showTypeSet 描画対象のバス路線種別リスト
     */
    public void setShowTypeSet(Set<NTMapBusRouteCourseType> showTypeSet) {
        // FIXME 空の場合の挙動(今は表示がクリアされる)
        mShowCourseTypeSet.clear();
        // A null set leaves the show set empty. The manager's isValidCondition then treats the
        // condition as not drawable and removes shown routes.
        if (showTypeSet == null) {
            update(false);
            return;
        }
        mShowCourseTypeSet.addAll(showTypeSet);
        // Notifies with false, so cached route data is kept and only the new show set is pushed to
        // the layer.
        update(false);
    }

    /**
     * 描画対象のバス路線コースタイプを指定します.
     *
     * @param showTypes 描画対象のバス路線種別
     */
    public void setShowTypes(NTMapBusRouteCourseType... showTypes) {
        // Wraps the varargs in a HashSet so duplicates collapse, then delegates. A call with no
        // arguments empties the show set.
        setShowTypeSet(new HashSet<NTMapBusRouteCourseType>(Arrays.asList(showTypes)));
    }

    /**
     * Used only by the null-object subclass. It skips init, so both sets and the zoom range stay
     * null and mIsVisible stays false.
     */
    private NTBusRouteCondition() {
    }

    /**
     * NTBusRouteConditionのコンストラクタです.<br>
     * 渡された検索条件に従い、バス路線を描画します.<br>
     *
     * @param courseTypeSet バス路線コースタイプのSet
     */
    public NTBusRouteCondition(Set<NTMapBusRouteCourseType> courseTypeSet) {
        // Passing a null set throws NullPointerException from the HashSet constructor.
        mRequestCourseTypeSet = new HashSet<NTMapBusRouteCourseType>(courseTypeSet);
        // Drawing starts with every requested type shown.
        mShowCourseTypeSet = new HashSet<NTMapBusRouteCourseType>(courseTypeSet);
        init();
    }

    /**
     * 何も行わないNullコンディションを生成します.
     *
     * @return NullCondition
     */
    static NTBusRouteCondition createNullCondition() {
        // Returns one shared instance, so every manager without a condition points at the same
        // object. Its listener setter is a no-op, so no manager's listener sticks to it.
        return NTBusRouteNullCondition.NULL_CONDITION;
    }

    /**
     * リクエストを行う対象のバス路線種別リストを取得します.<br>
     *
     * @return リクエストを行う対象のバス路線種別リスト
     */
    public Set<NTMapBusRouteCourseType> getRequestCourseTypeSet() {
        // Returns a copy, so callers cannot change the condition's set.
        return new HashSet<>(mRequestCourseTypeSet);
    }

    /**
     * 表示を行う対象のバス路線種別リストを取得します.<br>
     *
     * @return 表示を行う対象のバス路線種別リスト
     */
    public Set<NTMapBusRouteCourseType> getShowCourseTypeSet() {
        return new HashSet<>(mShowCourseTypeSet);
    }

    /**
     * 現在の表示状態を取得します
     *
     * @return 表示するの場合はtrue 表示しない場合はfalse
     */
    public boolean isVisible() {
        return mIsVisible;
    }

    /**
     * 状態変化イベントを受け取るイベントリスナーを設定します.<br>
     *
     * @param statusChangeListener 状態変化イベントを受け取るイベントリスナー
     */
    void setOnBusRouteChangeListener(NTOnBusRouteStatusChangeListener statusChangeListener) {
        // Package-private, so only code in this package attaches a listener. Each call replaces
        // the previous one.
        mStatusChangeListener = statusChangeListener;
    }

    /**
     * Its fields stay null from the private constructor, so it overrides the set getters, which
     * would otherwise try to copy null sets.
     */
    private static class NTBusRouteNullCondition extends NTBusRouteCondition {

        final static NTBusRouteCondition NULL_CONDITION = new NTBusRouteNullCondition();

        private NTBusRouteNullCondition() {
            super();
        }

        /**
         * Ignoring listeners keeps the shared instance free of references to any manager.
         */
        @Override
        void setOnBusRouteChangeListener(NTOnBusRouteStatusChangeListener statusChangeListener) {
            // 何もしない.
        }

        @Override
        public Set<NTMapBusRouteCourseType> getRequestCourseTypeSet() {
            // The manager's isValidCondition never reaches this null, because isVisible below
            // answers false first.
            return null;
        }

        @Override
        public Set<NTMapBusRouteCourseType> getShowCourseTypeSet() {
            // The manager passes this null to the layer's setVisibleCourseTypes when its condition
            // is cleared.
            return null;
        }

        @Override
        public boolean isValid() {
            return false;
        }

        @Override
        public final boolean isValidZoom(float zoomLevel) {
            // Final, so no further subclass can re-enable zoom checks on the null condition.
            return false;
        }

        @Override
        public final boolean isVisible() {
            return false;
        }
    }
}
