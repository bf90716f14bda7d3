/*
 * Shows the next guidance point during route guidance. Each updateGuideView call reads the target
 * point's info from the guidance view and pushes it into every child parts view. It then hands
 * that info and the following point's info to the nested second-point layout, and picks express or
 * ordinary backgrounds by road type. init must run once after the children are inflated, because
 * it looks up every child and wires the click handlers that the later methods rely on. Tapping
 * either info area replays the next guide voice and logs an analytics event, and the mode button
 * switches the map parts layout to guide mode.
 */
package com.sysazo.map.mapparts.layout.navi.parts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.sysazo.libra.helper.LibraBasicNavigationViewHelper;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.map.manager.MapPartsManager;
import com.sysazo.map.mapparts.MapPartsViewer;
import com.sysazo.map.mapparts.data.MapPartsDisplaySavedData;
import com.sysazo.map.mapparts.layout.navi.subparts.NaviSubpartsSecondTargetGuidePointLayout;
import com.sysazo.map.mapparts.widget.navi.INaviPartsView;
import com.sysazo.map.route.search.AbstractRouteInfo;

import analytics.AnalyticsHub;
import analytics.event.ActionEvent;

/**
 * 地図部分 - 次の案内地点のレイアウト.<br>
 */
public final class NaviPartsMapTargetGuidePointLayout extends RelativeLayout implements INaviPartsLayout {

    /**
     * Set in init and used by the click handlers to reach the map state controller; it is null
     * until init runs.
     */
    private MapPartsViewer mMapPartsViewer;

    private View mMainInfoLayout;
    /**
     * Each of these child views renders one aspect of the target point. Any of them is null if
     * findViewById does not resolve its id, and updateGuide tolerates that.
     */
    private INaviPartsView mDirectionImageView;
    private INaviPartsView mDistanceToNextPointView;
    private INaviPartsView mIntersectionNameView;
    private INaviPartsView mLaneDirectionLayout;
    private INaviPartsView mSapaFacilityLayout;
    private INaviPartsView mTollgateInfoView;
    private INaviPartsView mDistrictNameView;

    /**
     * Nested layout for the point after the target. It is hidden in init, fed on every
     * updateGuideView, and its fin is called from this layout's fin.
     */
    private NaviSubpartsSecondTargetGuidePointLayout mSecondTargetGuidePointLayout;
    private View mAdditionalInfoLayout;

    public NaviPartsMapTargetGuidePointLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(MapPartsViewer mapPartsViewer) {
        mMapPartsViewer = mapPartsViewer;

        mMainInfoLayout = findViewById(R.id.navi_subparts_map_target_guide_point_main_layout);
        mMainInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                speakGuideVoice();
            }
        });

        mAdditionalInfoLayout = findViewById(R.id.navi_subparts_map_target_guide_point_additional_layout);
        mAdditionalInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                speakGuideVoice();
            }
        });

        mDirectionImageView = (INaviPartsView) findViewById(R.id.navi_direction_image);
        mDistanceToNextPointView = (INaviPartsView) findViewById(R.id.navi_distance_to_next_point);
        mIntersectionNameView = (INaviPartsView) findViewById(R.id.navi_intersection_name);
        mLaneDirectionLayout = (INaviPartsView) findViewById(R.id.navi_lane_direction);
        mSapaFacilityLayout = (INaviPartsView) findViewById(R.id.navi_sapa_facility);
        mTollgateInfoView = (INaviPartsView) findViewById(R.id.navi_tollgate_info);
        mDistrictNameView = (INaviPartsView) findViewById(R.id.navi_district_name);

        mSecondTargetGuidePointLayout = (NaviSubpartsSecondTargetGuidePointLayout) findViewById(R.id.navi_subparts_map_second_target_point);
        // The nested layout receives the same viewer before it is hidden, so it is initialised
        // before updateGuideView first passes it data.
        mSecondTargetGuidePointLayout.init(mapPartsViewer);
        mSecondTargetGuidePointLayout.setVisibility(View.GONE);

        // ナビゲーションモード切り替えボタン
        findViewById(R.id.navi_change_guide_mode_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ナビゲーションモードに切り替える.
                mMapPartsViewer.getMapStateController().changeMapPartsLayout(MapPartsManager.MapPartsType.GUIDE_MODE);
            }
        });
    }

    /**
     * Shared by the click handlers of both info areas. It asks the navi controller to speak the
     * next guidance for the current position, then records the tap with a fixed value of 0.
     */
    private void speakGuideVoice() {
        // 現在位置での次の案内を発話.
        mMapPartsViewer.getMapStateController().getMapContext().getNaviController().speakNextGuideVoiceAtCurrentPosition();
        final Context context = getContext();
        AnalyticsHub.trackEvents(context, new ActionEvent.Builder("【click】ナビゲーション中")
                .setAction("案内発話")
                .setValue(0L)
                .build());
    }

    @Override
    public void fin(MapPartsDisplaySavedData savedData) {
        // Only the nested second-point layout is torn down; the saved data is not read.
        mSecondTargetGuidePointLayout.fin();
    }

    /**
     * Nothing is restored here; the next updateGuideView call refreshes every part from new
     * guidance data.
     */
    @Override
    public void restore(MapPartsDisplaySavedData savedData) {
    }

    @Override
    public void updateGuideView(LibraBasicNavigationViewHelper.GuidanceView guideView, AbstractRouteInfo routeInfo) {
        // The target index picks which entry of the guidance view is treated as the next point,
        // and all seven parts views get that same entry.
        final int mainGuidePointIndex = guideView.getTargetIndex();
        final LibraBasicNavigationViewHelper.GuidanceInfo mainGuideInfo = guideView.getGuidanceInfo(mainGuidePointIndex);
        updateGuide(mDirectionImageView, mainGuideInfo);
        updateGuide(mDistanceToNextPointView, mainGuideInfo);
        updateGuide(mIntersectionNameView, mainGuideInfo);
        updateGuide(mLaneDirectionLayout, mainGuideInfo);
        updateGuide(mSapaFacilityLayout, mainGuideInfo);
        updateGuide(mTollgateInfoView, mainGuideInfo);
        updateGuide(mDistrictNameView, mainGuideInfo);

        // Starts as null so that the nested layout receives null whenever either lookup below
        // throws.
        LibraBasicNavigationViewHelper.GuidanceInfo secondGuideInfo = null;
        try {
            // The value that getGuideValue returns for the main index is used as the index of the
            // following point.
            final int secondGuidePointIndex = guideView.getGuideValue(mainGuidePointIndex);

            secondGuideInfo = guideView.getGuidanceInfo(secondGuidePointIndex);
        } catch (Exception e) {
            // 次の次の案内地点が無い場合は null のまま
        }
        mSecondTargetGuidePointLayout.updateGuideView(mainGuideInfo, secondGuideInfo);

        // The road type of the main point alone sets the palette for both the main area and the
        // nested layout. Highway gets the express colors, and any other road type gets the
        // ordinary ones.
        if (mainGuideInfo.getGuidePoint().getRoadType() == LibraBasicNavigationViewHelper.RoadType.Highway) {
            mMainInfoLayout.setBackgroundColor(getResources()
                    .getColor(R.color.navi_parts_map_guidance_main_express_background_color));
            mSecondTargetGuidePointLayout
                    .setBackgroundResource(R.drawable.navi_subparts_second_target_guide_point_express_background);
        } else {
            mMainInfoLayout.setBackgroundColor(getResources()
                    .getColor(R.color.navi_parts_map_guidance_main_ordinary_background_color));
            mSecondTargetGuidePointLayout
                    .setBackgroundResource(R.drawable.navi_subparts_second_target_guide_point_ordinary_background);
        }
    }

    private void updateGuide(INaviPartsView partsView, LibraBasicNavigationViewHelper.GuidanceInfo guideInfo) {
        // Skips a parts view whose id was not found, so the remaining views still update.
        if (partsView == null) {
            return;
        }

        partsView.updatePositionGuideView(guideInfo);
    }
}
