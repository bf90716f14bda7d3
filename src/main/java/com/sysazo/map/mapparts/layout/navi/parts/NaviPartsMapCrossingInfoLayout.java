/*
 * Shows the intersection name and lane direction for a crossing guide point that lies before the
 * target point. updateGuideView gets an index from getGuideDistance and uses it only when it is
 * non-negative and below the target index. The matching guidance goes to showCrossingInfo. If the
 * point is not crossing info, is outside 0 to 400, or the lane view stays hidden, resetState hides
 * the layout. init must run first so the child views are found.
 */
package com.sysazo.map.mapparts.layout.navi.parts;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.sysazo.libra.helper.LibraBasicNavigationViewHelper;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.map.mapparts.MapPartsViewer;
import com.sysazo.map.mapparts.data.MapPartsDisplaySavedData;
import com.sysazo.map.mapparts.widget.navi.INaviPartsView;
import com.sysazo.map.route.search.AbstractRouteInfo;

public final class NaviPartsMapCrossingInfoLayout extends FrameLayout implements INaviPartsLayout {

    private MapPartsViewer mMapPartsViewer;

    private INaviPartsView mIntersectionNameView;
    private INaviPartsView mLaneDirectionLayout;

    private boolean mHasShowData = false;

    private final int SHOW_DISTANCE = 400; // 一般道交差点情報の表示距離
    private final int HIDE_DISTANCE = 0; // 一般道交差点情報を非表示にする距離

    public NaviPartsMapCrossingInfoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** {@inheritDoc} */
    @Override
    public void init(MapPartsViewer mapPartsViewer) {
        mMapPartsViewer = mapPartsViewer;

        mIntersectionNameView = (INaviPartsView) findViewById(R.id.navi_intersection_name);
        mLaneDirectionLayout = (INaviPartsView) findViewById(R.id.navi_lane_direction);

        resetState();
    }

    @Override
    public void updateGuideView(LibraBasicNavigationViewHelper.GuidanceView guideView, AbstractRouteInfo info) {
        // The result is used as an index into the guidance list. A negative value, or one not
        // below the target index, gives null, which hides the layout.
        final int distance = guideView.getGuideDistance(65543);
        final int index = guideView.getTargetIndex();
        final LibraBasicNavigationViewHelper.GuidanceInfo info2 = (distance >= 0 && index > distance) ?
                guideView.getGuidanceInfo(distance) : null;
        if (!showCrossingInfo(info2)) {
            resetState();
        }
    }

    @Override
    public void fin(MapPartsDisplaySavedData displaySavedData) {
        // 情報保持なし
    }

    @Override
    public void restore(MapPartsDisplaySavedData displaySavedData) {
        // 情報保持なし
    }

    public boolean hasShowData() {
        return mHasShowData;
    }

    /*
     * 状態をリセットします.
     */
    private void resetState() {
        // Clears the flag read by hasShowData and hides the layout; this also runs from init.
        mHasShowData = false;
        setVisibility(GONE);
    }

    /*
     * ガイドの交差点情報の表示/非表示を更新します.
     */
    private boolean showCrossingInfo(final LibraBasicNavigationViewHelper.GuidanceInfo info) {
        // A null guidance, a null guide point, or a point that is not crossing info all fall
        // through to false.
        if (info != null && info.getGuidePoint() != null && info.getGuidePoint().isCrossingInfo()) {
            int guideDistance = info.getGuidePoint().getDistance();
            boolean inDistance = guideDistance >= HIDE_DISTANCE && guideDistance <= SHOW_DISTANCE;
            if (!inDistance) {
                return false;
            }

            updateGuide(mIntersectionNameView, info);
            updateGuide(mLaneDirectionLayout, info);
            // Whether the layout counts as showing data depends only on the lane direction view
            // after its update. An intersection name alone is not enough.
            if (isShowInfo()) {
                mHasShowData = true;
                return true;
            }
        }
        return false;
    }

    /*
     * 案内表示がされているかどうかを返します.
     */
    private boolean isShowInfo() {
        // A lane view that updatePositionGuideView left hidden makes showCrossingInfo return
        // false.
        return mLaneDirectionLayout.getVisibility() == VISIBLE;
    }

    /*
     * ビューを更新します.
     */
    private void updateGuide(final INaviPartsView guide, final LibraBasicNavigationViewHelper.GuidanceInfo info) {
        // Null child views are skipped, so the other view still updates.
        if (guide == null) {
            return;
        }

        guide.updatePositionGuideView(info);
    }
}
