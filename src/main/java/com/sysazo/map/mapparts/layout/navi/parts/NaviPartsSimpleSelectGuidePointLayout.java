/*
 * Shows one guide point of the route at a time and lets the user step through the points ahead
 * with next and previous buttons or a vertical swipe. updateGuideView takes the guide point list
 * from the navigation view and keeps only the points whose isTarget is true. updateParts then
 * clamps the selected index between the current point's filtered index and the last entry, sets
 * the button states and the distance-based background, and passes the selected entry to each child
 * part. init must run before any update, because updateParts uses the buttons and the guidance
 * image layout without null checks.
 */
package com.sysazo.map.mapparts.layout.navi.parts;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.sysazo.libra.helper.LibraBasicNavigationViewHelper.GuidanceInfo;
import com.sysazo.libra.helper.LibraBasicNavigationViewHelper.GuidanceView;
import com.sysazo.libra.helper.LibraBasicNavigationViewHelper.GuidePoint;
import com.sysazo.libra.helper.LibraBasicNavigationViewHelper.GuidePointList;
import com.sysazo.libra.helper.LibraBasicNavigationViewHelper.GuidePointList.GuidePointFilter;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.map.mapparts.MapPartsViewer;
import com.sysazo.map.mapparts.data.MapPartsDisplaySavedData;
import com.sysazo.map.mapparts.guidance.GuidanceUtils;
import com.sysazo.map.mapparts.layout.navi.subparts.NaviSubpartsChangeGuidanceImage;
import com.sysazo.map.mapparts.layout.navi.subparts.NaviSubpartsGuidanceImageLayout;
import com.sysazo.map.mapparts.widget.navi.INaviPartsView;
import com.sysazo.map.route.search.AbstractRouteInfo;

import app.styleable.StyleableAttrs;

import java.util.List;

public final class NaviPartsSimpleSelectGuidePointLayout extends RelativeLayout implements INaviPartsLayout {

    /**
     * Marks that nothing has been selected yet; the next updateParts replaces it with the current
     * point's index.
     */
    private static final int NO_SET_INDEX = -1;
    /**
     * Swipe length in dp; the constructor converts it to pixels.
     */
    private static final float SCROLL_DISTANCE_DP_THRESHOLD = 30;
    /**
     * Background resource ids read from the style attributes; updateParts recolors the background
     * only when both this array and mDistance are set.
     */
    private int[] mBgResIds;
    /**
     * Distance values used together with mBgResIds by GuidanceUtils.getBgColor to pick a
     * background.
     */
    private int[] mDistance;
    private float mScrollDistanceThreshold = 0;
    /**
     * Guide infos of the filtered points; mSelectGuideIndex is a position in this list.
     */
    private List<GuidanceInfo> mPositionGuidePointViewInfoList;
    /**
     * Position of the shown entry; updateParts keeps it at or above the current point's index and
     * at or below the last index.
     */
    private int mSelectGuideIndex = NO_SET_INDEX;
    private MapPartsViewer mMapPartsViewer;
    private INaviPartsView mDirectionImageView;

    private INaviPartsView mDistanceToNextPointView;

    private INaviPartsView mSignalImage;

    private INaviPartsView mGuidePointTypeImage;

    private INaviPartsView mIntersectionNameView;

    private INaviPartsView mLaneDirectionLayout;

    private INaviPartsView mSapaFacilityLayout;

    private INaviPartsView mTollgateInfoView;

    private INaviPartsView mDistrictNameView;

    private ViewGroup mAdditionalLayout;

    private ImageButton mNextButton;

    private ImageButton mPreviousButton;

    /**
     * Y of the last ACTION_DOWN, compared with the Y at release to detect a swipe.
     */
    private float mStartTouchYPos;

    /**
     * Unfiltered list from the latest updateGuideView; also used to find the current point.
     */
    private GuidePointList mListInfo;

    /**
     * Keeps only the points whose isTarget is true. The same filter builds the shown list and
     * locates the current point, so both give positions in the same list.
     */
    static final GuidePointFilter GUIDE_LIST_FILTER = new GuidePointFilter() {
        @Override
        public boolean filtering(GuidePoint guidePoint) {
            if (guidePoint.isTarget()) {
                return true;
            }
            return false;
        }
    };
    private NaviSubpartsChangeGuidanceImage mChangeGuidanceImageLayout;
    private NaviSubpartsGuidanceImageLayout mGuidanceImageLayout;

    public NaviPartsSimpleSelectGuidePointLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // With a density of 2.0, the threshold becomes 60 pixels.
        final float density = context.getResources().getDisplayMetrics().density;
        mScrollDistanceThreshold = SCROLL_DISTANCE_DP_THRESHOLD * density;

        // Without attrs neither array is filled, so updateParts never recolors the background.
        if (attrs != null) {
            TypedArray laneArray = null;
            TypedArray distanceArray = null;
            // Each typed array that was obtained is recycled in finally. If reading the lane array
            // throws, the distance array is never read and mDistance stays null.
            try {
                // レーン背景色IDリスト取得
                laneArray = context.obtainStyledAttributes(attrs, StyleableAttrs.LaneBgColor);
                setLaneDirectionResIds(laneArray);

                // 距離別背景色ID取得
                distanceArray = context.obtainStyledAttributes(attrs, StyleableAttrs.NaviInteger);
                setDistanceArray(distanceArray);
            } catch (Exception e) {
                // 属性の取得に失敗しても処理を続ける
            } finally {
                if (laneArray != null) {
                    laneArray.recycle();
                }
                if (distanceArray != null) {
                    distanceArray.recycle();
                }
            }
        }
    }

    /**
     * Copies the integer array named by the attribute into mDistance, with -1 for any element that
     * cannot be read. If the attribute is missing, mDistance stays null and a fixed background
     * color is set instead.
     */
    private void setDistanceArray(TypedArray distanceArray) {
        int distanceId = distanceArray.getResourceId(StyleableAttrs.NaviInteger_distanceToNextPoint, -1);

        if (distanceId != -1) {
            TypedArray array = getResources().obtainTypedArray(distanceId);
            mDistance = new int[array.length()];
            for (int i = 0; i < array.length(); i++) {
                mDistance[i] = array.getInteger(i, -1);
            }
            array.recycle();
        } else {
            // 表示されていなくてもエラーにはしない
            setBackgroundResource(R.color.navi_parts_simple_background_other);
        }
    }

    /**
     * Follows the same pattern as setDistanceArray, but each element is a color resource id or -1.
     */
    private void setLaneDirectionResIds(TypedArray laneArray) {
        int laneBgId = laneArray.getResourceId(StyleableAttrs.LaneBgColor_bgByDistance, -1);
        if (laneBgId != -1) {
            TypedArray array = getResources().obtainTypedArray(laneBgId);
            mBgResIds = new int[array.length()];
            for (int i = 0; i < array.length(); i++) {
                mBgResIds[i] = array.getResourceId(i, -1);
            }
            array.recycle();
        } else {
            // 表示されていなくてもエラーにはしない
            setBackgroundResource(R.color.navi_parts_simple_background_other);
        }
    }

    /**
     * Moves the selection according to the scroll type and then redraws. NEXT stops at the last
     * entry and BACK stops at the current point, so points already passed cannot be selected. For
     * example, with 5 entries, current index 1 and selection 4, NEXT keeps 4 and BACK gives 3. The
     * method shares this object's lock with updateParts.
     */
    private synchronized void changeIndex(ScrollType type) {
        try {
            // 表示項目のインデックスを決定
            switch (type) {
                case NEXT:
                    if (mSelectGuideIndex < mPositionGuidePointViewInfoList.size() - 1) {
                        // 終点方向
                        mSelectGuideIndex++;
                    }
                    break;
                case BACK:
                    if (mSelectGuideIndex > getCurrentListIndex()) {
                        // 起点方向
                        mSelectGuideIndex--;
                    }
                    break;
                case TARGET:
                    // 現在位置に戻る
                    mSelectGuideIndex = getCurrentListIndex();
                    break;
                case GOAL:
                    // 最後へ
                    mSelectGuideIndex = mPositionGuidePointViewInfoList.size() - 1;
                    break;
                default:
                    break;
            }
            updateParts();
        } catch (Exception e) {
            // 失敗しても何もしない
        }
    }

    /**
     * Returns -1 when no list has arrived or the list reports no current point (a negative
     * getCurrentIndex). Otherwise it returns what findIndexFiltered gives for GUIDE_LIST_FILTER.
     */
    private int getCurrentListIndex() {
        int currentIndex = -1;
        if (mListInfo != null && mListInfo.getCurrentIndex() >= 0) {
            currentIndex = mListInfo.findIndexFiltered(GUIDE_LIST_FILTER);
        }
        return currentIndex;
    }

    /**
     * Reads the visibility the four child parts have after their update, so it runs after the
     * updateGuide calls.
     */
    private void setAdditonalLayoutVisivility() {
        if (mLaneDirectionLayout.getVisibility() == VISIBLE
                || mSapaFacilityLayout.getVisibility() == VISIBLE
                || mTollgateInfoView.getVisibility() == VISIBLE
                || mDistrictNameView.getVisibility() == VISIBLE) {
            mAdditionalLayout.setVisibility(View.VISIBLE);
        } else {
            // 追加レイアウトに表示対象が無ければ隠す
            mAdditionalLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Each button is wired only if it exists in the layout. The long-click handlers return true,
     * so the click listener does not also fire.
     */
    private void setButtonListener() {
        if (mNextButton != null) {
            mNextButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 一つ進める
                    changeIndex(ScrollType.NEXT);
                }
            });

            mNextButton.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    // 進み切る
                    changeIndex(ScrollType.GOAL);
                    return true;
                }
            });
        }

        if (mPreviousButton != null) {
            mPreviousButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 一つ戻す
                    changeIndex(ScrollType.BACK);
                }
            });

            mPreviousButton.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // 戻り切る
                    changeIndex(ScrollType.TARGET);
                    return true;
                }
            });
        }
    }

    /**
     * There are three outcomes. Without data, both views are hidden. With data and the viewer flag
     * on, the image is shown and the toggle is set to hide mode. With data and the flag off, the
     * image is hidden and the toggle is set to show mode, so the next tap turns the image on.
     */
    private void setGuidanceImagelayoutVisibility() {
        // ガイドマップが無い場合は表示しないようにする。
        boolean isShow = mGuidanceImageLayout.hasShowData();
        if (isShow) {
            mChangeGuidanceImageLayout.setVisibility(VISIBLE);
            if (mMapPartsViewer.isShowGuidanceImage()) {
                mGuidanceImageLayout.setVisibility(VISIBLE);
                mChangeGuidanceImageLayout.setIsShowMode(false);
            } else {
                mGuidanceImageLayout.setVisibility(GONE);
                mChangeGuidanceImageLayout.setIsShowMode(true);
            }
        } else {
            mGuidanceImageLayout.setVisibility(GONE);
            mChangeGuidanceImageLayout.setVisibility(GONE);
        }
    }

    /**
     * Does nothing until updateGuideView has set both lists. It corrects the selection, updates
     * the buttons, then the background, then each child part, and finally the layout visibility.
     */
    private synchronized void updateParts() {
        // 情報が揃っていない場合は早期リターン
        if (mListInfo == null || mPositionGuidePointViewInfoList == null) {
            return;
        }

        // 最も最新のガイド一覧のインデックス取得。
        final int currentIndex = getCurrentListIndex();
        // With an empty list, lastIndex is -1. The selection becomes -1 and both buttons are
        // disabled, and then the get below throws, so the method returns before any part is
        // updated.
        final int lastIndex = mPositionGuidePointViewInfoList.size() - 1;

        // 表示項目が未設定 もしくは 決して大きくないはずなのに過去に戻ってしまった場合
        if (mSelectGuideIndex == NO_SET_INDEX || mSelectGuideIndex < currentIndex) {
            // 最新のインデックスに表示位置を補正。
            mSelectGuideIndex = currentIndex;
        }

        if (mSelectGuideIndex > lastIndex) {
            // 何か値がおかしい場合は最新の到着点
            mSelectGuideIndex = lastIndex;
        }

        // 現在位置ならもどれない
        if (mSelectGuideIndex == currentIndex) {
            mPreviousButton.setEnabled(false);
            if (mSelectGuideIndex == lastIndex) {
                mNextButton.setEnabled(false);
            } else {
                mNextButton.setEnabled(true);
            }
        } else if (mSelectGuideIndex == lastIndex) {
            // 最終地点なら先に進めない
            mPreviousButton.setEnabled(true);
            mNextButton.setEnabled(false);
        } else {
            // それ以外は両方とも押せる
            mPreviousButton.setEnabled(true);
            mNextButton.setEnabled(true);
        }

        // 表示するガイド一覧を取得。
        GuidanceInfo guideInfo;
        // When this fails, the button states are already updated but no part is redrawn.
        try {
            guideInfo = mPositionGuidePointViewInfoList.get(mSelectGuideIndex);
        } catch (Exception e) {
            return;
        }
        if (guideInfo == null) {
            return;
        }

        // Only the current point uses its guide point to pick a color; points further ahead pass
        // null. A result of -1 leaves the background unchanged.
        if (mBgResIds != null && mDistance != null) {
            int resId;

            if (mSelectGuideIndex == getCurrentListIndex()) {
                // 表示対象が最新ガイドであれば、背景色を設定。
                resId = GuidanceUtils.getBgColor(getContext(),
                        guideInfo.getGuidePoint(),
                        mBgResIds,
                        mDistance);

            } else {
                // それ以外の場合は、ガイド地点を反映しない背景色に設定。
                resId = GuidanceUtils.getBgColor(getContext(),
                        null,
                        mBgResIds,
                        mDistance);
            }

            // デフォルト違いが UnDefined以外であれば背景変更処理を行う
            if (resId != -1) {
                setBackgroundResource(resId);
            }
        }

        // ガイドを反映
        updateGuide(mDirectionImageView, guideInfo);

        updateGuide(mDistanceToNextPointView, guideInfo);

        updateGuide(mSignalImage, guideInfo);

        updateGuide(mGuidePointTypeImage, guideInfo);

        updateGuide(mIntersectionNameView, guideInfo);

        updateGuide(mLaneDirectionLayout, guideInfo);

        updateGuide(mSapaFacilityLayout, guideInfo);

        updateGuide(mTollgateInfoView, guideInfo);

        updateGuide(mDistrictNameView, guideInfo);

        // 誘導画像を設定
        mGuidanceImageLayout.updateGuideView(guideInfo);

        // レイアウトの表示状態を更新する。
        updateLayoutVisibility();
    }

    private void updateLayoutVisibility() {
        // ガイド画像のレイアウトをセット。
        setGuidanceImagelayoutVisibility();

        // 追加情報エリアのレイアウトをセット。
        setAdditonalLayoutVisivility();
    }

    @Override
    public void init(MapPartsViewer mapPartsViewer) {
        // Looks up the child views and buttons by id and wires their listeners. Both guidance
        // image views start hidden until an update decides their visibility.
        mMapPartsViewer = mapPartsViewer;

        mAdditionalLayout = (ViewGroup) findViewById(R.id.navi_parts_simple_additional_info_layout);
        mDirectionImageView = (INaviPartsView) findViewById(R.id.navi_direction_image);

        mDistanceToNextPointView = (INaviPartsView) findViewById(R.id.navi_distance_to_next_point);

        mSignalImage = (INaviPartsView) findViewById(R.id.navi_signal_image);

        mGuidePointTypeImage = (INaviPartsView) findViewById(R.id.navi_guide_point_type_image);

        mIntersectionNameView = (INaviPartsView) findViewById(R.id.navi_intersection_name);

        mLaneDirectionLayout = (INaviPartsView) findViewById(R.id.navi_lane_direction);

        mSapaFacilityLayout = (INaviPartsView) findViewById(R.id.navi_sapa_facility);

        mTollgateInfoView = (INaviPartsView) findViewById(R.id.navi_tollgate_info);

        mDistrictNameView = (INaviPartsView) findViewById(R.id.navi_district_name);


        mNextButton = (ImageButton) findViewById(R.id.navi_next_button);
        mPreviousButton = (ImageButton) findViewById(R.id.navi_previous_button);
        setButtonListener();

        // ガイド画像を初期化。
        mGuidanceImageLayout = (NaviSubpartsGuidanceImageLayout) findViewById(R.id.navi_parts_simple_guidance_image_layout);
        mGuidanceImageLayout.init(mapPartsViewer);
        mGuidanceImageLayout.setVisibility(GONE);

        // 視点画像を拡大するボタンの初期化。
        mChangeGuidanceImageLayout = (NaviSubpartsChangeGuidanceImage) findViewById(R.id.navi_parts_simple_change_guidance);
        mChangeGuidanceImageLayout.init(mapPartsViewer);
        // A tap stores the choice in the viewer: show mode turns the image on, any other mode
        // turns it off. Visibility is then refreshed right away, and the stored flag carries over
        // to later points.
        mChangeGuidanceImageLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mChangeGuidanceImageLayout.isShowMode()) {
                    mMapPartsViewer.setIsShowGuidanceImage(true);
                } else {
                    mMapPartsViewer.setIsShowGuidanceImage(false);
                }
                updateLayoutVisibility();
            }
        });
        mChangeGuidanceImageLayout.setVisibility(GONE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // A swipe is judged when the finger lifts or the gesture is cancelled. Moving up by at
        // least the threshold selects BACK, and moving down selects NEXT. For example, with a 60
        // px threshold, a press at y=300 and a release at y=220 give 80, so the selection goes
        // BACK. The event is still passed to the superclass.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // スクロールを行うのでy座標を保存
                mStartTouchYPos = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // 何もしない
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                final float scrollDistance = mStartTouchYPos - event.getY();
                // 上下の基準距離以上のため、スクロールの向きに見合ったリストのindexに戻す
                if (scrollDistance >= mScrollDistanceThreshold) {
                    changeIndex(ScrollType.BACK);
                } else if (scrollDistance <= -mScrollDistanceThreshold) {
                    changeIndex(ScrollType.NEXT);
                }
                break;
        }

        return super.onTouchEvent(event);
    }

    /**
     * ガイドの情報を保持する。
     */
    @Override
    public void updateGuideView(GuidanceView view, AbstractRouteInfo routeResultInfo) {
        // フィルタ済みのガイド一覧を取得する。
        mListInfo = view.getGuidePointList();
        // The filtered list is rebuilt on every update, but the selection is kept. updateParts
        // then raises it to the current index if the vehicle has moved past the selected point.
        mPositionGuidePointViewInfoList = mListInfo.filterGuidanceInfos(GUIDE_LIST_FILTER);
        updateParts();
    }

    /**
     * Skips parts that were not found in the layout.
     */
    private void updateGuide(INaviPartsView layout, GuidanceInfo routeResultViewInfo) {
        if (layout == null) {
            return;
        }
        layout.updatePositionGuideView(routeResultViewInfo);
    }

    @Override
    public void fin(MapPartsDisplaySavedData savedData) {
        // Only the guidance image layout is released; savedData is not read here or in restore.
        mGuidanceImageLayout.fin();
    }

    @Override
    public void restore(MapPartsDisplaySavedData savedData) {
        // 特に何もしない。
    }

    /**
     * NEXT and BACK move one step, TARGET returns to the current point, and GOAL jumps to the last
     * entry.
     */
    private enum ScrollType {
        NEXT,
        BACK,
        TARGET,
        GOAL
    }
}
