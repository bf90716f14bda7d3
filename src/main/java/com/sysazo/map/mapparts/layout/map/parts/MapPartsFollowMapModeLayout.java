/*
 * Builds and drives the map overlay used in follow-map mode: a menu footer or route simulation
 * control, a rec-time widget, crossing info, a road-type change button, route info and a spot
 * search header. init looks up and initialises each child and starts the guidance-dependent parts
 * hidden. updateGuideView forwards guidance to the child layouts and then calls setScrollStatus.
 * setScrollStatus shows or hides parts depending on tracking mode, mHasGuideData and route
 * simulation. updateState refreshes the non-guidance parts.
 */
package com.sysazo.map.mapparts.layout.map.parts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.sysazo.libra.helper.LibraBasicNavigationViewHelper;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.map.manager.MapPartsManager;
import com.sysazo.map.mapparts.MapPartsViewer;
import com.sysazo.map.mapparts.data.MapPartsDisplaySavedData;
import com.sysazo.map.mapparts.layout.map.subparts.MenuFooterLayout;
import com.sysazo.map.mapparts.layout.map.subparts.RouteSimulationControlLayout;
import com.sysazo.map.mapparts.layout.map.subparts.SpotSearchHeaderLayout;
import com.sysazo.map.mapparts.layout.navi.parts.NaviPartsCommonRouteInfoLayout;
import com.sysazo.map.mapparts.layout.navi.parts.NaviPartsMapCrossingInfoLayout;
import com.sysazo.map.mapparts.widget.map.EvvoToRecTimeLayout;
import com.sysazo.map.route.search.AbstractRouteInfo;

public final class MapPartsFollowMapModeLayout extends AbstractMapPartsLayout {

    private MenuFooterLayout mMenuFooterLayout;
    private RouteSimulationControlLayout mRouteSimulationControl;
    private EvvoToRecTimeLayout mEvvoToRecTimeLayout;
    private NaviPartsMapCrossingInfoLayout mCrossingInfoLayout;
    private SpotSearchHeaderLayout mSpotSearchHeaderLayout;
    private View mRoadTypeChangeButton;
    private NaviPartsCommonRouteInfoLayout mRouteInfoLayout;

    public MapPartsFollowMapModeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(final MapPartsViewer mapPartsViewer) {
        super.init(mapPartsViewer);
        mMenuFooterLayout = (MenuFooterLayout) findViewById(R.id.map_subparts_menu_footer);
        mMenuFooterLayout.init(mapPartsViewer);

        mRouteSimulationControl = (RouteSimulationControlLayout) findViewById(R.id.map_route_simulation_layout);
        mRouteSimulationControl.setup(mapPartsViewer);
        // Picks the footer or the simulation control before the first updateState call.
        updateRouteSimulationState();

        mEvvoToRecTimeLayout = (EvvoToRecTimeLayout) findViewById(R.id.map_drive_recorder_rec_time);
        mEvvoToRecTimeLayout.init(mapPartsViewer);

        mCrossingInfoLayout = (NaviPartsMapCrossingInfoLayout) findViewById(R.id.navi_parts_map_crossing_info);
        mCrossingInfoLayout.init(mapPartsViewer);
        // Crossing info, road-type button and route info start hidden; only setScrollStatus
        // reveals them.
        mCrossingInfoLayout.setVisibility(View.GONE);
        mRoadTypeChangeButton = findViewById(R.id.navi_parts_common_road_type_change);
        mRoadTypeChangeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mMapPartsViewer.getMapStateController().changeRoadType();
                // Switches back to the DEFAULT layout right after the road type changes.
                mMapPartsViewer.changeLayout(MapPartsManager.MapPartsType.DEFAULT);
            }
        });
        mRoadTypeChangeButton.setVisibility(View.GONE);
        mRouteInfoLayout = (NaviPartsCommonRouteInfoLayout) findViewById(R.id.navi_parts_common_route_info);
        mRouteInfoLayout.init(mapPartsViewer);
        mRouteInfoLayout.setVisibility(View.GONE);

        mSpotSearchHeaderLayout = (SpotSearchHeaderLayout) findViewById(R.id.map_subparts_goal_search);
        mSpotSearchHeaderLayout.init(mapPartsViewer);
    }

    @Override
    public void fin(final MapPartsDisplaySavedData dispData) {
        // The spot search header is initialised in init but gets no fin call here.
        mMenuFooterLayout.fin();
        mRouteSimulationControl.fin();
        mEvvoToRecTimeLayout.fin();
        mCrossingInfoLayout.fin(dispData);
        mRouteInfoLayout.fin(dispData);
    }

    @Override
    public void setScrollStatus(boolean isScroll) {
        // While scrolled, all four overlay parts are hidden, including the rec-time widget.
        if (isScroll) {
            if (mCrossingInfoLayout.getVisibility() == View.VISIBLE) {
                hideParts(mCrossingInfoLayout);
            }
            if (mRoadTypeChangeButton.getVisibility() == View.VISIBLE) {
                hideParts(mRoadTypeChangeButton);
            }
            if (mRouteInfoLayout.getVisibility() == View.VISIBLE) {
                hideParts(mRouteInfoLayout);
            }
            if (mEvvoToRecTimeLayout.getVisibility() == View.VISIBLE) {
                hideParts(mEvvoToRecTimeLayout);
            }
        } else {
            // Crossing info needs both guidance data and its own hasShowData. It uses a dedicated
            // animation resource instead of the bottom-entry one.
            if (mHasGuideData && mCrossingInfoLayout.hasShowData() && mCrossingInfoLayout.getVisibility() != View.VISIBLE) {
                // アニメーション開始
                Animation anime = AnimationUtils.loadAnimation(getContext(), R.anim.navi_parts_crossing_layout_animation);
                mCrossingInfoLayout.startAnimation(anime);
                showParts(mCrossingInfoLayout);
            }
            // Follows the same rule as guide mode: shown only with guidance data and simulation
            // off, and hidden while simulation is on.
            if (mHasGuideData && !mMapPartsViewer.isRouteSimulationEnabled() && mRoadTypeChangeButton.getVisibility() != View.VISIBLE) {
                startEnterFromBottomAnimation(mRoadTypeChangeButton);
                showParts(mRoadTypeChangeButton);
            } else if (mMapPartsViewer.isRouteSimulationEnabled() && mRoadTypeChangeButton.getVisibility() == View.VISIBLE) {
                hideParts(mRoadTypeChangeButton);
            }
            if (mHasGuideData && mRouteInfoLayout.getVisibility() != View.VISIBLE) {
                startEnterFromBottomAnimation(mRouteInfoLayout);
                showParts(mRouteInfoLayout);
            }
            // Unlike the other parts, the rec-time widget returns whenever the map is not
            // scrolled, with or without guidance data, and without an animation.
            if (mEvvoToRecTimeLayout.getVisibility() != View.VISIBLE) {
                showParts(mEvvoToRecTimeLayout);
            }
        }
    }

    @Override
    public void updateGuideView(final LibraBasicNavigationViewHelper.GuidanceView guidanceView, final AbstractRouteInfo abstractRouteInfo) {
        super.updateGuideView(guidanceView, abstractRouteInfo);
        mRouteSimulationControl.updateGuideView(guidanceView, abstractRouteInfo);
        mCrossingInfoLayout.updateGuideView(guidanceView, abstractRouteInfo);
        mRouteInfoLayout.updateGuideView(guidanceView, abstractRouteInfo);

        // Reapplies visibility after the children update, treating any non-tracking map as
        // scrolled.
        setScrollStatus(!mMapPartsViewer.getMapManager().isTrackingMode());
    }

    @Override
    public void restore(final MapPartsDisplaySavedData displayData) {
    }

    @Override
    public void updateState() {
        // Refreshes the parts that do not depend on guidance; crossing info and route info change
        // only through updateGuideView.
        mSpotSearchHeaderLayout.update();
        mMenuFooterLayout.update();
        updateRouteSimulationState();
        mEvvoToRecTimeLayout.update();
    }

    private void updateRouteSimulationState() {
        // Keeps exactly one of the footer and the simulation control visible.
        if (mMapPartsViewer.isRouteSimulationEnabled()) {
            mMenuFooterLayout.setVisibility(GONE);
            mRouteSimulationControl.setVisibility(VISIBLE);
        } else {
            mMenuFooterLayout.setVisibility(VISIBLE);
            mRouteSimulationControl.setVisibility(GONE);
        }
    }
}
