/*
 * Builds the map-mode overlay of guidance parts and switches them between shown and hidden as map
 * tracking changes. init looks up each child view by id, hands it the MapPartsViewer and hides the
 * guidance parts until setScrollStatus decides what to show. updateGuideView pushes the same
 * guidance and route objects to every child and then re-runs the visibility rules, which call
 * setScrollStatus with the inverse of the map manager's tracking mode. The viewer's
 * show-guidance-image flag is shared state: the change-guidance button writes it, and the
 * signboard rules read it. fin passes the saved display data to the children that take it.
 */
package com.sysazo.map.mapparts.layout.map.parts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.sysazo.libra.helper.LibraBasicNavigationViewHelper;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.map.mapparts.MapPartsViewer;
import com.sysazo.map.mapparts.data.MapPartsDisplaySavedData;
import com.sysazo.map.mapparts.layout.map.subparts.MenuFooterLayout;
import com.sysazo.map.mapparts.layout.map.subparts.RouteSimulationControlLayout;
import com.sysazo.map.mapparts.layout.navi.parts.NaviPartsCommonRouteInfoLayout;
import com.sysazo.map.mapparts.layout.navi.parts.NaviPartsEtcLaneImageLayout;
import com.sysazo.map.mapparts.layout.navi.parts.NaviPartsMapCrossingInfoLayout;
import com.sysazo.map.mapparts.layout.navi.parts.NaviPartsMapGuidanceSignboardLayout;
import com.sysazo.map.mapparts.layout.navi.parts.NaviPartsMapIntersectionMapLayout;
import com.sysazo.map.mapparts.layout.navi.parts.NaviPartsMapTargetGuidePointLayout;
import com.sysazo.map.mapparts.layout.navi.subparts.NaviSubpartsChangeGuidanceImage;
import com.sysazo.map.mapparts.widget.map.EvvoToRecTimeLayout;
import com.sysazo.map.route.search.AbstractRouteInfo;

public final class MapPartsMapModeLayout extends AbstractMapPartsLayout {

    private MenuFooterLayout mMenuFooterLayout;
    private EvvoToRecTimeLayout mEvvoToRecTimeLayout;
    private NaviPartsMapTargetGuidePointLayout mTargetGuidePointLayout;
    private NaviPartsMapGuidanceSignboardLayout mGuidanceSignboardLayout;
    private NaviPartsMapIntersectionMapLayout mIntersectionMapLayout;
    private NaviSubpartsChangeGuidanceImage mChangeGuidanceImageLayout;
    private NaviPartsMapCrossingInfoLayout mCrossingInfoLayout;
    private NaviPartsEtcLaneImageLayout mEtcLaneImageLayout;
    private NaviPartsCommonRouteInfoLayout mRouteInfoLayout;
    private View mRoadTypeChangeButton;
    private RouteSimulationControlLayout mRouteSimulationControl;

    public MapPartsMapModeLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(final MapPartsViewer mapPartsViewer) {
        super.init(mapPartsViewer);
        mMenuFooterLayout = (MenuFooterLayout) findViewById(R.id.map_subparts_menu_footer);
        mMenuFooterLayout.init(mapPartsViewer);
        mRouteSimulationControl = (RouteSimulationControlLayout) findViewById(R.id.map_route_simulation_layout);
        mRouteSimulationControl.setup(mapPartsViewer);
        // Both the footer and the simulation control must already be assigned here, because
        // updateRouteSimulationState sets the visibility of each.
        updateRouteSimulationState();
        mEvvoToRecTimeLayout = (EvvoToRecTimeLayout) findViewById(R.id.map_drive_recorder_rec_time);
        mEvvoToRecTimeLayout.init(mapPartsViewer);
        mTargetGuidePointLayout = (NaviPartsMapTargetGuidePointLayout) findViewById(R.id.navi_parts_map_target_guide_point);
        mTargetGuidePointLayout.init(mapPartsViewer);
        mTargetGuidePointLayout.setVisibility(View.GONE);
        mGuidanceSignboardLayout = (NaviPartsMapGuidanceSignboardLayout) findViewById(R.id.navi_parts_map_guidance_signboard);
        mGuidanceSignboardLayout.init(mapPartsViewer);
        // mIntersectionMapLayout is assigned only after this callback is registered, so both
        // methods check for null in case the signboard calls back before that assignment.
        mGuidanceSignboardLayout.setIntersectionMapCallback(new NaviPartsMapGuidanceSignboardLayout.IntersectionMapCallback() {
            @Override
            public void showIntersectionMap() {
                if (mIntersectionMapLayout != null) {
                    mIntersectionMapLayout.showIntersectionMap();
                }
            }

            @Override
            public void hideIntersectionMap() {
                if (mIntersectionMapLayout != null) {
                    mIntersectionMapLayout.hideIntersectionMap();
                }
            }
        });
        mGuidanceSignboardLayout.setVisibility(View.GONE);
        mIntersectionMapLayout = (NaviPartsMapIntersectionMapLayout) findViewById(R.id.navi_parts_map_intersection_map);
        mIntersectionMapLayout.init(mapPartsViewer);
        mChangeGuidanceImageLayout = (NaviSubpartsChangeGuidanceImage) findViewById(R.id.navi_parts_map_change_guidance);
        mChangeGuidanceImageLayout.init(mapPartsViewer);
        mChangeGuidanceImageLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The viewer flag copies the button's current mode, and
                // setGuidanceImagelayoutVisibility then sets the opposite mode, so each click
                // toggles it: mode true gives flag true and mode false; the next click gives flag
                // false, mode true and a hidden signboard.
                if (mChangeGuidanceImageLayout.isShowMode()) {
                    mMapPartsViewer.setIsShowGuidanceImage(true);
                } else {
                    mMapPartsViewer.setIsShowGuidanceImage(false);
                }
                setGuidanceImagelayoutVisibility();
                // Re-running the scroll rules right away lets the signboard appear on the same
                // click when tracking is on and the flag has just turned true.
                setScrollStatus(!mMapPartsViewer.getMapManager().isTrackingMode());
                mMapPartsViewer.getMapStateController().updateFrontWide(true);
            }
        });
        // The starting mode is the inverse of the stored flag, which matches the mapping used by
        // setGuidanceImagelayoutVisibility.
        mChangeGuidanceImageLayout.setIsShowMode(!mMapPartsViewer.isShowGuidanceImage());
        mChangeGuidanceImageLayout.setVisibility(View.GONE);
        mCrossingInfoLayout = (NaviPartsMapCrossingInfoLayout) findViewById(R.id.navi_parts_map_crossing_info);
        mCrossingInfoLayout.init(mapPartsViewer);
        mCrossingInfoLayout.setVisibility(View.GONE);
        mEtcLaneImageLayout = (NaviPartsEtcLaneImageLayout) findViewById(R.id.navi_etc_lane_image);
        mEtcLaneImageLayout.init(mapPartsViewer);
        mEtcLaneImageLayout.setVisibility(View.GONE);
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

    /**
     * 詳細画像レイアウトの描画状態を更新する
     */
    private void setGuidanceImagelayoutVisibility() {
        if (mMapPartsViewer.isShowGuidanceImage()) {
            mChangeGuidanceImageLayout.setIsShowMode(false);
        } else {
            mChangeGuidanceImageLayout.setIsShowMode(true);
            hideParts(mGuidanceSignboardLayout);
        }
    }

    @Override
    public void setScrollStatus(final boolean isTrackingOff) {
        if (isTrackingOff) {
            if (mTargetGuidePointLayout.getVisibility() == View.VISIBLE) {
                hideParts(mTargetGuidePointLayout);
            }
            if (mGuidanceSignboardLayout.getVisibility() == View.VISIBLE) {
                hideParts(mGuidanceSignboardLayout);
            }
            if (mCrossingInfoLayout.getVisibility() == View.VISIBLE) {
                hideParts(mCrossingInfoLayout);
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
            if (mEvvoToRecTimeLayout.getVisibility() == View.VISIBLE) {
                hideParts(mEvvoToRecTimeLayout);
            }
        } else {
            // 次の経由地案内
            if (mHasGuideData && mTargetGuidePointLayout.getVisibility() != View.VISIBLE) {
                startEnterFromTopAnimation(mTargetGuidePointLayout);
                showParts(mTargetGuidePointLayout);
            }

            // 直前交差点の看板
            if (mHasGuideData && mGuidanceSignboardLayout.hasShowData()) {
                if (mChangeGuidanceImageLayout.getVisibility() != View.VISIBLE) {
                    startScaleInAnimation(mChangeGuidanceImageLayout);
                    showParts(mChangeGuidanceImageLayout);
                }
                if (mMapPartsViewer.isShowGuidanceImage() && mGuidanceSignboardLayout.getVisibility() != View.VISIBLE) {
                    startEnterFromTopAnimation(mGuidanceSignboardLayout, new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(final Animation animation) {
                            // アニメーション開始時、特に処理無し
                        }

                        @Override
                        public void onAnimationRepeat(final Animation animation) {
                            // アニメーション繰り返し時、特に処理無し
                        }

                        @Override
                        public void onAnimationEnd(final Animation animation) {
                            // If the signboard was hidden before its enter animation ended, for
                            // example because tracking stopped, the history flag and the
                            // intersection map are left unchanged.
                            if (mGuidanceSignboardLayout.getVisibility() != View.VISIBLE) {
                                return;
                            }
                            // 看板表示履歴の更新
                            mGuidanceSignboardLayout.setIsShowed(true);
                            // 交差点図の表示処理
                            if (mGuidanceSignboardLayout.isShowIntersectionMap()) {
                                mGuidanceSignboardLayout.setIntersectionMapVisibility(true);
                            }
                        }
                    });
                    // The animation is started before showParts, the same order used for the other
                    // animated parts.
                    showParts(mGuidanceSignboardLayout);
                }
            } else {
                hideParts(mChangeGuidanceImageLayout);
            }

            // 交差点情報
            if (mHasGuideData && mCrossingInfoLayout.hasShowData() && mCrossingInfoLayout.getVisibility() != View.VISIBLE) {
                // Crossing info plays its own animation resource instead of one of the
                // enter-from-top or enter-from-bottom animations.
                final Animation crossingInfoAnime = AnimationUtils.loadAnimation(getContext(), R.anim.navi_parts_crossing_layout_animation);
                mCrossingInfoLayout.startAnimation(crossingInfoAnime);
                showParts(mCrossingInfoLayout);
            }

            // ETCレーン
            if (mHasGuideData && mEtcLaneImageLayout.getVisibility() != View.VISIBLE) {
                if (mEtcLaneImageLayout.hasShowData()) {
                    startEnterFromTopAnimation(mEtcLaneImageLayout);
                    showParts(mEtcLaneImageLayout);
                } else {
                    hideParts(mEtcLaneImageLayout);
                }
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

            // ドライブレコーダーの録画時間表示
            if (mEvvoToRecTimeLayout.getVisibility() != View.VISIBLE) {
                showParts(mEvvoToRecTimeLayout);
            }
        }
    }

    @Override
    public void updateState() {
        mMenuFooterLayout.update();
        updateRouteSimulationState();
        mEvvoToRecTimeLayout.update();
    }

    @Override
    public void updateGuideView(final LibraBasicNavigationViewHelper.GuidanceView guideView, final AbstractRouteInfo routeInfo) {
        super.updateGuideView(guideView, routeInfo);
        mRouteSimulationControl.updateGuideView(guideView,routeInfo);
        mTargetGuidePointLayout.updateGuideView(guideView, routeInfo);
        mGuidanceSignboardLayout.updateGuideView(guideView, routeInfo);
        mIntersectionMapLayout.updateGuideView(guideView, routeInfo);
        mCrossingInfoLayout.updateGuideView(guideView, routeInfo);
        mEtcLaneImageLayout.updateGuideView(guideView, routeInfo);
        mRouteInfoLayout.updateGuideView(guideView, routeInfo);
        // 更新後に各レイアウトの状態を更新する
        setVisibility();
    }

    @Override
    public void restore(final MapPartsDisplaySavedData data) {
        mRouteInfoLayout.restore(data);
    }

    /**
     * 各レイアウトの状態を更新する
     */
    private void setVisibility() {
        if (!mMapPartsViewer.isShowGuidanceImage()) {
            hideParts(mGuidanceSignboardLayout);
        }
        setScrollStatus(!mMapPartsViewer.getMapManager().isTrackingMode());
    }

    @Override
    public void fin(final MapPartsDisplaySavedData data) {
        mMenuFooterLayout.fin();
        mRouteSimulationControl.fin();
        mEvvoToRecTimeLayout.fin();
        mTargetGuidePointLayout.fin(data);
        mGuidanceSignboardLayout.fin(data);
        mIntersectionMapLayout.fin(data);
        mCrossingInfoLayout.fin(data);
        mEtcLaneImageLayout.fin(data);
        mRouteInfoLayout.fin(data);
    }

    @Override
    public void hideIntersectionMap() {
        mIntersectionMapLayout.updateMapViewVisibility();
    }

    @Override
    public boolean isShowSignboardLayout() {
        return (mGuidanceSignboardLayout.getVisibility() == View.VISIBLE);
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
