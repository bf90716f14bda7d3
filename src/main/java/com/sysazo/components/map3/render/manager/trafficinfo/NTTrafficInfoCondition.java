/*
 * Holds the display settings for traffic info and tells one registered listener when a setting
 * changes. The settings are visibility, road-type filter, layer type, data type, line mode, update
 * interval, zoom range, fine flag, regulation icons and per-regulation zoom ranges. Most setters
 * return early when the value is unchanged, store the new value and then call update. They pass
 * true for data type, line mode, interval and fine-flag changes and false for the rest.
 * setTrafficInfoDataType derives three per-source flags from one data type. The nested
 * NTTrafficInfoNullCondition overrides most getters with fixed "nothing shown" values and ignores
 * listener registration.
 */
package com.sysazo.components.map3.render.manager.trafficinfo;

import android.content.Context;

import com.sysazo.components.map3.config.NTMapDataType;
import com.sysazo.components.map3.type.NTZoomRange;

import java.util.HashMap;
import java.util.Map;

/**
 * 交通情報の表示条件を定義するクラスです.<br>
 * 交通情報の表示の仕方を変更する場合には、このクラスを使用します.<br>
 */
public class NTTrafficInfoCondition {

    /**
     * 交通情報の描画設定が更新された際のリスナーです.
     */
    interface NTOnTrafficInfoStatusChangeListener {
        /**
         * 交通情報の描画設定が変化した際に呼ばれます.
         *
         * @param isUpdateInfo VICS/Probe交通情報の更新フラグ
         */
        void onChangeStatus(boolean isUpdateInfo);
    }

    /**
     * 交通情報取得なしの設定を持つホルダーです.<br>
     * 交通情報の設定を行ってもすべて無視されます.
     */
    public static class NTTrafficInfoNullCondition extends NTTrafficInfoCondition {
        /**
         * The parent constructor still runs init, so the stored fields hold the normal defaults,
         * and only the getter overrides below hide them. Setters inherited by this class still
         * store values, but no listener is ever told.
         */
        public NTTrafficInfoNullCondition(Context context) {
            super(context);
        }

        /**
         * Because this ignores the listener, the listener field stays null and update never
         * notifies anyone for this condition.
         */
        @Override
        void setOnTrafficInfoStatusChangeListener(NTTrafficInfoCondition.NTOnTrafficInfoStatusChangeListener listener) {
            // No operation.
        }

        @Override
        public NTMapDataType.NTTrafficInfoLayerType getJalraViaType() {
            return NTMapDataType.NTTrafficInfoLayerType.OVER_ROUTE_LAYER;
        }

        @Override
        public NTMapDataType.NTTrafficInfoLineMode getTrafficLineInfoMode() {
            return NTMapDataType.NTTrafficInfoLineMode.DEFAULT;
        }

        @Override
        public NTMapDataType.NTTrafficRoadType getTrafficRoadTypeFilter() {
            return null;
        }

        @Override
        NTMapDataType.NTTrafficIntervalType getUpdateIntervalType() {
            // Reports INTERVAL_DATE whatever setUpdateInterval stored. That setter is final, so
            // this getter is the only place the null condition can change the interval.
            return NTMapDataType.NTTrafficIntervalType.INTERVAL_DATE;
        }

        @Override
        boolean isTrafficCongestionVicsEnabled() {
            return false;
        }

        @Override
        boolean isTrafficCongestionProbeEnabled() {
            return false;
        }

        @Override
        boolean isTrafficRegulationVisible() {
            return false;
        }

        @Override
        boolean isTrafficRegulationVicsEnabled() {
            return false;
        }

        @Override
        final boolean isTrafficInfoValidZoom(float zoom) {
            return false;
        }

        @Override
        public boolean isVisible() {
            return false;
        }

        @Override
        public boolean isValidCondition() {
            return false;
        }

        @Override
        public boolean isTrafficFineEnabled() {
            return false;
        }
    }

    private Context mContext;
    private boolean mIsVisible;
    private boolean mIsTrafficRegulationVisible;

    // 各種タイプ
    private NTMapDataType.NTTrafficInfoLayerType mLayerType;
    private NTMapDataType.NTTrafficRoadType mTrafficRoadTypeFilter;
    private NTMapDataType.NTTrafficInfoDataType mDataType;
    private NTMapDataType.NTTrafficInfoLineMode mLineMode;
    /**
     * init never sets the interval, so this initializer alone supplies the default of
     * INTERVAL_5_MIN.
     */
    private NTMapDataType.NTTrafficIntervalType mUpdateIntervalType = NTMapDataType.NTTrafficIntervalType.INTERVAL_5_MIN;
    /**
     * init sets a range during construction. isTrafficInfoValidZoom treats a null range as
     * accepting every zoom.
     */
    private NTZoomRange mTrafficInfoZoomRange;
    private NTOnTrafficInfoStatusChangeListener mOnTrafficInfoStatusChangeListener;

    // データタイプ毎の詳細設定
    private boolean mTrafficCongestionVicsEnabled;
    private boolean mTrafficCongestionProbeEnabled;
    private boolean mTrafficRegulationVicsEnabled;

    /**
     * Starts false and init leaves it untouched, so fine display stays off until
     * setTrafficFineEnabled(true) is called.
     */
    private boolean mFineEnabled;

    // 規制情報アイコン
    private final Map<NTMapDataType.NTTrafficRegulationType, Integer> mTrafficRegulationIconMap = new HashMap<>();

    // 規制情報ズームレベル
    private Map<NTMapDataType.NTTrafficRegulationType, NTZoomRange> mRegulationValidZoomRangeMap;

    /**
     * init uses the two defaults to build the starting congestion range of 8 to 24. The two limits
     * only clamp per-regulation ranges in setValidZoomLevelWithRegulationType.
     */
    private static final long DEFAULT_CONGESTION_MAX_ZOOM = 24;
    private static final long DEFAULT_CONGESTION_MIN_ZOOM = 8;
    private static final long MAX_ZOOM_LIMIT = 24;
    private static final long MIN_ZOOM_LIMIT = 6;



    /**
     * コンストラクタです.<br>
     * 使用するContextのみを指定し、規制情報に使用するアイコンはデフォルトのものが使用されます.<br>
     *
     * @param context 表示対象のContext
     */
    public NTTrafficInfoCondition(Context context) {
        // Passing a null map leaves the regulation icon map empty.
        this(context, null);
    }

    /**
     * Each default goes through the public setter, so the early-return checks and the data-type
     * switch run as usual. No listener exists yet during construction, so update notifies nobody.
     * The road-type filter is already null, so clearTrafficRoadTypeFilter returns early.
     */
    private void init() {
        setVisible(true);
        clearTrafficRoadTypeFilter();
        setJalraViaType(NTMapDataType.NTTrafficInfoLayerType.OVER_ROUTE_LAYER);
        setTrafficInfoDataType(NTMapDataType.NTTrafficInfoDataType.NONE);
        setTrafficLineInfoMode(NTMapDataType.NTTrafficInfoLineMode.DEFAULT);
        setTrafficRegulationVisible(true);
        setTrafficInfoZoomRange(new NTZoomRange(DEFAULT_CONGESTION_MIN_ZOOM, DEFAULT_CONGESTION_MAX_ZOOM));
    }

    /**
     * With no listener set, changes are stored silently and never reported later.
     */
    private void update(boolean isUpdateInfo) {
        if (mOnTrafficInfoStatusChangeListener != null) {
            mOnTrafficInfoStatusChangeListener.onChangeStatus(isUpdateInfo);
        }
    }

    /**
     * コンストラクタです.<br>
     *
     * @param context         表示対象のContext
     * @param regulationIconMap 規制情報アイコンのリソースID
     */
    public NTTrafficInfoCondition(Context context, Map<NTMapDataType.NTTrafficRegulationType, Integer> regulationIconMap) {
        // The caller's icon map is copied into this class's own HashMap, so changes the caller
        // makes to it afterwards are not seen. Both maps exist before init runs.
        mContext = context;
        if (regulationIconMap != null) {
            mTrafficRegulationIconMap.putAll(regulationIconMap);
        }
        mRegulationValidZoomRangeMap = new HashMap<>();
        init();
    }

    /**
     * 交通情報を表示しない表示条件を生成します．<br>
     *
     * @param context 表示対象のContext
     * @return 交通情報を表示しない表示条件
     */
    static NTTrafficInfoCondition createNullCondition(Context context) {
        return new NTTrafficInfoNullCondition(context);
    }

    /**
     * 最低限の表示に必要な条件を満たしているか否かを取得します.<br>
     *
     * @return true：最低限の表示条件を満たしている
     */
    public boolean isValidCondition() {
        // The base condition always reports valid, while NTTrafficInfoNullCondition returns false.
        return true;
    }

    /**
     * Replaces any earlier listener, since only one is held. Passing null stops notifications.
     */
    void setOnTrafficInfoStatusChangeListener(NTOnTrafficInfoStatusChangeListener listener) {
        mOnTrafficInfoStatusChangeListener = listener;
    }

    /**
     * このレイヤが最低任意として表示しているかどうかを返します.<br>
     * デフォルト：true（表示）<br>
     *
     * @return true：表示、false：非表示
     */
    public boolean isVisible() {
        return mIsVisible;
    }

    /**
     * 交通情報の表示・非表示を設定します.<br>
     *
     * @param isVisible true：表示、false：非表示
     */
    public void setVisible(boolean isVisible) {
        // An unchanged value returns before update, so repeating a call with the same flag
        // notifies nothing.
        if (mIsVisible == isVisible) return;
        mIsVisible = isVisible;
        update(false);
    }

    public void setTrafficRegulationVisible(boolean isVisible) {
        if (mIsTrafficRegulationVisible == isVisible) return;
        mIsTrafficRegulationVisible = isVisible;
        update(false);
    }

    boolean isTrafficRegulationVisible() {
        return mIsTrafficRegulationVisible;
    }

    /**
     * 表示対象の道路種別を設定します.<br>
     * デフォルト：null<br>
     *
     * @param value 道路種別
     */
    public void setTrafficRoadTypeFilter(NTMapDataType.NTTrafficRoadType value) {
        // Reference comparison is enough for enum constants. A null value means there is no
        // road-type filter.
        if (mTrafficRoadTypeFilter == value) return;
        mTrafficRoadTypeFilter = value;
        update(false);
    }

    /**
     * 表示対象の道路種別を解除します.
     */
    public void clearTrafficRoadTypeFilter() {
        setTrafficRoadTypeFilter(null);
    }

    /**
     * 表示対象の道路種別を取得します.<br>
     *
     * @return 道路種別
     */
    public NTMapDataType.NTTrafficRoadType getTrafficRoadTypeFilter() {
        return mTrafficRoadTypeFilter;
    }

    /**
     * Returns the internal map itself, so a caller that modifies it changes this condition's
     * icons.
     */
    final Map<NTMapDataType.NTTrafficRegulationType, Integer> getTrafficRegulationIconMap() {
        return mTrafficRegulationIconMap;
    }

    /**
     * 交通情報を表示するレイヤタイプを指定します.<br>
     * デフォルト：{@link NTMapDataType.NTTrafficInfoLayerType#OVER_ROUTE_LAYER OVER_ROUTE_LAYER}<br>
     *
     * @param value 渋滞情報を表示するレイヤタイプ
     */
    public void setJalraViaType(NTMapDataType.NTTrafficInfoLayerType value) {
        if (mLayerType == value) return;
        mLayerType = value;
        update(false);
    }

    /**
     * 設定されている表示タイプを取得します.<br>
     *
     * @return 渋滞情報を表示するレイヤタイプ
     */
    public NTMapDataType.NTTrafficInfoLayerType getJalraViaType() {
        return mLayerType;
    }


    /**
     * 交通情報のデータタイプを指定します.<br>
     * デフォルト：{@link NTMapDataType.NTTrafficInfoDataType#NONE NONE}<br>
     *
     * @param value 表示対象の交通情報データタイプ
     */
    public void setTrafficInfoDataType(NTMapDataType.NTTrafficInfoDataType value) {
        if (mDataType == value) return;
        mDataType = value;
        // The argument must not be null unless mDataType is already null, because switching on a
        // null enum throws NullPointerException. For example, PROBE turns on only probe congestion
        // and leaves both VICS flags false, while ALL sets all three flags true.
        switch (mDataType) {
            case VICS:
                mTrafficCongestionVicsEnabled = true;
                mTrafficCongestionProbeEnabled = false;
                mTrafficRegulationVicsEnabled = true;
                break;
            case PROBE:
                mTrafficCongestionVicsEnabled = false;
                mTrafficCongestionProbeEnabled = true;

                mTrafficRegulationVicsEnabled = false;
                break;
            case ALL:
                mTrafficCongestionVicsEnabled = true;
                mTrafficCongestionProbeEnabled = true;
                mTrafficRegulationVicsEnabled = true;
                break;
            case NONE:
                mTrafficCongestionVicsEnabled = false;
                mTrafficCongestionProbeEnabled = false;
                mTrafficRegulationVicsEnabled = false;
                break;
            // A constant not listed above still gets stored and notified, but the three flags keep
            // their earlier values.
            default:
                break;
        }
        // Passes true, as setTrafficLineInfoMode, setUpdateInterval and setTrafficFineEnabled also
        // do, whereas the visibility, filter, layer and zoom-range setters pass false.
        update(true);
    }

    /**
     * VICS表示の詳細モードを指定します.<br>
     *
     * @param lineInfoMode 表示モード
     */
    public void setTrafficLineInfoMode(NTMapDataType.NTTrafficInfoLineMode lineInfoMode) {
        if (mLineMode == lineInfoMode) return;
        mLineMode = lineInfoMode;
        update(true);
    }


    /**
     * 設定されている表示モードを取得します.<br>
     *
     * @return 設定されている表示モード
     */
    public NTMapDataType.NTTrafficInfoLineMode getTrafficLineInfoMode() {
        return mLineMode;
    }

    /**
     * 交通情報を更新するインターバルを設定します.<br>
     *
     * @param intervalType 更新間隔
     */
    public final void setUpdateInterval(NTMapDataType.NTTrafficIntervalType intervalType) {
        // Being final, this cannot be overridden by NTTrafficInfoNullCondition, which instead
        // reports INTERVAL_DATE from getUpdateIntervalType.
        if (mUpdateIntervalType == intervalType) return;
        mUpdateIntervalType = intervalType;
        update(true);
    }

    /**
     * 交通情報を更新するインターバルを取得します.<br>
     *
     * @return 更新間隔
     */
    NTMapDataType.NTTrafficIntervalType getUpdateIntervalType() {
        return mUpdateIntervalType;
    }

    /**
     * VICS渋滞交通情報を表示対象とするか否かを取得します.<br>
     *
     * @return true：表示する
     */
    boolean isTrafficCongestionVicsEnabled() {
        return mTrafficCongestionVicsEnabled;
    }

    /**
     * Probe渋滞交通情報を表示対象とするか否かを取得します.<br>
     *
     * @return true：表示する
     */
    boolean isTrafficCongestionProbeEnabled() {
        return mTrafficCongestionProbeEnabled;
    }

    /**
     * VICS交通情報の規制情報を表示するか否かを取得します.<br>
     *
     * @return true：表示する
     */
    boolean isTrafficRegulationVicsEnabled() {
        return mTrafficRegulationVicsEnabled;
    }

    public boolean isTrafficFineEnabled() {
        return mFineEnabled;
    }

    /**
     * 渋滞情報を取得することができる地図ズームレベルの範囲を指定します.<br>
     *
     * @param zoomRange 取得可能なズーム範囲
     */
    public void setTrafficInfoZoomRange(NTZoomRange zoomRange) {
        // Stores a copy built from the argument. There is no early-return check here, so the
        // listener is notified even when the range is unchanged.
        mTrafficInfoZoomRange = new NTZoomRange(zoomRange);

        update(false);
    }

    /**
     * 指定のズームレベルが渋滞情報を取得と表示が可能なズームレベルか否かを判定する.
     *
     * @param zoom 現在のGLマップズームレベル
     * @return true：取得可能
     */
    boolean isTrafficInfoValidZoom(float zoom) {
        // With a null range, every zoom passes. Otherwise NTZoomRange.contains decides: with the
        // default range of 8 to 24, a zoom of 7.5 is rejected.
        if (mTrafficInfoZoomRange == null) {
            return true;
        } else if (mTrafficInfoZoomRange.contains(zoom)) {
            return true;
        }
        return false;
    }


    /**
     * ファインを表示するか否かを指定します.
     *
     * @param isEnabled true：表示する
     */
    public void setTrafficFineEnabled(boolean isEnabled) {
        if (mFineEnabled == isEnabled) return;
        mFineEnabled = isEnabled;
        update(true);
    }

    /**
     * 引数で指定された {@link NTMapDataType.NTTrafficRegulationType} が表示されるズームレベルの範囲 {@link NTZoomRange} をセットします.
     *
     * @param regulationType 設定する {@link NTMapDataType.NTTrafficRegulationType}
     * @param zoomRange      セットするズーム範囲 {@link NTZoomRange}
     */
    public void setValidZoomLevelWithRegulationType(NTMapDataType.NTTrafficRegulationType regulationType, NTZoomRange zoomRange) {
        // Clamps only the outer ends, so a requested range of 4 to 30 is stored as 6 to 24. A max
        // below 6 or a min above 24 is kept as given. Any earlier range for the same type is
        // replaced, and no listener is notified.
        float maxZoom = zoomRange.getMaxZoom();
        float minZoom = zoomRange.getMinZoom();
        if (maxZoom > MAX_ZOOM_LIMIT) {
            maxZoom = MAX_ZOOM_LIMIT;
        }
        if (minZoom < MIN_ZOOM_LIMIT) {
            minZoom = MIN_ZOOM_LIMIT;
        }
        mRegulationValidZoomRangeMap.put(regulationType, new NTZoomRange(minZoom, maxZoom));
    }

    /**
     * 指定の {@link NTMapDataType.NTTrafficRegulationType} 毎に、セットされているズームレベル範囲を取得します.
     *
     * @return 指定の {@link NTMapDataType.NTTrafficRegulationType} 毎にセットされたズーム範囲を保持するMap
     */
    public Map<NTMapDataType.NTTrafficRegulationType, NTZoomRange> getRegulationValidZoomRangeMap() {
        // Returns the internal map itself, so entries that callers put in directly skip the
        // clamping above.
        return mRegulationValidZoomRangeMap;
    }

}
