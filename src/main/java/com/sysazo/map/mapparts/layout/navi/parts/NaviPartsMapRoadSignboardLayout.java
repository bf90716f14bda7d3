/*
 * Shows a road signboard image for the current target guide point while that point is in range: 0
 * to 400 on ordinary roads, or 0 to 2000 on highways. updateGuideView passes the target to
 * showInfo; on a false result, resetLayout clears the cached image ID and flag and hides the
 * layout. The cached mImageId lets the image view be refreshed only when the signboard ID changes
 * between events.
 */
package com.sysazo.map.mapparts.layout.navi.parts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sysazo.libra.helper.LibraBasicNavigationViewHelper;
import com.sysazo.libra.helper.LibraBasicNavigationViewHelper.GuidanceInfo;
import com.sysazo.libra.helper.LibraBasicNavigationViewHelper.GuidanceView;
import com.sysazo.libra.helper.LibraBasicNavigationViewHelper.RoadType;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.map.mapparts.MapPartsViewer;
import com.sysazo.map.mapparts.data.MapPartsDisplaySavedData;
import com.sysazo.map.mapparts.widget.navi.INaviPartsView;
import com.sysazo.map.route.search.AbstractRouteInfo;

/**
 * 道路看板レイアウトを制御する。
 */
public final class NaviPartsMapRoadSignboardLayout extends LinearLayout implements INaviPartsLayout {

    /**
     * イベント取得時の画像IDが変化したかを判定するために保持<br/>
     */
    private int mImageId = -1;

    /**
     * 最後のイベントで表示されるものがあったかのかを保持する.<br/>
     */
    private boolean mHasShowData = false;

    /**
     * 一般道での看板表示距離
     */
    private final int SHOW_ORDINARY_DISTANCE = 400;

    /**
     * 高速での看板表示距離
     */
    private final int SHOW_EXPRESS_DISTANCE = 2000;

    /**
     * 画像表示を非表示にする.
     */
    private final int HIDE_DISTANCE = 0;

    private MapPartsViewer mMapPartsViewer;

    private INaviPartsView mRoadSignboardImage;

    public NaviPartsMapRoadSignboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(MapPartsViewer mapPartsViewer) {
        mMapPartsViewer = mapPartsViewer;

        mImageId = -1;

        mRoadSignboardImage = (INaviPartsView) findViewById(R.id.navi_road_signboard_image);

        // Starts hidden, with no cached image.
        resetLayout();
    }

    @Override
    public void restore(MapPartsDisplaySavedData savedData) {

    }

    @Override
    public void fin(MapPartsDisplaySavedData savedData) {
        // Finishing leaves the layout hidden with its cache cleared, the same as after a missed
        // update.
        resetLayout();
    }

    /**
     * 表示イベント時に表示する情報があるか.<br/>
     *
     * @return true...前回の更新で表示物があった / false...表示物がなかった
     */
    public boolean hasShowData() {
        // True only after showInfo found a drawable for an in-range point; false after a reset or
        // an empty image.
        return mHasShowData;
    }

    /**
     * レイアウトをリセットする.<br/>
     */
    private void resetLayout() {
        // ガイド画像IDがセットされているためリセット
        mImageId = -1;
        // Clearing the cached ID makes the next in-range event reload the image, so a point that
        // is left and re-entered gets its signboard refreshed.
        mHasShowData = false;

        setVisibility(View.GONE);
    }

    /**
     * 情報を表示する.<br/>
     *
     * @param guidanceInfo 対象ガイド情報
     * @return true...画像の表示対象ガイドがあった / false...表示対象ガイドがなかった
     */
    public boolean showInfo(GuidanceInfo guidanceInfo) {
        if (guidanceInfo == null) {
            return false;
        }
        int imageResId = guidanceInfo.getGuidePoint().getRoadSignboardImageId();
        // -1 marks a point without a road signboard and counts as nothing to show.
        if (imageResId == -1) {
            return false;
        }

        int signboardDistance = SHOW_ORDINARY_DISTANCE;
        if (guidanceInfo.getGuidePoint().getRoadType() == RoadType.Highway) {
            signboardDistance = SHOW_EXPRESS_DISTANCE;
        }
        int distance = guidanceInfo.getGuidePoint().getDistance();
        // The range is inclusive: an ordinary point at 400 is inside and one at 401 is outside;
        // the highway limit is 2000.
        boolean isInsideOfGuide = ((distance >= HIDE_DISTANCE) && (distance <= signboardDistance));

        if (!isInsideOfGuide) {
            return false;
        }

        // Example: a first event with ID 5 at 350 loads the image; a second event with ID 5 at 300
        // skips the reload and reuses the drawable.
        if (mImageId != imageResId) {
            updateGuide(mRoadSignboardImage, guidanceInfo);
        }
        // 現在のIDを保持
        mImageId = imageResId;

        // An in-range point whose image gives no drawable hides the layout but still returns true,
        // so no reset happens and the cached ID stays. showInfo never makes the layout visible
        // itself.
        if (((ImageView) mRoadSignboardImage).getDrawable() == null) {
            mHasShowData = false;
            setVisibility(View.GONE);
        } else {
            mHasShowData = true;
        }
        return true;
    }

    @Override
    public void updateGuideView(GuidanceView guide, AbstractRouteInfo routeInfo) {
        GuidanceInfo targetGuidance = guide.getGuidanceInfo(guide.getTargetIndex());
        // Only the target point is used; any false result from showInfo clears the layout.
        if (!showInfo(targetGuidance)) {
            // 表示するデータがない場合はクリアを行う
            resetLayout();
        }
    }

    /**
     * ガイドを更新する.<br/>
     * @param naviPartsView 更新対象
     * @param targetPoint   GuidanceInfo
     */
    private void updateGuide(INaviPartsView naviPartsView, LibraBasicNavigationViewHelper.GuidanceInfo targetPoint) {
        // A missing image view is skipped without error.
        if (naviPartsView == null) {
            return;
        }
        naviPartsView.updatePositionGuideView(targetPoint);
    }

}
