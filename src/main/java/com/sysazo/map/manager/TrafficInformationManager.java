/*
 * Sets up and drives the map's traffic congestion and regulation layer through the map manager.
 * init builds a condition from the regulation icon table, update interval, data type and zoom
 * range, installs it and registers a click listener that opens a regulation dialog. Later calls
 * switch road-type filtering, start or stop updates for a given time or the current time, and
 * toggle regulation display by zoom. Two flags record whether updates were requested and whether
 * they track the current time, and getTrafficInfoTime depends on the first.
 */
package com.sysazo.map.manager;

import android.text.TextUtils;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.config.NTMapDataType;
import com.sysazo.components.map3.config.NTMapDataType.NTTrafficInfoDataType;
import com.sysazo.components.map3.config.NTMapDataType.NTTrafficRegulationType;
import com.sysazo.components.map3.render.manager.trafficinfo.NTTrafficCongestionData;
import com.sysazo.components.map3.render.manager.trafficinfo.NTTrafficInfoCondition;
import com.sysazo.components.map3.render.manager.trafficinfo.NTTrafficRegulationData;
import com.sysazo.components.map3.type.NTZoomRange;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.map.MapConfig;
import com.sysazo.map.MapContext;
import com.sysazo.map.MapDataType.TrafficInfoLineMode;
import com.sysazo.map.dialog.MapDialogType;
import com.sysazo.map.dialog.fragment.TrafficRegulationDialogFragment;
import com.sysazo.map.value.MapTrafficRegulationData;

import app.mapview.MapController;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 渋滞情報制御クラス.
 */
public class TrafficInformationManager extends AbstractManager {

    /**
     * Maps each regulation type to its icon drawable; the table is built once and passed to the
     * traffic info condition in init.
     */
    private static final Map<NTTrafficRegulationType, Integer> TRAFFIC_ICONS = new HashMap<NTTrafficRegulationType, Integer>() {{
        put(NTTrafficRegulationType.ROAD_CLOSED, R.drawable.map_traffic_regulation_road_closed);
        put(NTTrafficRegulationType.NO_ENTRY, R.drawable.map_traffic_regulation_no_entry);
        put(NTTrafficRegulationType.ENTRY_RAMP_CLOSED, R.drawable.map_traffic_regulation_entry_closed);
        put(NTTrafficRegulationType.ENTRY_RAMP_RESTRICTED, R.drawable.map_traffic_regulation_entry_restricted);
        put(NTTrafficRegulationType.ROAD_CLOSE_LARGE_SIZE_CAR, R.drawable.map_traffic_regulation_large_size_car);
        put(NTTrafficRegulationType.CHAIN, R.drawable.map_traffic_regulation_chain);
        put(NTTrafficRegulationType.ONE_WAY_ALTERNATE, R.drawable.map_traffic_regulation_one_way_altemate);
        put(NTTrafficRegulationType.TWO_WAY_TRAFFIC, R.drawable.map_traffic_regulation_two_way_traffic);
        put(NTTrafficRegulationType.LANE_REGULATION, R.drawable.map_traffic_regulation_lane);
        put(NTTrafficRegulationType.ACCIDENT, R.drawable.map_traffic_regulation_accident);
        put(NTTrafficRegulationType.DISABLED_VEHICLE, R.drawable.map_traffic_regulation_disabled_vheicle);
        put(NTTrafficRegulationType.CONSTRUCTION_SITE, R.drawable.map_traffic_regulation_construction);
        put(NTTrafficRegulationType.WORK_OPERATION, R.drawable.map_traffic_regulation_work_operation);
        put(NTTrafficRegulationType.ICE_ROAD, R.drawable.map_traffic_regulation_ice_road);
        put(NTTrafficRegulationType.TRAFFIC_OBSTACLE, R.drawable.map_traffic_regulation_obstruction);
    }};

    private MapManager mMapManager;

    // 渋滞情報
    private NTTrafficInfoCondition mTrafficInfoCondition;
    // 渋滞情報表示状態
    private boolean mIsStartRequest;
    /**
     * True only after startUpdateTrafficInformation; a fixed-time request or a hide sets it back
     * to false.
     */
    private boolean mIsUpdating = false;

    public TrafficInformationManager(MapContext mapContext) {
        super(mapContext);
    }

    @Override
    public void init() {
        // Both flags are reset, so a repeated init forgets any earlier start request.
        mIsStartRequest = false;
        mIsUpdating = false;
        mMapManager = mMapContext.getMapManager();

        mMapManager = mMapContext.getMapManager();

        // 渋滞情報表示条件.
        mTrafficInfoCondition = new NTTrafficInfoCondition(mMapContext, TRAFFIC_ICONS);
        mTrafficInfoCondition.setUpdateInterval(MapConfig.TRAFFIC_INFO_UPDATE_INTERVAL);
        // The data type is always ALL, so both congestion and regulation data are requested.
        mTrafficInfoCondition.setTrafficInfoDataType(getTrafficInfoDataType());
        // 渋滞情報規制の表示ズーム設定
        mTrafficInfoCondition.setTrafficInfoZoomRange(new NTZoomRange(MapConfig.TRAFFIC_INFO_MIN_ZOOM_LEVEL, MapConfig.TRAFFIC_INFO_MAX_ZOOM_LEVEL));
        // 渋滞情報表示設定
        mMapManager.setTrafficInfoCondition(mTrafficInfoCondition);
        // 渋滞情報クリックリスナー設定.
        mMapManager.setOnTrafficInfoClickListener(new MapController.TrafficClickListener() {
            @Override
            public void onTrafficRegulationClick(NTTrafficRegulationData trafficRegulationData) {
                NTTrafficRegulationType regulationType = trafficRegulationData.getRegulationType();
                // 渋滞情報テキスト結合.
                StringBuilder regulationBuilder = new StringBuilder();
                // Regulation text and cause are joined with one space. For example, "A" and "B"
                // give "A B", a cause alone gives "B" with no leading space, and if both are empty
                // a fallback string resource is used.
                if (!TextUtils.isEmpty(trafficRegulationData.getRegulation())) {
                    regulationBuilder.append(trafficRegulationData.getRegulation());
                }
                if (!TextUtils.isEmpty(trafficRegulationData.getCause())) {
                    if (!TextUtils.isEmpty(regulationBuilder.toString())) {
                        regulationBuilder.append(" ");
                    }
                    regulationBuilder.append(trafficRegulationData.getCause());
                }
                String regulation = TextUtils.isEmpty(regulationBuilder.toString()) ? mMapContext.getString(R.string.regulation_top_toolbar_title) : regulationBuilder.toString();
                String roadName = trafficRegulationData.getRoadName();
                MapTrafficRegulationData mapTrafficRegulationData = new MapTrafficRegulationData(regulationType, regulation, roadName);
                TrafficRegulationDialogFragment trafficRegulationDialogFragment = TrafficRegulationDialogFragment.newInstance(mapTrafficRegulationData);
                // The dialog gets the regulation type, the joined text and the road name as they
                // are.
                mMapContext.getDialogManager().showDialog(trafficRegulationDialogFragment, MapDialogType.TRAFFIC_REGULATION);
            }

            // Congestion clicks are accepted but trigger nothing.
            @Override
            public void onTrafficCongestionClick(NTTrafficCongestionData trafficCongestionData, NTGeoLocation position) {

            }
        });
    }

    /**
     * 渋滞・規制情報の種類を取得する.
     *
     * @return NTMapDataType.NTTrafficInfoDataType
     */
    private static NTTrafficInfoDataType getTrafficInfoDataType() {
        return NTTrafficInfoDataType.ALL;
    }

    /**
     * 渋滞・規制情報表示設定を更新.
     */
    public void updateTrafficInfoCondition() {
        // ＜規制情報＞
        // 規制情報の表示・非表示切り替え（６以上で表示）
        final boolean isVisibleTrafficRegulation = (mMapManager.getZoom() >= 6.0F);
        mTrafficInfoCondition.setTrafficRegulationVisible(isVisibleTrafficRegulation);
    }

    /**
     * 渋滞・規制のフィルタ設定.
     */
    private void setTrafficInfoFilter(NTMapDataType.NTTrafficRoadType roadType) {
        // A null road type only clears the filter and leaves visibility as it is, while a concrete
        // type also forces the layer visible.
        if (roadType == null) {
            mTrafficInfoCondition.clearTrafficRoadTypeFilter();
        } else {
            mTrafficInfoCondition.setVisible(true);
            mTrafficInfoCondition.setTrafficRoadTypeFilter(roadType);
        }
    }

    /**
     * 渋滞・規制をすべて表示する設定.
     */
    private void showTrafficInfoLine() {
        mTrafficInfoCondition.setVisible(true);
        mTrafficInfoCondition.clearTrafficRoadTypeFilter();
    }

    /**
     * 渋滞情報のラインモードを変更.
     *
     * @param trafficInfoLineMode 渋滞情報表示モード
     */
    public void changeTrafficInfoLine(TrafficInfoLineMode trafficInfoLineMode) {
        if (trafficInfoLineMode == TrafficInfoLineMode.ALL) {
            showTrafficInfoLine();
        } else if (trafficInfoLineMode == TrafficInfoLineMode.EXPRESS) {
            setTrafficInfoFilter(NTMapDataType.NTTrafficRoadType.EXPRESS);
        } else if (trafficInfoLineMode == TrafficInfoLineMode.ORDINARY) {
            setTrafficInfoFilter(NTMapDataType.NTTrafficRoadType.ORDINARY);
        } else {
            // Any mode other than ALL, EXPRESS or ORDINARY, including null, stops traffic updates
            // instead of filtering.
            hideTrafficInformation();
        }
    }

    /**
     * 渋滞情報更新を開始.
     *
     * @param date 日時
     */
    public void showTrafficInformation(Date date) {
        // 渋滞の情報を更新
        mMapManager.startTrafficUpdates(date);
        // A request for a fixed time counts as started but not as tracking the current time.
        mIsStartRequest = true;
        mIsUpdating = false;
    }

    /**
     * 現在時刻の渋滞情報更新を開始.
     */
    public void startUpdateTrafficInformation() {
        // 渋滞の情報を更新
        mMapManager.startTrafficUpdates();
        mIsStartRequest = true;
        mIsUpdating = true;
    }

    /**
     * 渋滞情報更新を終了.
     */
    public void hideTrafficInformation() {
        // Flags are cleared before updates stop, so the state reads as hidden even while the stop
        // call runs.
        mIsStartRequest = false;
        mIsUpdating = false;

        // 渋滞情報の更新を停止
        mMapManager.stopTrafficUpdates();
    }

    /**
     * 渋滞情報の時刻を取得.
     */
    public synchronized Date getTrafficInfoTime() {
        // Returns null unless updates were requested; otherwise it returns whatever time the map
        // manager reports.
        if (isShowTrafficInformation()) {
            return mMapManager.getTrafficInfoDateTime();
        }
        return null;
    }

    /**
     * 渋滞情報を開始しているかどうか.
     *
     * @return 渋滞情報を開始しているかどうか
     */
    public boolean isShowTrafficInformation() {
        return mIsStartRequest;
    }

    /**
     * 渋滞情報が現在時刻を更新しているかどうか.
     *
     * @return 渋滞情報が現在時刻を更新しているかどうか
     */
    public boolean isUpdateTrafficInformation() {
        return mIsUpdating;
    }
}
