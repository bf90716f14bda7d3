/*
 * Builds and drives the map overlay used while the map follows the vehicle under route guidance: a
 * collapsible guidance group with hide and show buttons, a guidance signboard, a guidance-image
 * toggle, a road-type change button and route info. init looks up every child view, wires the
 * click handlers and hides most parts, so it must run before any other method touches the fields.
 * Each guidance update goes through updateGuideView to the child layouts and then into
 * setScrollStatus. setScrollStatus decides what to show from four inputs: tracking mode,
 * mHasGuideData, the guidance-list flag saved in MapSetting, and whether route simulation is on.
 * That saved flag is the state shared by the two toggle buttons and setScrollStatus.
 */
package com.sysazo.map.mapparts.layout.map.parts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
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
import com.sysazo.map.mapparts.layout.navi.parts.NaviPartsGuideGuidanceListLayout;
import com.sysazo.map.mapparts.layout.navi.parts.NaviPartsGuideGuidanceSignboardLayout;
import com.sysazo.map.mapparts.layout.navi.subparts.NaviSubpartsChangeGuidanceImage;
import com.sysazo.map.route.search.AbstractRouteInfo;
import com.sysazo.map.setting.MapSetting;

public final class MapPartsFollowGuideModeLayout extends AbstractMapPartsLayout {

    /**
     * Optional in the inflated layout, so every use is null-checked; it is shown and hidden
     * together with the guidance group.
     */
    private FrameLayout mMapPartsControllerSpace;
    private MenuFooterLayout mMenuFooterLayout;
    private RouteSimulationControlLayout mRouteSimulationControl;
    private ViewGroup mGuideInfoViewGroup;
    private NaviPartsGuideGuidanceListLayout mGuidanceListLayout;
    private NaviPartsGuideGuidanceSignboardLayout mGuidanceSignboardLayout;
    /**
     * The hide and show buttons alternate: pressing one hides it and reveals the other, and both
     * persist the choice.
     */
    private ImageButton mHideGuideInfoButton;
    private ImageButton mShowGuideInfoButton;
    private NaviSubpartsChangeGuidanceImage mChangeGuidanceImageLayout;
    private View mRoadTypeChangeButton;
    private NaviPartsCommonRouteInfoLayout mRoadInfoLayout;

    public MapPartsFollowGuideModeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(final MapPartsViewer mapPartsViewer) {
        super.init(mapPartsViewer);
        // findViewById returns null when the layout has no view with this id, which is why only
        // this lookup is guarded.
        mMapPartsControllerSpace = (FrameLayout) findViewById(R.id.navi_parts_guide_map_parts_controller_space);
        if (mMapPartsControllerSpace != null) {
            mMapPartsControllerSpace.setVisibility(View.GONE);
        }
        mGuideInfoViewGroup = (ViewGroup) findViewById(R.id.navi_parts_guide_guidance_group);
        mGuideInfoViewGroup.setVisibility(View.GONE);
        mMenuFooterLayout = (MenuFooterLayout) findViewById(R.id.map_subparts_menu_footer);
        mMenuFooterLayout.init(mapPartsViewer);

        mRouteSimulationControl = (RouteSimulationControlLayout) findViewById(R.id.map_route_simulation_layout);
        mRouteSimulationControl.setup(mapPartsViewer);
        // Runs once here so the footer or the simulation control is correct before the first
        // updateState call.
        updateRouteSimulationState();

        mGuidanceListLayout = (NaviPartsGuideGuidanceListLayout) findViewById(R.id.navi_parts_guide_guidance_list);
        mGuidanceListLayout.init(mapPartsViewer);
        mGuidanceSignboardLayout = (NaviPartsGuideGuidanceSignboardLayout) findViewById(R.id.navi_parts_guide_guidance_signboard);
        mGuidanceSignboardLayout.init(mapPartsViewer);
        // Within this class the signboard is only ever hidden, here and in
        // setGuidanceImagelayoutVisibility.
        mGuidanceSignboardLayout.setVisibility(View.GONE);
        mHideGuideInfoButton = (ImageButton) findViewById(R.id.navi_change_guide_list_visibility_hide);
        mHideGuideInfoButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Persisting false makes later setScrollStatus passes keep the group hidden and
                // the show button visible, so the choice survives scroll and tracking changes.
                MapSetting.getInstance(getContext()).saveMapFollowGuidanceListEnabled(false);
                // The group is hidden only in onAnimationEnd, so it stays on screen while it
                // slides out, and the show button appears at once.
                showParts(mShowGuideInfoButton);
                startOutToTopAnimation(mGuideInfoViewGroup, new Animation.AnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        hideParts(mGuideInfoViewGroup);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }
                });
                if (mMapPartsControllerSpace != null) {
                    hideParts(mMapPartsControllerSpace);
                }
                // Every button in this layout that changes part visibility also calls
                // updateFrontWide(true).
                mMapPartsViewer.getMapStateController().updateFrontWide(true);
            }
        });
        mShowGuideInfoButton = (ImageButton) findViewById(R.id.navi_change_guide_list_visibility_show);
        mShowGuideInfoButton.setVisibility(View.GONE);
        mShowGuideInfoButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Persisting true lets setScrollStatus bring the group back after a scroll,
                // provided guidance data exists.
                MapSetting.getInstance(getContext()).saveMapFollowGuidanceListEnabled(true);
                hideParts(mShowGuideInfoButton);
                startEnterFromTopAnimation(mGuideInfoViewGroup);
                showParts(mGuideInfoViewGroup);
                if (mMapPartsControllerSpace != null) {
                    showParts(mMapPartsControllerSpace);
                }
                mMapPartsViewer.getMapStateController().updateFrontWide(true);
            }
        });
        mChangeGuidanceImageLayout = (NaviSubpartsChangeGuidanceImage) findViewById(R.id.navi_parts_guide_change_guidance);
        mChangeGuidanceImageLayout.init(mapPartsViewer);
        mChangeGuidanceImageLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // ガイド画像の表示可否を設定
                if (mChangeGuidanceImageLayout.isShowMode()) {
                    mMapPartsViewer.setIsShowGuidanceImage(true);
                } else {
                    mMapPartsViewer.setIsShowGuidanceImage(false);
                }
                // 表示の更新
                setGuidanceImagelayoutVisibility();
                // Reapplies part visibility, treating any non-tracking map as scrolled.
                setScrollStatus(!mMapPartsViewer.getMapManager().isTrackingMode());
                mMapPartsViewer.getMapStateController().updateFrontWide(true);
            }
        });
        mChangeGuidanceImageLayout.setIsShowMode(!mMapPartsViewer.isShowGuidanceImage()); // ガイド画像に合わせたスタンスをセット
        // Starts hidden, and nothing in this class makes it visible.
        mChangeGuidanceImageLayout.setVisibility(View.GONE);

        mRoadTypeChangeButton = findViewById(R.id.navi_parts_common_road_type_change);
        mRoadTypeChangeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mMapPartsViewer.getMapStateController().changeRoadType();
                // After the road type changes, the viewer switches back to the DEFAULT layout.
                mMapPartsViewer.changeLayout(MapPartsManager.MapPartsType.DEFAULT);
                mMapPartsViewer.getMapStateController().updateFrontWide(true);
            }
        });
        mRoadTypeChangeButton.setVisibility(View.GONE);

        mRoadInfoLayout = (NaviPartsCommonRouteInfoLayout) findViewById(R.id.navi_parts_common_route_info);
        mRoadInfoLayout.init(mapPartsViewer);
        mRoadInfoLayout.setVisibility(View.GONE);
    }

    @Override
    public void fin(final MapPartsDisplaySavedData dispData) {
        // Releases the child layouts that were initialised; the buttons and the guidance-image
        // toggle get no fin call.
        mMenuFooterLayout.fin();
        mRouteSimulationControl.fin();
        mGuidanceListLayout.fin(dispData);
        mGuidanceSignboardLayout.fin(dispData);
        mRoadInfoLayout.fin(dispData);
    }

    @Override
    public void setScrollStatus(boolean isScroll) {
        if (isScroll) {
            if (mMapPartsControllerSpace != null && mMapPartsControllerSpace.getVisibility() == View.VISIBLE) {
                hideParts(mMapPartsControllerSpace);
            }
            if (mGuideInfoViewGroup.getVisibility() == View.VISIBLE) {
                hideParts(mGuideInfoViewGroup);
            }
            if (mShowGuideInfoButton.getVisibility() == View.VISIBLE) {
                hideParts(mShowGuideInfoButton);
            }
            if (mRoadTypeChangeButton.getVisibility() == View.VISIBLE) {
                hideParts(mRoadTypeChangeButton);
            }
            if (mRoadInfoLayout.getVisibility() == View.VISIBLE) {
                hideParts(mRoadInfoLayout);
            }
        } else {
            // The controller space follows only the saved list flag and does not wait for guidance
            // data.
            if (mMapPartsControllerSpace != null
                    && mMapPartsControllerSpace.getVisibility() != View.VISIBLE
                    && MapSetting.getInstance(getContext()).isMapFollowGuidanceListEnabled()) {
                showParts(mMapPartsControllerSpace);
            }
            if (MapSetting.getInstance(getContext()).isMapFollowGuidanceListEnabled()) {
                // With the list enabled but no guidance data, neither the group nor the show
                // button is made visible.
                if (mHasGuideData && mGuideInfoViewGroup.getVisibility() != View.VISIBLE) {
                    startEnterFromTopAnimation(mGuideInfoViewGroup);
                    showParts(mGuideInfoViewGroup);
                }

                if (mHasGuideData && mShowGuideInfoButton.getVisibility() == View.VISIBLE) {
                    hideParts(mShowGuideInfoButton);
                }
            } else {
                // With the list disabled, the show button appears even when there is no guidance
                // data.
                if (mShowGuideInfoButton.getVisibility() != View.VISIBLE) {
                    startEnterFromTopAnimation(mShowGuideInfoButton);
                    showParts(mShowGuideInfoButton);
                }
                if (mGuideInfoViewGroup.getVisibility() == View.VISIBLE) {
                    hideParts(mGuideInfoViewGroup);
                }
            }
            // Shown only with guidance data and simulation off, and hidden while simulation is on.
            // With no guidance data and simulation off, it keeps its current visibility.
            if (mHasGuideData && !mMapPartsViewer.isRouteSimulationEnabled() && mRoadTypeChangeButton.getVisibility() != View.VISIBLE) {
                startEnterFromBottomAnimation(mRoadTypeChangeButton);
                showParts(mRoadTypeChangeButton);
            } else if (mMapPartsViewer.isRouteSimulationEnabled() && mRoadTypeChangeButton.getVisibility() == View.VISIBLE) {
                hideParts(mRoadTypeChangeButton);
            }
            // Route info is hidden only by the scroll branch above, never in this branch.
            if (mHasGuideData && mRoadInfoLayout.getVisibility() != View.VISIBLE) {
                startEnterFromBottomAnimation(mRoadInfoLayout);
                showParts(mRoadInfoLayout);
            }
        }
    }

    @Override
    public void updateGuideView(final LibraBasicNavigationViewHelper.GuidanceView guidanceView, final AbstractRouteInfo abstractRouteInfo) {
        // Child layouts receive the new guidance first, so the visibility pass below works on
        // updated content.
        super.updateGuideView(guidanceView, abstractRouteInfo);
        mRouteSimulationControl.updateGuideView(guidanceView, abstractRouteInfo);
        mGuidanceListLayout.updateGuideView(guidanceView, abstractRouteInfo);
        mGuidanceSignboardLayout.updateGuideView(guidanceView, abstractRouteInfo);
        mRoadInfoLayout.updateGuideView(guidanceView, abstractRouteInfo);

        // A tracking map counts as not scrolled, so the parts are restored. A free-scrolled map
        // hides them.
        setScrollStatus(!mMapPartsViewer.getMapManager().isTrackingMode());
    }

    @Override
    public void restore(final MapPartsDisplaySavedData displayData) {
    }

    @Override
    public void updateState() {
        // Refreshes the footer and reapplies the footer-or-simulation switch; guidance parts
        // refresh only through updateGuideView.
        mMenuFooterLayout.update();
        updateRouteSimulationState();
    }

    /**
     * Syncs the toggle's mode to the viewer flag. It hides the signboard when images are off but
     * never shows it when they are on.
     */
    private void setGuidanceImagelayoutVisibility() {
        // ガイド画像を表示する場合
        if (mMapPartsViewer.isShowGuidanceImage()) {
            mChangeGuidanceImageLayout.setIsShowMode(false);
        }
        // ガイド画像を表示しない場合
        else {
            mChangeGuidanceImageLayout.setIsShowMode(true);
            hideParts(mGuidanceSignboardLayout);
        }
    }

    private void updateRouteSimulationState() {
        // Exactly one of the footer and the simulation control is visible at any time.
        if (mMapPartsViewer.isRouteSimulationEnabled()) {
            mMenuFooterLayout.setVisibility(GONE);
            mRouteSimulationControl.setVisibility(VISIBLE);
        } else {
            mMenuFooterLayout.setVisibility(VISIBLE);
            mRouteSimulationControl.setVisibility(GONE);
        }
    }
}
