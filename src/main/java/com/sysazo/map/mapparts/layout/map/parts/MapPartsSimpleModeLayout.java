/*
 * Simple-mode counterpart of the map-mode overlay. It shows a selected guide point, a road-type
 * button and route info, plus the footer, which trades places with the route simulation control.
 * init looks up and initializes each child and starts the guidance parts hidden. setScrollStatus
 * hides them while the map is not tracking and otherwise shows them with enter animations when
 * guide data is present. updateGuideView forwards guidance and route data to the children, restore
 * feeds saved data to route info, and fin releases every child.
 */
package com.sysazo.map.mapparts.layout.map.parts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.sysazo.libra.helper.LibraBasicNavigationViewHelper;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.map.mapparts.MapPartsViewer;
import com.sysazo.map.mapparts.data.MapPartsDisplaySavedData;
import com.sysazo.map.mapparts.layout.map.subparts.MenuFooterLayout;
import com.sysazo.map.mapparts.layout.map.subparts.RouteSimulationControlLayout;
import com.sysazo.map.mapparts.layout.navi.parts.NaviPartsCommonRouteInfoLayout;
import com.sysazo.map.mapparts.layout.navi.parts.NaviPartsSimpleSelectGuidePointLayout;
import com.sysazo.map.route.search.AbstractRouteInfo;

public final class MapPartsSimpleModeLayout extends AbstractMapPartsLayout {

    private MenuFooterLayout mMenuFooterLayout;
    private NaviPartsSimpleSelectGuidePointLayout mSelectGuidePointLayout;
    private NaviPartsCommonRouteInfoLayout mRouteInfoLayout;
    private View mRoadTypeChangeButton;
    private RouteSimulationControlLayout mRouteSimulationControl;

    public MapPartsSimpleModeLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(final MapPartsViewer mapPartsViewer) {
        super.init(mapPartsViewer);
        mMenuFooterLayout = (MenuFooterLayout) findViewById(R.id.map_subparts_menu_footer);
        mMenuFooterLayout.init(mapPartsViewer);
        mRouteSimulationControl = (RouteSimulationControlLayout) findViewById(R.id.map_route_simulation_layout);
        mRouteSimulationControl.setup(mapPartsViewer);
        // Needs both the footer and the simulation control assigned, since it sets the visibility
        // of each.
        updateRouteSimulationState();
        mSelectGuidePointLayout = (NaviPartsSimpleSelectGuidePointLayout) findViewById(R.id.navi_parts_simple_select_guide_info);
        mSelectGuidePointLayout.init(mapPartsViewer);
        // Starts hidden, like the road-type button and route info, until setScrollStatus decides
        // to show it.
        mSelectGuidePointLayout.setVisibility(View.GONE);
        mRoadTypeChangeButton = findViewById(R.id.navi_parts_common_road_type_change);
        mRoadTypeChangeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                mMapPartsViewer.getMapStateController().changeRoadType();
            }
        });
        mRoadTypeChangeButton.setVisibility(View.GONE);
        mRouteInfoLayout = (NaviPartsCommonRouteInfoLayout) findViewById(R.id.navi_parts_common_route_info);
        mRouteInfoLayout.init(mapPartsViewer);
        mRouteInfoLayout.setVisibility(View.GONE);
    }

    @Override
    public void setScrollStatus(final boolean isTrackingOff) {
        // True means the map is not tracking: each visible part is hidden. Visibility is checked
        // first, so parts already in the wanted state are left as they are.
        if (isTrackingOff) {
            if (mSelectGuidePointLayout.getVisibility() == View.VISIBLE) {
                hideParts(mSelectGuidePointLayout);
            }
            if (mRoadTypeChangeButton.getVisibility() == View.VISIBLE) {
                hideParts(mRoadTypeChangeButton);
            }
            if (mRouteInfoLayout.getVisibility() == View.VISIBLE) {
                hideParts(mRouteInfoLayout);
            }
        } else {
            // The guide point is only ever shown here; while tracking, it is hidden only when the
            // not-tracking branch runs.
            if (mHasGuideData && mSelectGuidePointLayout.getVisibility() != View.VISIBLE) {
                startEnterFromTopAnimation(mSelectGuidePointLayout);
                showParts(mSelectGuidePointLayout);
            }

            // 道路種別の変更ボタン
            if (mHasGuideData && !mMapPartsViewer.isRouteSimulationEnabled() && mRoadTypeChangeButton.getVisibility() != View.VISIBLE) {
                startEnterFromBottomAnimation(mRoadTypeChangeButton);
                showParts(mRoadTypeChangeButton);
            } else if (mMapPartsViewer.isRouteSimulationEnabled() && mRoadTypeChangeButton.getVisibility() == View.VISIBLE) {
                hideParts(mRoadTypeChangeButton);
            }

            // 経路情報
            if (mHasGuideData && mRouteInfoLayout.getVisibility() != View.VISIBLE) {
                startEnterFromBottomAnimation(mRouteInfoLayout);
                showParts(mRouteInfoLayout);
            }
        }
    }

    @Override
    public void updateState() {
        mMenuFooterLayout.update();
        updateRouteSimulationState();
    }

    @Override
    public void updateGuideView(final LibraBasicNavigationViewHelper.GuidanceView guideView, final AbstractRouteInfo routeInfo) {
        // The superclass call runs first; each child then receives the same guidance view and
        // route info.
        super.updateGuideView(guideView, routeInfo);
        mRouteSimulationControl.updateGuideView(guideView,routeInfo);
        mSelectGuidePointLayout.updateGuideView(guideView, routeInfo);
        mRouteInfoLayout.updateGuideView(guideView, routeInfo);
        setVisibility();
    }

    @Override
    public void restore(final MapPartsDisplaySavedData data) {
        // Only route info takes restored display data.
        mRouteInfoLayout.restore(data);
    }

    /**
     * 各レイアウトの状態を更新する
     */
    private void setVisibility() {
    }

    @Override
    public void fin(final MapPartsDisplaySavedData data) {
        // The footer and the simulation control are finished without data; the guide point and
        // route info receive the saved data.
        mMenuFooterLayout.fin();
        mRouteSimulationControl.fin();
        mSelectGuidePointLayout.fin(data);
        mRouteInfoLayout.fin(data);
    }

    /**
     * ルートシミュレーションのUIを更新
     */
    private void updateRouteSimulationState() {
        if (mMapPartsViewer.isRouteSimulationEnabled()) {
            mMenuFooterLayout.setVisibility(View.GONE);
            mRouteSimulationControl.setVisibility(VISIBLE);
        } else {
            mMenuFooterLayout.setVisibility(View.VISIBLE);
            mRouteSimulationControl.setVisibility(View.GONE);
        }
    }
}
