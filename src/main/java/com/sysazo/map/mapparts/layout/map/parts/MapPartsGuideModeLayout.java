/*
 * Builds the route-guidance screen's overlay of map parts and keeps their visibility in step with
 * whether the map is tracking or being scrolled. init looks up every child view, initializes each
 * with the shared MapPartsViewer and hides most of them. updateGuideView pushes new guidance data
 * to the children and then re-runs setScrollStatus. setScrollStatus hides visible parts while
 * scrolling, and while tracking animates them back in, gated by the inherited mHasGuideData flag.
 * updateState swaps the menu footer and simulation controls, while fin and restore forward saved
 * display data to children; init must run first because it assigns every field.
 */
package com.sysazo.map.mapparts.layout.map.parts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.sysazo.libra.helper.LibraBasicNavigationViewHelper;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.map.manager.MapPartsManager;
import com.sysazo.map.mapparts.MapPartsViewer;
import com.sysazo.map.mapparts.data.MapPartsDisplaySavedData;
import com.sysazo.map.mapparts.layout.map.subparts.MenuFooterLayout;
import com.sysazo.map.mapparts.layout.map.subparts.RouteSimulationControlLayout;
import com.sysazo.map.mapparts.layout.navi.parts.NaviPartsCommonRouteInfoLayout;
import com.sysazo.map.mapparts.layout.navi.parts.NaviPartsEtcLaneImageLayout;
import com.sysazo.map.mapparts.layout.navi.parts.NaviPartsGuideGuidanceListLayout;
import com.sysazo.map.mapparts.layout.navi.parts.NaviPartsGuideGuidanceSignboardLayout;
import com.sysazo.map.mapparts.layout.navi.parts.NaviPartsRestRecommendLayout;
import com.sysazo.map.mapparts.layout.navi.subparts.NaviSubpartsChangeGuidanceImage;
import com.sysazo.map.route.search.AbstractRouteInfo;

/**
 * 経路案内画面のパーツ表示クラスです.
 */
public final class MapPartsGuideModeLayout extends AbstractMapPartsLayout {

    private MenuFooterLayout mMenuFooterLayout;
    private RouteSimulationControlLayout mRouteSimulationControl;
    /**
     * Null-checked wherever it is used, because findViewById returns null when the inflated layout
     * has no view with this id.
     */
    private FrameLayout mMapPartsControllerSpace;
    private NaviPartsGuideGuidanceListLayout mGuidanceListLayout;
    private NaviPartsGuideGuidanceSignboardLayout mGuidanceSignboardLayout;
    private NaviSubpartsChangeGuidanceImage mChangeGuidanceImageLayout;
    private NaviPartsEtcLaneImageLayout mEtcLaneImageLayout;
    private ImageButton mChangeMapModeButton;
    private View mRoadTypeChangeButton;
    private NaviPartsCommonRouteInfoLayout mRouteInfoLayout;
    private NaviPartsRestRecommendLayout mRestRecommendLayout;
    /**
     * Backdrop for mRestRecommendLayout; it is hidden in init and in the scrolling branch of
     * setScrollStatus together with that layout.
     */
    private View mRestRecommendLayoutBackGround;

    /**
     * コンストラクタ
     */
    public MapPartsGuideModeLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(final MapPartsViewer mapPartsViewer) {
        super.init(mapPartsViewer);

        mMapPartsControllerSpace = (FrameLayout) findViewById(R.id.navi_parts_guide_map_parts_controller_space);
        // The controller space starts hidden and is only made visible by the tracking branch of
        // setScrollStatus.
        if (mMapPartsControllerSpace != null) {
            mMapPartsControllerSpace.setVisibility(View.GONE);
        }
        mMenuFooterLayout = (MenuFooterLayout) findViewById(R.id.map_subparts_menu_footer);
        mMenuFooterLayout.init(mapPartsViewer);

        mRouteSimulationControl = (RouteSimulationControlLayout) findViewById(R.id.map_route_simulation_layout);
        mRouteSimulationControl.setup(mapPartsViewer);
        // Called only after both mMenuFooterLayout and mRouteSimulationControl are assigned, since
        // it sets the visibility of each.
        updateRouteSimulationState();

        mGuidanceListLayout = (NaviPartsGuideGuidanceListLayout) findViewById(R.id.navi_parts_guide_guidance_list);
        mGuidanceListLayout.init(mapPartsViewer);
        mGuidanceListLayout.setVisibility(View.GONE);

        mGuidanceSignboardLayout = (NaviPartsGuideGuidanceSignboardLayout) findViewById(R.id.navi_parts_guide_guidance_signboard);
        mGuidanceSignboardLayout.init(mapPartsViewer);
        mGuidanceSignboardLayout.setVisibility(View.GONE);

        mChangeMapModeButton = (ImageButton) findViewById(R.id.navi_change_map_mode_button);
        mChangeMapModeButton.setVisibility(View.GONE);
        mChangeMapModeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                // マップモード画面へ遷移
                mMapPartsViewer.getMapStateController().changeMapPartsLayout(MapPartsManager.MapPartsType.MAP_MODE);
            }
        });

        mChangeGuidanceImageLayout = (NaviSubpartsChangeGuidanceImage) findViewById(R.id.navi_parts_guide_change_guidance);
        mChangeGuidanceImageLayout.init(mapPartsViewer);
        mChangeGuidanceImageLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The stored preference is set from the button's current mode, so a button in show
                // mode turns the guidance image on and one in hide mode turns it off.
                if (mChangeGuidanceImageLayout.isShowMode()) {
                    mMapPartsViewer.setIsShowGuidanceImage(true);
                } else {
                    mMapPartsViewer.setIsShowGuidanceImage(false);
                }
                // Flips the button mode to match the new preference and hides the signboard when
                // the image was turned off.
                setGuidanceImagelayoutVisibility();

                // True when the map is not in tracking mode, the same scrolling flag
                // updateGuideView computes, so the parts are re-laid out at once instead of
                // waiting for the next guidance update.
                boolean isTracking = !mMapPartsViewer.getMapManager().isTrackingMode();
                setScrollStatus(isTracking);
                mMapPartsViewer.getMapStateController().updateFrontWide(true);
            }
        });
        // The button mode is the inverse of the stored preference: with the image shown the button
        // offers to hide it (false), otherwise it offers to show it (true).
        mChangeGuidanceImageLayout.setIsShowMode(!mMapPartsViewer.isShowGuidanceImage());
        mChangeGuidanceImageLayout.setVisibility(View.GONE);

        mEtcLaneImageLayout = (NaviPartsEtcLaneImageLayout) findViewById(R.id.navi_etc_lane_image);
        mEtcLaneImageLayout.init(mapPartsViewer);
        mEtcLaneImageLayout.setVisibility(View.GONE);

        // 道路タイプの表示切り換え用のボタン設定
        mRoadTypeChangeButton = findViewById(R.id.navi_parts_common_road_type_change);
        mRoadTypeChangeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View view) {
                mMapPartsViewer.getMapStateController().changeRoadType();
            }
        });
        mRoadTypeChangeButton.setVisibility(View.GONE);

        mRouteInfoLayout = (NaviPartsCommonRouteInfoLayout) findViewById(R.id.navi_parts_common_route_info);
        mRouteInfoLayout.init(mapPartsViewer);
        mRouteInfoLayout.setVisibility(View.GONE);

        mRestRecommendLayout = (NaviPartsRestRecommendLayout) findViewById(R.id.navi_rest_recommend);
        mRestRecommendLayout.init(mapPartsViewer);
        mRestRecommendLayout.setVisibility(View.GONE);
        mRestRecommendLayoutBackGround = findViewById(R.id.navi_rest_recommend_background);
        mRestRecommendLayoutBackGround.setVisibility(View.GONE);
    }

    @Override
    public void updateGuideView(final LibraBasicNavigationViewHelper.GuidanceView guideView, final AbstractRouteInfo routeInfo) {
        super.updateGuideView(guideView, routeInfo);

        // Every child gets the new data before visibility is recomputed, because setScrollStatus
        // reads hasShowData from the signboard and lane image.
        mRouteSimulationControl.updateGuideView(guideView, routeInfo);
        mGuidanceListLayout.updateGuideView(guideView, routeInfo);
        mGuidanceSignboardLayout.updateGuideView(guideView, routeInfo);
        mEtcLaneImageLayout.updateGuideView(guideView, routeInfo);
        mRouteInfoLayout.updateGuideView(guideView, routeInfo);
        mRestRecommendLayout.updateGuideView(guideView, routeInfo);

        // スクロール状態の更新を行う
        boolean isScrolling = !mMapPartsViewer.getMapManager().isTrackingMode();
        setScrollStatus(isScrolling);
    }

    @Override
    public void fin(MapPartsDisplaySavedData savedData) {
        // The footer and simulation control take no saved data; the other five children receive
        // it, though restore only passes it back to mRouteInfoLayout.
        mMenuFooterLayout.fin();
        mRouteSimulationControl.fin();
        mGuidanceListLayout.fin(savedData);
        mGuidanceSignboardLayout.fin(savedData);
        mEtcLaneImageLayout.fin(savedData);
        mRouteInfoLayout.fin(savedData);
        mRestRecommendLayout.fin(savedData);
    }

    @Override
    public void setScrollStatus(final boolean isScrolling) {
        // スクロール状態の更新を行う
        if (isScrolling) {
            // スクロール中は案内パーツを隠す
            if (mMapPartsControllerSpace != null) {
                mMapPartsControllerSpace.setVisibility(View.GONE);
            }
            // Each part is hidden only if it is currently VISIBLE, so hideParts is not called
            // again on parts that are already hidden.
            if (mGuidanceListLayout.getVisibility() == View.VISIBLE) {
                hideParts(mGuidanceListLayout);
            }
            if (mGuidanceSignboardLayout.getVisibility() == View.VISIBLE) {
                hideParts(mGuidanceSignboardLayout);
            }
            if (mChangeGuidanceImageLayout.getVisibility() == View.VISIBLE) {
                hideParts(mChangeGuidanceImageLayout);
            }
            if (mChangeMapModeButton.getVisibility() == View.VISIBLE) {
                hideParts(mChangeMapModeButton);
            }
            if (mChangeGuidanceImageLayout.getVisibility() == View.VISIBLE) {
                hideParts(mChangeGuidanceImageLayout);
            }
            if (mEtcLaneImageLayout.getVisibility() == View.VISIBLE) {
                hideParts(mEtcLaneImageLayout);
            }
            if (mRoadTypeChangeButton.getVisibility() == View.VISIBLE) {
                hideParts(mRoadTypeChangeButton);
            }
            if (mRouteInfoLayout.getVisibility() == View.VISIBLE) {
                hideParts(mRouteInfoLayout);
            }
            if (mRestRecommendLayout.getVisibility() == View.VISIBLE) {
                // The background is hidden only alongside a visible rest recommendation, keeping
                // the two in step.
                hideParts(mRestRecommendLayout);
                hideParts(mRestRecommendLayoutBackGround);
            }

        } else {
            // Each part is animated in only when guidance data exists and the part is not already
            // VISIBLE, so repeated calls from updateGuideView do not restart its animation.
            if (mMapPartsControllerSpace != null) {
                mMapPartsControllerSpace.setVisibility(View.VISIBLE);
            }
            if (mHasGuideData && mGuidanceListLayout.getVisibility() != View.VISIBLE) {
                startEnterFromTopAnimation(mGuidanceListLayout);
                showParts(mGuidanceListLayout);
            }

            // With signboard data, the toggle button always appears but the signboard itself only
            // if the user preference allows it. For example, a preference of false gives a visible
            // toggle and a hidden signboard. Without data both are hidden whatever their state.
            if (mHasGuideData) {
                if (mGuidanceSignboardLayout.hasShowData()) {
                    if (mChangeGuidanceImageLayout.getVisibility() != View.VISIBLE) {
                        startScaleInAnimation(mChangeGuidanceImageLayout);
                        showParts(mChangeGuidanceImageLayout);
                    }

                    if (mMapPartsViewer.isShowGuidanceImage() && mGuidanceSignboardLayout.getVisibility() != View.VISIBLE) {
                        startEnterFromTopAnimation(mGuidanceSignboardLayout);
                        showParts(mGuidanceSignboardLayout);
                    }
                } else {
                    hideParts(mChangeGuidanceImageLayout);
                    hideParts(mGuidanceSignboardLayout);
                }
            }

            // The lane image is shown only when it has data; without data it is hidden even though
            // it was not visible.
            if (mHasGuideData && mEtcLaneImageLayout.getVisibility() != View.VISIBLE) {
                if (mEtcLaneImageLayout.hasShowData()) {
                    startEnterFromTopAnimation(mEtcLaneImageLayout);
                    showParts(mEtcLaneImageLayout);
                } else {
                    hideParts(mEtcLaneImageLayout);
                }
            }

            if (mHasGuideData && mChangeMapModeButton.getVisibility() != View.VISIBLE) {
                startEnterFromTopAnimation(mChangeMapModeButton);
                showParts(mChangeMapModeButton);
            }

            // The road type button is not shown during route simulation.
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
        }
    }

    @Override
    public void restore(MapPartsDisplaySavedData savedData) {
        // Only the route info part restores saved state; the other parts keep whatever init and
        // later guidance updates give them.
        mRouteInfoLayout.restore(savedData);
    }

    @Override
    public void updateState() {
        // Refreshes the footer first, then decides whether the footer or the simulation control is
        // the one visible.
        mMenuFooterLayout.update();
        updateRouteSimulationState();
    }

    /**
     * 案内画像切り換えボタンの表示状態を更新します.
     */
    private void setGuidanceImagelayoutVisibility() {
        // Only the hide case touches the signboard; showing it again is left to setScrollStatus,
        // which the click handler calls right after this method.
        if (mMapPartsViewer.isShowGuidanceImage()) {
            mChangeGuidanceImageLayout.setIsShowMode(false);
        } else {
            mChangeGuidanceImageLayout.setIsShowMode(true);
            hideParts(mGuidanceSignboardLayout);
        }
    }

    /**
     * ルートシミュレーションの状態を更新します.
     */
    private void updateRouteSimulationState() {
        // Exactly one of the footer and the simulation control is visible at any time, chosen by
        // whether route simulation is enabled.
        if (mMapPartsViewer.isRouteSimulationEnabled()) {
            mMenuFooterLayout.setVisibility(View.GONE);
            mRouteSimulationControl.setVisibility(View.VISIBLE);
        } else {
            mMenuFooterLayout.setVisibility(View.VISIBLE);
            mRouteSimulationControl.setVisibility(View.GONE);
        }
    }
}
