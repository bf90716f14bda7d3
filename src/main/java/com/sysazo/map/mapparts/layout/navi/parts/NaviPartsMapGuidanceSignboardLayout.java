/*
 * Drives a navigation panel for the current target guide point. It refreshes the direction,
 * distance, lane, facility, tollgate and district sub-views and a second-target row, then picks
 * between an intersection signboard image, a road signboard image and the enlarged intersection
 * map, based on the distance to the point and the road type. Each updateGuideView call runs
 * showGuidanceSignboardInfo and then showCrossingImage; when nothing is left to show, resetState
 * clears every flag and hides the layout. The fields mImageId, mHasShowData,
 * mIsShowIntersectionMap and mIsShowed carry over between calls, so each result also depends on
 * the previous event. Visibility changes are passed to GuidanceSignboardCallback and map requests
 * to IntersectionMapCallback, each only when that callback has been set.
 */
package com.sysazo.map.mapparts.layout.navi.parts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import analytics.AnalyticsHub;

import com.sysazo.libra.helper.LibraBasicNavigationViewHelper;
import com.sysazo.libra.helper.LibraBasicNavigationViewHelper.GuidanceInfo;
import com.sysazo.libra.helper.LibraBasicNavigationViewHelper.GuidanceView;
import com.sysazo.libra.helper.LibraBasicNavigationViewHelper.RoadType;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.map.mapparts.MapPartsViewer;
import com.sysazo.map.mapparts.data.MapPartsDisplaySavedData;
import com.sysazo.map.mapparts.layout.GuidanceSignboardCallback;
import com.sysazo.map.mapparts.layout.navi.subparts.NaviSubpartsSecondTargetGuidePointLayout;
import com.sysazo.map.mapparts.widget.navi.INaviPartsView;
import com.sysazo.map.route.search.AbstractRouteInfo;

import analytics.event.ActionEvent;

/**
 * 詳細分岐案内レイアウトを制御する。
 */
public final class NaviPartsMapGuidanceSignboardLayout extends LinearLayout implements INaviPartsLayout {

    /**
     * イベント取得時の画像IDが変化したかを判定するために保持<br/>
     */
    private int mImageId = -1;

    /**
     * 最後のイベントで表示されるものがあったかのかを保持する.<br/>
     */
    private boolean mHasShowData = false;

    /**
     * 最後のイベント時に交差点地図を表示していたかを保持する.<br/>
     */
    private boolean mIsShowIntersectionMap = false;

    /**
     * 親であるMapPartsViewer
     */
    private MapPartsViewer mMapPartsViewer;

    /**
     * The six sub-views below are refreshed with the target guidance on every in-range event
     * through updateGuide, which skips any the layout did not provide.
     */
    private INaviPartsView mDirectionImageView;
    private INaviPartsView mDistanceToNextPointView;
    private INaviPartsView mLaneDirectionLayout;
    private INaviPartsView mSapaFacilityLayout;
    private INaviPartsView mTollgateInfoView;
    private INaviPartsView mDistrictNameView;

    /**
     * Both signboard views are cast to ImageView to test for a drawable, so the layout must supply
     * ImageView subclasses that also implement INaviPartsView.
     */
    private INaviPartsView mIntersectionSignboardImageView;
    private INaviPartsView mRoadSignboardImageView;

    private NaviSubpartsSecondTargetGuidePointLayout mSecondTargetGuidePointLayout;

    private GuidanceSignboardCallback mGuidanceSignboardCallback;
    private IntersectionMapCallback mIntersectionMapCallback;

    private View mGuidanceMainLayout;
    private View mGuidanceAdditionalLayout;

    /**
     * 交差点の看板表示距離
     */
    private final int SHOW_ORDINARY_INTERSECTION_SIGNBOARD_DISTANCE = 200;

    /**
     * 道路の看板表示距離
     */
    private final int SHOW_ORDINARY_ROAD_SIGNBOARD_DISTANCE = 400;

    /**
     * 高速での交差点の看板表示距離
     */
    private final int SHOW_EXPRESS_INTERSECTION_SIGNBOARD_DISTANCE = 1000;

    /**
     * 高速での道路の看板表示距離
     */
    private final int SHOW_EXPRESS_ROAD_SIGNBOARD_DISTANCE = 2000;

    /**
     * 画像表示を非表示にする.
     */
    private final int HIDE_DISTANCE = 0;

    /**
     * 交差点拡大図表示設定状態
     */
    private boolean mIsShowed;

    public NaviPartsMapGuidanceSignboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must run after inflation, since it looks up child views by ID. It ends with resetState,
     * which hides the layout and so already calls the hide methods of any callbacks set
     * beforehand.
     */
    @Override
    public void init(MapPartsViewer mapPartsViewer) {
        mMapPartsViewer = mapPartsViewer;

        mGuidanceMainLayout = findViewById(R.id.navi_subparts_map_guidance_main_layout);
        // Tapping either the main or the additional area repeats the next guide voice.
        mGuidanceMainLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                speakGuideVoice();
            }
        });

        mGuidanceAdditionalLayout = findViewById(R.id.navi_subparts_map_guidance_additional_layout);
        mGuidanceAdditionalLayout.setOnClickListener(new View.OnClickListener() {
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

        mSecondTargetGuidePointLayout = (NaviSubpartsSecondTargetGuidePointLayout) findViewById(R.id.navi_subparts_map_second_target_point);
        // The second-target row is initialized with the same viewer and starts hidden.
        mSecondTargetGuidePointLayout.init(mMapPartsViewer);
        mSecondTargetGuidePointLayout.setVisibility(View.GONE);

        resetState();
    }

    @Override
    public void restore(MapPartsDisplaySavedData savedData) {

    }

    @Override
    public void fin(MapPartsDisplaySavedData savedData) {
        // Only the second-target row is finished; the flags and callbacks of this layout stay as
        // they are.
        mSecondTargetGuidePointLayout.fin();
    }

    public void setGuidanceSignboardCallback(GuidanceSignboardCallback callback) {
        mGuidanceSignboardCallback = callback;
    }

    /**
     * 交差点拡大図呼び出しのコールバックを設定する.
     * @param callback コールバック
     */
    public void setIntersectionMapCallback(IntersectionMapCallback callback) {
        mIntersectionMapCallback = callback;
    }

    /**
     * 表示イベント時に表示する情報があるか.<br/>
     * @return true...前回の更新で表示物があった / false...表示物がなかった
     */
    public boolean hasShowData() {
        // Becomes true when an update ends with a signboard visible or the intersection map
        // wanted. It is false after resetState, or when a highway point has no intersection image.
        return mHasShowData;
    }

    /**
     * 交差点拡大図を表示するかを設定する.<br/>
     * @param isShowed 表示フラグ
     */
    public void setIsShowed(boolean isShowed) {
        // Read only for an ordinary-road point that has no intersection signboard image, to decide
        // whether to request the map now. Any non-visible setVisibility or resetState clears it,
        // so it must be set again after the layout is hidden.
        mIsShowed = isShowed;
    }

    /**
     * @return mIsShowIntersectionMap
     */
    public boolean isShowIntersectionMap() {
        // True when the last event inside the intersection distance on an ordinary road found no
        // intersection signboard image, so the map stands in for it.
        return mIsShowIntersectionMap;
    }

    /**
     * ガイドを画像部分を表示不可にしてすべてクリアする.<br/>
     */
    private void resetState() {

        // ガイド画像IDがセットされているためリセット
        mHasShowData = false;
        // mIsShowed is cleared here as well as in setVisibility, so after a reset the map is not
        // requested until setIsShowed(true) is called again.
        mIsShowed = false;
        // Resetting to -1 makes the next image ID read differ, unless that ID is itself -1, so the
        // image view gets refreshed.
        mImageId = -1;
        mIsShowIntersectionMap = false;

        // Clearing the drawables matters because both change methods decide visibility by whether
        // a drawable is present.
        if (mIntersectionSignboardImageView != null) {
            ((ImageView) mIntersectionSignboardImageView).setImageDrawable(null);
        }
        if (mRoadSignboardImageView != null) {
            ((ImageView) mRoadSignboardImageView).setImageDrawable(null);
        }
        mRoadSignboardImageView.setVisibility(View.GONE);
        mIntersectionSignboardImageView.setVisibility(View.GONE);

        // Goes through the overridden setVisibility, which also hides the intersection map and
        // fires hideGuidanceSignboard.
        setVisibility(View.GONE);
    }

    private boolean showGuidanceSignboardInfo(GuidanceInfo targetGuidanceInfo, GuidanceInfo secondGuidanceInfo) {

        if (targetGuidanceInfo == null) {
            return false;
        }

        // In range means 0 up to the road signboard distance inclusive: 400 on ordinary roads,
        // 2000 on highways. Out of range returns false and the caller resets.
        if (!isInsideOfGuide(targetGuidanceInfo)) {
            return false;
        }

        updateGuide(mDirectionImageView, targetGuidanceInfo);
        updateGuide(mDistanceToNextPointView, targetGuidanceInfo);
        updateGuide(mLaneDirectionLayout, targetGuidanceInfo);
        updateGuide(mSapaFacilityLayout, targetGuidanceInfo);
        updateGuide(mTollgateInfoView, targetGuidanceInfo);
        updateGuide(mDistrictNameView, targetGuidanceInfo);

        // The second-target row receives both points; secondGuidanceInfo is null when the next
        // point could not be read.
        mSecondTargetGuidePointLayout.updateGuideView(targetGuidanceInfo, secondGuidanceInfo);

        // The background pair follows the target point's road type: Highway gets one pair, every
        // other type gets the other.
        if (targetGuidanceInfo.getGuidePoint().getRoadType() == RoadType.Highway) {
            mGuidanceMainLayout.setBackgroundColor(getResources().getColor(R.color.navi_parts_map_guidance_main_express_background_color));
            mSecondTargetGuidePointLayout.setBackgroundResource(R.drawable.navi_subparts_second_target_guide_point_express_background);
        } else {
            mGuidanceMainLayout.setBackgroundColor(getResources().getColor(R.color.navi_parts_map_guidance_main_ordinary_background_color));
            mSecondTargetGuidePointLayout.setBackgroundResource(R.drawable.navi_subparts_second_target_guide_point_ordinary_background);
        }

        // Must run after the sub-views are updated and before isShowInfo, since it sets the
        // signboard visibilities and the map flag that isShowInfo reads.
        showCrossingImage(targetGuidanceInfo);

        // 表示情報がある場合はtrueを返す
        if (isShowInfo()) {
            mHasShowData = true;
            return true;
        }
        // Returning false here, even with the sub-views filled, makes updateGuideView reset and
        // hide the whole panel.
        return false;
    }

    /**
     * ガイドを表示するかどうか.<br/>
     * @return true...ガイドを表示する / false...ガイドを表示しない
     */
    private boolean isShowInfo() {
        // Checks in order: road signboard visible, intersection signboard visible, map wanted; any
        // one of them keeps the panel.
        if (mRoadSignboardImageView.getVisibility() == View.VISIBLE) {
            return true;
        }
        if (mIntersectionSignboardImageView.getVisibility() == View.VISIBLE) {
            return true;
        }
        if (mIsShowIntersectionMap) {
            return true;
        }
        return false;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Any non-visible state, INVISIBLE as well as GONE, drops mIsShowed and asks for the map
        // to be hidden before the guidance callback is told.
        if (visibility != View.VISIBLE) {
            mIsShowed = false;
            setIntersectionMapVisibility(false);
        }
        // Callbacks are optional; with none set, only the view state changes.
        if (mGuidanceSignboardCallback == null) {
            return;
        }
        if (visibility == View.VISIBLE) {
            mGuidanceSignboardCallback.showGuidanceSignboard();
        } else {
            mGuidanceSignboardCallback.hideGuidanceSignboard();
        }
    }

    /**
     * 看板画像の表示/非表示の変更を行う.<br/>
     * @param guidePoint GuidanceInfo
     * @return true...画像を表示にした / false...表示にしていない
     */
    private boolean changeIntersectionSignboardImageVisibility(GuidanceInfo guidePoint) {
        // 画像IDが変わった場合のみ画像を更新する
        int imageId = guidePoint.getGuidePoint().getIntersectionSignboardImageId();
        // mImageId is shared with changeRoadSignboardImageVisibility, so it holds whichever ID,
        // intersection or road, was read last; the image view is refreshed whenever the stored
        // value differs.
        if (mImageId != imageId) {
            updateGuide(mIntersectionSignboardImageView, guidePoint);
        }
        // 現在のIDを保持
        mImageId = imageId;

        // With no drawable loaded, the result depends on road type. On a highway nothing is shown,
        // and returning false lets the caller try the road signboard. On an ordinary road it
        // returns true so the map stands in, shown now only if mIsShowed is set.
        if (((ImageView) mIntersectionSignboardImageView).getDrawable() == null) {
            mIntersectionSignboardImageView.setVisibility(View.GONE);
            // 看板画像が存在しない場合、一般道では交差点地図を表示にする
            if (guidePoint.getGuidePoint().getRoadType() == RoadType.Highway) {
                // 高速の場合は交差点地図を表示しない
                mHasShowData = false;
                mIsShowIntersectionMap = false;
                return false;
            } else {
                mHasShowData = true;
                mIsShowIntersectionMap = true;
                if (mIsShowed) {
                    setIntersectionMapVisibility(true);
                }
                return true;
            }
        } else {
            // A signboard image takes priority over the map, so the map is hidden and its flag
            // cleared.
            mIntersectionSignboardImageView.setVisibility(View.VISIBLE);
            mHasShowData = true;
            mIsShowIntersectionMap = false;
            setIntersectionMapVisibility(false);
            return true;
        }
    }

    /**
     * 道路看板画像の表示/非表示の変更を行う.<br/>
     * @param guidePoint GuidanceInfo
     * @return true...画像を表示にした / false...表示にしていない
     */
    private boolean changeRoadSignboardImageVisibility(GuidanceInfo guidePoint) {
        // 画像IDが変わった場合のみ画像を更新する
        int imageId = guidePoint.getGuidePoint().getRoadSignboardImageId();
        if (mImageId != imageId) {
            updateGuide(mRoadSignboardImageView, guidePoint);
        }
        // 現在のIDを保持
        mImageId = imageId;

        if (((ImageView) mRoadSignboardImageView).getDrawable() != null) {
            mRoadSignboardImageView.setVisibility(View.VISIBLE);
            return true;
        } else {
            if (mRoadSignboardImageView.getVisibility() == View.VISIBLE) {
                mRoadSignboardImageView.setVisibility(View.GONE);
            }
            return false;
        }
    }

    /**
     * 交差点の看板と道路の両方の表示非表示切り替え.<br/>
     * @param guidePoint GuidanceInfo
     */
    private void showCrossingImage(GuidanceInfo guidePoint) {
        // The limits are 200 for the intersection signboard and 400 for the road signboard on
        // ordinary roads, and 1000 and 2000 on highways. For example, a highway point at 800 first
        // checks the intersection image; if that returns false, it falls through to the road
        // check, which also accepts 800.
        int distance = guidePoint.getGuidePoint().getDistance();

        int intersectionSignboardDistance = SHOW_ORDINARY_INTERSECTION_SIGNBOARD_DISTANCE;
        int roadSignboardDistance = SHOW_ORDINARY_ROAD_SIGNBOARD_DISTANCE;
        if (guidePoint.getGuidePoint().getRoadType() == RoadType.Highway) {
            intersectionSignboardDistance = SHOW_EXPRESS_INTERSECTION_SIGNBOARD_DISTANCE;
            roadSignboardDistance = SHOW_EXPRESS_ROAD_SIGNBOARD_DISTANCE;
        }

        // 交差点画像
        boolean isShowedIntersectionImage = false;
        if (distance >= HIDE_DISTANCE && distance <= intersectionSignboardDistance) {
            isShowedIntersectionImage = changeIntersectionSignboardImageVisibility(guidePoint);
            // When the intersection image or the map is chosen, the road signboard is hidden and
            // the road check is skipped.
            if (isShowedIntersectionImage) {
                mRoadSignboardImageView.setVisibility(View.GONE);
                return;
            }
        } else {
            // 表示範囲外なら閉じる
            if (mIntersectionSignboardImageView.getVisibility() == View.VISIBLE || mIsShowIntersectionMap) {
                // Past the intersection limit, for example an ordinary point at 300, the image is
                // hidden and the map callback is called only if something was shown; the flag
                // below is cleared either way.
                mIntersectionSignboardImageView.setVisibility(View.GONE);
                setIntersectionMapVisibility(false);
            }
            mIsShowIntersectionMap = false;
        }

        // 道路画像.
        if (distance >= HIDE_DISTANCE && distance <= roadSignboardDistance) {
            // Because showGuidanceSignboardInfo has already rejected points past the road limit,
            // this range test always passes when reached from there.
            changeRoadSignboardImageVisibility(guidePoint);
        }
    }

    /**
     * ガイドを更新する.<br/>
     * @param naviPartsView 更新対象
     * @param targetPoint   GuidanceInfo
     */
    private void updateGuide(INaviPartsView naviPartsView, LibraBasicNavigationViewHelper.GuidanceInfo targetPoint) {
        // Null views are skipped, so a layout lacking a sub-view still updates the rest.
        if (naviPartsView == null) {
            return;
        }
        naviPartsView.updatePositionGuideView(targetPoint);
    }

    /**
     * ガイドの内部外部判定をする.<br/>
     * @param guidePoint GuidanceInfo
     * @return true...内部 / false...外部
     */
    private boolean isInsideOfGuide(GuidanceInfo guidePoint) {
        int signboardDistance = SHOW_ORDINARY_ROAD_SIGNBOARD_DISTANCE;
        if (guidePoint.getGuidePoint().getRoadType() == RoadType.Highway) {
            signboardDistance = SHOW_EXPRESS_ROAD_SIGNBOARD_DISTANCE;
        }
        int distance = guidePoint.getGuidePoint().getDistance();
        // Same inclusive range as the road signboard: an ordinary point at 400 is inside and one
        // at 401 is outside; negative distances are always outside.
        return ((distance >= HIDE_DISTANCE) && (distance <= signboardDistance));
    }

    private void speakGuideVoice() {
        // Replays the next guide voice for the current position, then logs the tap as an analytics
        // action event.
        mMapPartsViewer.getMapStateController().getMapContext().getNaviController()
                .speakNextGuideVoiceAtCurrentPosition();

        AnalyticsHub.trackEvents(getContext(), new ActionEvent.Builder("【click】ナビゲーション中").setAction("案内発話").setValue(0L).build());
    }

    /**
     * 交差点拡大図の表示/非表示を切り替えを設定する.<br/>
     * @param visible true...表示にする / false...非表示にする
     */
    public void setIntersectionMapVisibility(boolean visible) {
        // Both directions only forward to the callback; with none set, the call does nothing.
        if (visible) {
            if (mIntersectionMapCallback != null) {
                mIntersectionMapCallback.showIntersectionMap();
            }
        } else {
            if (mIntersectionMapCallback != null) {
                mIntersectionMapCallback.hideIntersectionMap();
            }
        }
    }

    @Override
    public void updateGuideView(GuidanceView guide, AbstractRouteInfo routeInfo) {
        GuidanceInfo targetInfo = null;
        GuidanceInfo secondTargetInfo = null;

        int targetIndex = guide.getTargetIndex();
        // The target point may be null, which showGuidanceSignboardInfo treats as nothing to show.
        targetInfo = guide.getGuidanceInfo(targetIndex);

        try {
            // The guide value at the target index is used as the index of the second point; any
            // exception while reading it leaves secondTargetInfo null.
            int secondTargetIndex = guide.getGuideValue(targetIndex);
            secondTargetInfo = guide.getGuidanceInfo(secondTargetIndex);
        } catch (Exception e) {
            // 取得できない場合は次の案内なしとする
        }

        // Reset runs on every update with nothing to show, so the hide callbacks fire again on
        // each such event.
        if (!showGuidanceSignboardInfo(targetInfo, secondTargetInfo)) {
            // 表示するデータがない場合はリセットを行う
            resetState();
        }
    }

    /**
     * Implemented by the owner of the enlarged map; NaviPartsMapIntersectionMapLayout has methods
     * with the same names.
     */
    public interface IntersectionMapCallback {
        /**
         * 交差点拡大図を表示をする.
         */
        void showIntersectionMap();

        /**
         * 交差点拡大図を非表示にする
         */
        void hideIntersectionMap();
    }


}
