/*
 * Decides which guidance signboard image, intersection or road, to display for each guidance
 * update, and hides the whole layout when neither can be shown. updateGuideView passes the
 * guidance info to showGuidanceImage, which tries the intersection image first and falls back to
 * the road image. Each attempt loads the image into its view and keeps only one of the two views
 * visible. The id of the displayed image is cached in one field shared by both paths, so repeated
 * updates with the same id skip reloading. init must run first to look up both child views.
 */
package com.sysazo.map.mapparts.layout.navi.subparts;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sysazo.libra.helper.LibraBasicNavigationViewHelper.GuidanceInfo;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.map.mapparts.MapPartsViewer;
import com.sysazo.map.mapparts.widget.navi.INaviPartsView;

/**
 * ガイド画面の案内画像を表示するレイアウト.
 */
public final class NaviSubpartsGuidanceImageLayout extends RelativeLayout {

    private MapPartsViewer mMapPartsViewer;

    private INaviPartsView mIntersectionSignboardImageView;
    private INaviPartsView mRoadSignboardImageView;
    /**
     * Id of the image currently shown, from either source. -1 means none, which is the same value
     * the guide point uses for no data.
     */
    private int mImageId = -1;
    /**
     * Set to true once an image is visible, and cleared only by resetState.
     */
    private boolean mHasShowData = false;

    public NaviSubpartsGuidanceImageLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(final MapPartsViewer mapPartsViewer) {
        mMapPartsViewer = mapPartsViewer;
        mIntersectionSignboardImageView = findViewById(R.id.navi_intersection_signboard_image);
        mRoadSignboardImageView = findViewById(R.id.navi_road_signboard_image);

        resetState();
    }

    public void fin() {

    }

    public boolean hasShowData() {
        return mHasShowData;
    }

    /**
     * Null info, or an update after which neither image is visible, resets the cached id and hides
     * this whole layout.
     */
    public void updateGuideView(final GuidanceInfo guidanceInfo) {
        final boolean hasShowData = showCrrosingInfo(guidanceInfo);
        if (!hasShowData) {
            resetState();
        }
    }

    private void updateGuide(final INaviPartsView guideView, final GuidanceInfo guidanceInfo) {
        if (guideView == null) {
            return;
        }

        guideView.updatePositionGuideView(guidanceInfo);
    }

    private boolean isShowInfo() {
        if (mRoadSignboardImageView.getVisibility() == VISIBLE) {
            return true;
        }

        if (mIntersectionSignboardImageView.getVisibility() == VISIBLE) {
            return true;
        }

        return false;
    }

    private void resetState() {
        mHasShowData = false;
        mImageId = -1;
        setVisibility(GONE);
    }

    private boolean showCrrosingInfo(final GuidanceInfo info) {
        if (info == null) {
            return false;
        }

        showGuidanceImage(info);

        if (isShowInfo()) {
            mHasShowData = true;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns early only when the intersection call reports success and its view is visible.
     * Otherwise the road image is tried, so an intersection id of -1 or an empty drawable leads to
     * the road signboard.
     */
    private void showGuidanceImage(final GuidanceInfo info) {
        if (changeIntersectionSignboardImageVisibility(info)) {
            if (mIntersectionSignboardImageView.getVisibility() == VISIBLE) {
                return;
            }
        }

        changeRoadSignboardImageVisibility(info);
    }

    /**
     * 交差点情報のイメージデータ制御処理
     *
     * @param info 案内情報
     * @return trueを返すときは処理を抜ける。
     */
    private boolean changeIntersectionSignboardImageVisibility(final GuidanceInfo info) {
        final int imageId = info.getGuidePoint().getIntersectionSignboardImageId();

        // データが存在しない場合
        if (imageId == -1) {
            if (mIntersectionSignboardImageView.getVisibility() == VISIBLE) {
                mIntersectionSignboardImageView.setVisibility(GONE);
            }

            return false;
        }

        // 既存のデータと同じである場合
        if (mImageId == imageId) {
            // The id matches the one last shown, so nothing is reloaded and visibility is left as
            // it is; for example, two updates with id 5 load the image only once.
            return true;
        }

        // 新しくデータを表示する場合
        updateGuide(mIntersectionSignboardImageView, info);
        // The view is cast to ImageView, so it must be one. A null drawable after loading means no
        // image was produced, and the view is hidden.
        if (((ImageView) mIntersectionSignboardImageView).getDrawable() == null) {
            if (mIntersectionSignboardImageView.getVisibility() == VISIBLE) {
                mIntersectionSignboardImageView.setVisibility(GONE);
            }

            return false;
        } else {
            // Hiding the road view here keeps the two signboards mutually exclusive.
            mRoadSignboardImageView.setVisibility(GONE);
            mIntersectionSignboardImageView.setVisibility(VISIBLE);
            mImageId = imageId;

            return true;

        }
    }

    /**
     * 方面看板情報のイメージデータ制御処理
     *
     * @param info 案内情報
     * @return trueを返すときは処理を抜ける。
     */
    private boolean changeRoadSignboardImageVisibility(final GuidanceInfo info) {
        final int imageId = info.getGuidePoint().getRoadSignboardImageId();

        // データが存在しない場合
        if (imageId == -1) {
            if (mRoadSignboardImageView.getVisibility() == VISIBLE) {
                mRoadSignboardImageView.setVisibility(GONE);
            }

            return false;
        }

        // 既存のデータと同じである場合
        if (mImageId == imageId) {
            return true;
        }

        // 新しくデータを表示する場合
        updateGuide(mRoadSignboardImageView, info);
        if (((ImageView) mRoadSignboardImageView).getDrawable() == null) {
            if (mRoadSignboardImageView.getVisibility() == VISIBLE) {
                mRoadSignboardImageView.setVisibility(GONE);
            }

            return false;
        } else {
            mIntersectionSignboardImageView.setVisibility(GONE);
            mRoadSignboardImageView.setVisibility(VISIBLE);
            mImageId = imageId;

            return true;
        }
    }
}
