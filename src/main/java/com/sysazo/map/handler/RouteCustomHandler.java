/*
 * Puts the map into a fixed display for route customizing and puts the user's settings back
 * afterwards. startCustom saves the palette type, day/night mode, landmark and traffic display,
 * then forces the route-customize palette, day mode, no landmarks and hidden traffic. It frames
 * the whole route and starts the custom manager. stopCustom restores the saved values and stops
 * it, so it needs a preceding startCustom.
 */
package com.sysazo.map.handler;

import android.content.res.Resources;

import com.sysazo.components.map3.config.NTMapDataType;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.fragment.ToolbarHelper;
import com.sysazo.map.MapContext;
import com.sysazo.map.helper.MapFragmentRouteHelper;
import com.sysazo.map.helper.type.ContentsMargin;
import com.sysazo.map.helper.type.RouteResultData;
import com.sysazo.map.manager.MapManager;
import com.sysazo.map.manager.RouteCustomManager;
import com.sysazo.map.manager.TrafficInformationManager;

/**
 * ルートカスタム機能ハンドラ
 *
 */

public class RouteCustomHandler {

    private MapContext mMapContext;
    private MapManager mMapManager;
    private TrafficInformationManager mTrafficInfoManager;
    private RouteCustomManager mRouteCustomManager;

    /**
     * Fixed values applied during customizing.
     */
    private final NTMapDataType.NTDayNightMode DAY_NIGHT_MODE = NTMapDataType.NTDayNightMode.DAY;
    private final NTMapDataType.NTPaletteType PALETTE_TYPE = NTMapDataType.NTPaletteType.ROUTE_CUSTOMIZE;

    /**
     * Values saved by startCustom and restored by stopCustom.
     */
    private NTMapDataType.NTDayNightMode mDayNightMode;
    private NTMapDataType.NTPaletteType mPaletteType;
    private boolean mIsShow3DLandMark;
    private boolean mIsShowTrafficInfo;

    public RouteCustomHandler(MapContext mapContext) {
        mMapContext = mapContext;
        mMapManager = mMapContext.getMapManager();
        mTrafficInfoManager = mMapContext.getTrafficInformationManager();
        mRouteCustomManager = mMapContext.getRouteCustomManager();
    }

    /**
     * 経路カスタム中の地図調整位置設定
     */
    private void setAdjustToMap() {
        MapFragmentRouteHelper routeHelper = MapFragmentRouteHelper.find(mMapContext.getActivity());
        Resources res = mMapContext.getActivity().getResources();
        ContentsMargin margin = new ContentsMargin();
        // The top margin is the toolbar plus the customizing summary, and the bottom is the footer
        // button height, so the whole route fits between them.
        margin.top = ToolbarHelper.getToolbarHeight(mMapContext.getActivity()) + res.getDimensionPixelOffset(R.dimen.route_custom_summary_height);
        margin.bottom = res.getDimensionPixelOffset(R.dimen.fragment_footer_area_button_height);
        routeHelper.showCurrentOverallRoute(margin);
    }

    /**
     * 経路カスタム開始
     */
    public void startCustom(RouteResultData exclusionData) {
        // Read before anything is changed, so the saved values are the user's own.
        mDayNightMode = mMapManager.getPaletteMode();
        mPaletteType = mMapManager.getPaletteType();
        mIsShow3DLandMark = mMapManager.isLandmarkEnabled();
        mIsShowTrafficInfo = mTrafficInfoManager.isShowTrafficInformation();

        // 設定値を固定に変更
        mMapManager.setPaletteType(PALETTE_TYPE);
        mMapManager.setPaletteMode(DAY_NIGHT_MODE);
        mMapManager.setLandmarkEnabled(false);
        mTrafficInfoManager.hideTrafficInformation();
        setAdjustToMap();
        mRouteCustomManager.startCustom(exclusionData);
    }

    /**
     * 経路カスタム終了
     */
    public void stopCustom(boolean isExecute) {
        // 変更した設定値を元に戻す
        mMapManager.setPaletteType(mPaletteType);
        mMapManager.setPaletteMode(mDayNightMode);
        mMapManager.setLandmarkEnabled(mIsShow3DLandMark);
        // Traffic updates restart only if traffic was shown before; otherwise it stays hidden.
        if (mIsShowTrafficInfo) {
            mTrafficInfoManager.startUpdateTrafficInformation();
        }
        mRouteCustomManager.stopCustom(isExecute);
    }

}
