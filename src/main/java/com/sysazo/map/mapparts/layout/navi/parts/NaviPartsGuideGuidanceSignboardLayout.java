/*
 * Shows a guidance signboard panel for the current target guide point, choosing between an
 * intersection signboard image and a road signboard image based on distance and road type.
 * updateGuideView picks the target guidance and, if it can, the guidance after it, then hands both
 * to showGuidanceSignboardInfo. That method refreshes every child view, sets the highway or
 * ordinary background, and runs showCrossingImage. If no signboard image ends up visible,
 * resetState hides the whole panel. init must run before any update because it looks up the child
 * views. Tapping the main or additional area replays the next guidance voice.
 */
package com.sysazo.map.mapparts.layout.navi.parts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sysazo.libra.helper.LibraBasicNavigationViewHelper;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.map.mapparts.MapPartsViewer;
import com.sysazo.map.mapparts.data.MapPartsDisplaySavedData;
import com.sysazo.map.mapparts.layout.GuidanceSignboardCallback;
import com.sysazo.map.mapparts.layout.navi.subparts.NaviSubpartsSecondTargetGuidePointLayout;
import com.sysazo.map.mapparts.widget.navi.INaviPartsView;
import com.sysazo.map.route.search.AbstractRouteInfo;

import analytics.AnalyticsHub;
import analytics.event.ActionEvent;

public final class NaviPartsGuideGuidanceSignboardLayout extends LinearLayout implements INaviPartsLayout {

    private MapPartsViewer mMapPartsViewer;

    private GuidanceSignboardCallback mGuidanceSignboardCallback;

    private View mGuidanceMainLayout;
    private View mGuidanceAdditionalLayout;
    private INaviPartsView mDirectionImageView;
    private INaviPartsView mDistanceToNextPointView;
    private INaviPartsView mLaneDirectionLayout;
    private INaviPartsView mSapaFacilityLayout;
    private INaviPartsView mTollgateInfoView;
    private INaviPartsView mIntersectionSignboardImageView;
    private INaviPartsView mRoadSignboardImageView;
    private INaviPartsView mDistrictNameView;
    private NaviSubpartsSecondTargetGuidePointLayout mSecondTargetGuidePointLayout;

    /**
     * Id of the signboard image now on screen, shared by both signboard kinds; -1 means none is
     * shown. resetState sets it back to -1 so the next update loads the image again.
     */
    private int mImageId = -1;

    /**
     * Set only when an update leaves a signboard image visible, and cleared only by resetState.
     */
    private boolean mHasShowData = false;

    /**
     * Each limit is compared with the guide point's getDistance value. The intersection limits are
     * half the road limits, so a road signboard can appear farther ahead than an intersection one.
     */
    private final int SHOW_ORDINARY_INTERSECTION_SIGNBOARD_DISTANCE = 200; // 一般道交差点看板の表示距離
    private final int SHOW_ORDINARY_ROAD_SIGNBOARD_DISTANCE = 400; // 一般道方面看板の表示距離
    private final int SHOW_EXPRESS_INTERSECTION_SIGNBOARD_DISTANCE = 1000; // 高速道交差点看板の表示距離
    private final int SHOW_EXPRESS_ROAD_SIGNBOARD_DISTANCE = 2000; // 高速道方面看板の表示距離
    private final int HIDE_DISTANCE = 0; // 看板を非表示にする距離

    public NaviPartsGuideGuidanceSignboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /*
     * 交差点看板の表示/非表示を変更します
     */
    private boolean changeIntersectionSignboardImageVisibility(final LibraBasicNavigationViewHelper.GuidanceInfo info) {
        // An id of -1 means the guide point has no intersection image; that skips straight to
        // hiding the view.
        int imageId = info.getGuidePoint().getIntersectionImageId();
        if (imageId != -1) {
            // 表示している画像と同じ場合は更新しない
            if (mImageId == imageId) {
                // Returning true keeps the current image and makes showCrossingImage skip the road
                // signboard.
                return true;
            }

            updateGuide(mIntersectionSignboardImageView, info);
            // The image counts as shown only if updatePositionGuideView actually set a drawable.
            // Otherwise control falls through and the view is hidden, so no stale image stays on
            // screen.
            if (((ImageView) mIntersectionSignboardImageView).getDrawable() != null) {
                mRoadSignboardImageView.setVisibility(GONE);
                mIntersectionSignboardImageView.setVisibility(VISIBLE);
                mImageId = imageId;
                return true;
            }
        }
        // Reached when there is no image id or no drawable loaded. Returning false tells
        // showCrossingImage to try the road signboard next.
        if (mIntersectionSignboardImageView.getVisibility() == VISIBLE) {
            mIntersectionSignboardImageView.setVisibility(GONE);
        }
        return false;
    }

    /*
     * 方面看板の表示/非表示を変更します
     */
    private boolean changeRoadSignboardImageVisibility(final LibraBasicNavigationViewHelper.GuidanceInfo info) {
        // Same logic as the intersection method with the roles of the two image views swapped. It
        // reads the road image id instead.
        int imageId = info.getGuidePoint().getRoadImageId();
        if (imageId != -1) {

            // 表示している画像と同じ場合は更新しない
            if (mImageId == imageId) {
                return true;
            }

            updateGuide(mRoadSignboardImageView, info);
            if (((ImageView) mRoadSignboardImageView).getDrawable() != null) {
                mIntersectionSignboardImageView.setVisibility(GONE);
                mRoadSignboardImageView.setVisibility(VISIBLE);
                mImageId = imageId;
                return true;
            }
        }
        if (mRoadSignboardImageView.getVisibility() == VISIBLE) {
            mRoadSignboardImageView.setVisibility(GONE);
        }
        return false;
    }

    /** {@inheritDoc} */
    @Override
    public void init(MapPartsViewer mapPartsViewer) {
        mMapPartsViewer = mapPartsViewer;

        // findViewById only finds children that are already inflated, so this must be called after
        // the layout's children exist.
        mGuidanceMainLayout = findViewById(R.id.navi_subparts_guide_guidance_main_layout);
        mGuidanceMainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                speakGuideVoice();
            }
        });
        mGuidanceAdditionalLayout = findViewById(R.id.navi_subparts_guide_guidance_additional_layout);
        mGuidanceAdditionalLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                speakGuideVoice();
            }
        });
        mDirectionImageView = (INaviPartsView) findViewById(R.id.navi_direction_image);
        mDistanceToNextPointView = (INaviPartsView) findViewById(R.id.navi_distance_to_next_point);
        mLaneDirectionLayout = (INaviPartsView) findViewById(R.id.navi_lane_direction);
        mSapaFacilityLayout = (INaviPartsView) findViewById(R.id.navi_sapa_facility);
        mTollgateInfoView = (INaviPartsView) findViewById(R.id.navi_tollgate_info);
        mDistrictNameView = (INaviPartsView) findViewById(R.id.navi_district_name);
        mIntersectionSignboardImageView = (INaviPartsView) findViewById(R.id.navi_intersection_signboard_image);
        mRoadSignboardImageView = (INaviPartsView) findViewById(R.id.navi_road_signboard_image);
        mSecondTargetGuidePointLayout = (NaviSubpartsSecondTargetGuidePointLayout) findViewById(R.id.navi_subparts_guide_second_target_point);
        // The second target sub-layout gets the same viewer and stays hidden until its own
        // updateGuideView shows it.
        mSecondTargetGuidePointLayout.init(mapPartsViewer);
        mSecondTargetGuidePointLayout.setVisibility(GONE);

        // Starts the panel hidden. If a callback is already set, this also calls
        // hideGuidanceSignboard.
        resetState();
    }

    @Override
    public void setVisibility(int visibility) {
        // The view changes first, then the callback is told. The callback is notified on every
        // call, even when visibility does not change; with no callback, only the view changes.
        super.setVisibility(visibility);

        if (mGuidanceSignboardCallback == null) {
            return;
        }

        if (visibility == VISIBLE) {
            mGuidanceSignboardCallback.showGuidanceSignboard();
        } else {
            mGuidanceSignboardCallback.hideGuidanceSignboard();
        }
    }

    @Override
    public void updateGuideView(final LibraBasicNavigationViewHelper.GuidanceView guideView, AbstractRouteInfo info) {
        // The guidance after the target is found by using getGuideValue(index) as a second index
        // into getGuidanceInfo.
        final int index = guideView.getTargetIndex();
        final LibraBasicNavigationViewHelper.GuidanceInfo targetGuidance = guideView.getGuidanceInfo(index);
        LibraBasicNavigationViewHelper.GuidanceInfo nextSecondTargetGuidance = null;
        // Any exception here leaves nextSecondTargetGuidance null, and the panel still updates
        // with the target alone.
        try {
            nextSecondTargetGuidance = guideView.getGuidanceInfo(guideView.getGuideValue(index));
        } catch (final Exception e) {
            //Do nothing when NullPointerException or etc...
        }
        // False means the point is out of range or no signboard image could be shown, so the panel
        // is hidden and its state cleared.
        if (!showGuidanceSignboardInfo(targetGuidance, nextSecondTargetGuidance)) {
            resetState();
        }
    }

    @Override
    public void fin(MapPartsDisplaySavedData displaySavedData) {
        // Only the second target sub-layout holds anything to finish; displaySavedData is not
        // used.
        mSecondTargetGuidePointLayout.fin();
    }

    @Override
    public void restore(MapPartsDisplaySavedData displaySavedData) {
        // 情報を持っていないので何もしない
    }

    public boolean hasShowData() {
        return mHasShowData;
    }

    public void setGuidanceSignboardCallback(GuidanceSignboardCallback callback) {
        mGuidanceSignboardCallback = callback;
    }

    /*
     * ビューを更新します.
     */
    private void updateGuide(final INaviPartsView guide, final LibraBasicNavigationViewHelper.GuidanceInfo info) {
        // Null child views are skipped, so the remaining views still update.
        if (guide == null) {
            return;
        }

        guide.updatePositionGuideView(info);
    }

    /*
     * 状態をリセットします.
     */
    private void resetState() {
        mHasShowData = false;
        mImageId = -1;
        setVisibility(View.GONE);
    }

    /*
     * 案内看板の情報を表示します.
     */
    private boolean showGuidanceSignboardInfo(final LibraBasicNavigationViewHelper.GuidanceInfo targetGuidance, final LibraBasicNavigationViewHelper.GuidanceInfo nextSecondTargetGuidance) {
        if (targetGuidance == null) {
            return false;
        }

        // The outer range uses the road signboard limit (400 on ordinary roads, 2000 on highways).
        // That is the larger limit, so the intersection range always lies inside it.
        if (!isInsideOfGuide(targetGuidance)) {
            return false;
        }

        // Child views are updated before the signboard decision. If no image ends up visible, the
        // caller hides the whole panel anyway.
        updateGuide(mDirectionImageView, targetGuidance);
        updateGuide(mDistanceToNextPointView, targetGuidance);
        updateGuide(mLaneDirectionLayout, targetGuidance);
        updateGuide(mSapaFacilityLayout, targetGuidance);
        updateGuide(mTollgateInfoView, targetGuidance);
        updateGuide(mDistrictNameView, targetGuidance);
        mSecondTargetGuidePointLayout.updateGuideView(targetGuidance, nextSecondTargetGuidance);

        if (targetGuidance.getGuidePoint().getRoadType() == LibraBasicNavigationViewHelper.RoadType.Highway) {
            mGuidanceMainLayout.setBackgroundColor(
                    getResources().getColor(R.color.navi_parts_guide_guidance_main_express_background_color));
            mSecondTargetGuidePointLayout.setBackgroundResource(
                    R.drawable.navi_subparts_second_target_guide_point_express_background);
        } else {
            mGuidanceMainLayout.setBackgroundColor(
                    getResources().getColor(R.color.navi_parts_guide_guidance_main_ordinary_background_color));
            mSecondTargetGuidePointLayout.setBackgroundResource(
                    R.drawable.navi_subparts_second_target_guide_point_ordinary_background);
        }

        showCrossingImage(targetGuidance, targetGuidance.getGuidePoint().getDistance());

        // Returns true only when one of the two signboard images is visible after
        // showCrossingImage.
        if (isShowInfo()) {
            mHasShowData = true;
            return true;
        }
        return false;
    }

    /*
     * ガイドの案内の内側に距離があるかどうかを返します.
     */
    private boolean isInsideOfGuide(final LibraBasicNavigationViewHelper.GuidanceInfo targetGuidance) {
        // Example: a highway point 1500 away is checked against 2000 and passes, while an ordinary
        // point 1500 away is checked against 400 and fails. A negative distance never passes.
        int showDistance = SHOW_ORDINARY_ROAD_SIGNBOARD_DISTANCE;
        if (targetGuidance.getGuidePoint().getRoadType() == LibraBasicNavigationViewHelper.RoadType.Highway) {
            showDistance = SHOW_EXPRESS_ROAD_SIGNBOARD_DISTANCE;
        }

        final int guideDistance = targetGuidance.getGuidePoint().getDistance();
        return guideDistance >= HIDE_DISTANCE && guideDistance <= showDistance;
    }

    /*
     * ガイドの交差点の画像表示について更新します.
     */
    private void showCrossingImage(final LibraBasicNavigationViewHelper.GuidanceInfo targetGuidance, final int guideDistance) {
        // Example on an ordinary road: at 150, the intersection image is tried first, and the road
        // image only if that fails. At 300, past the 200 limit, any visible intersection image is
        // hidden and only the road image is tried.
        int showIntersectionDistance = SHOW_ORDINARY_INTERSECTION_SIGNBOARD_DISTANCE;
        int showRoadDistance = SHOW_ORDINARY_ROAD_SIGNBOARD_DISTANCE;
        if (targetGuidance.getGuidePoint().getRoadType() == LibraBasicNavigationViewHelper.RoadType.Highway) {
            showIntersectionDistance = SHOW_EXPRESS_INTERSECTION_SIGNBOARD_DISTANCE;
            showRoadDistance = SHOW_EXPRESS_ROAD_SIGNBOARD_DISTANCE;
        }
        if (guideDistance >= HIDE_DISTANCE && guideDistance <= showIntersectionDistance) {
            if (changeIntersectionSignboardImageVisibility(targetGuidance)) {
                return;
            }
        } else if (mIntersectionSignboardImageView.getVisibility() == VISIBLE) {
            mIntersectionSignboardImageView.setVisibility(GONE);
        }

        if (guideDistance >= HIDE_DISTANCE && guideDistance <= showRoadDistance) {
            changeRoadSignboardImageVisibility(targetGuidance);
        }
    }

    /*
     * 案内表示がされているかどうかを返します.
     */
    private boolean isShowInfo() {
        // Either image being visible is enough; the road image is simply checked first.
        if (mRoadSignboardImageView.getVisibility() == VISIBLE) {
            return true;
        }
        return mIntersectionSignboardImageView.getVisibility() == VISIBLE;
    }

    /*
     * 音声案内します.
     */
    private void speakGuideVoice() {
        // Asks the navigation controller to speak the next guidance voice for the current
        // position, then records an analytics action event with value 0.
        mMapPartsViewer.getMapStateController().getMapContext().getNaviController().speakNextGuideVoiceAtCurrentPosition();
        AnalyticsHub.trackEvents(getContext(),
                new ActionEvent.Builder("\u3010click\u3011\u30ca\u30d3\u30b2\u30fc\u30b7\u30e7\u30f3\u4e2d")
                        .setLabel("\u6848\u5185\u767a\u8a71").setValue(0L).build());
    }
}
