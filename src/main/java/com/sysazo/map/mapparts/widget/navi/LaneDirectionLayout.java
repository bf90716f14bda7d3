/*
 * Draws up to eight lanes, each as an image view with a direction icon and a background chosen
 * from two array resources set on the layout. Both update methods pass the guide point's lane info
 * to updateLaneInfo, which walks every slot through isShowLaneImage. That call picks the icon with
 * getLaneImgResIndex and the background with getAppendImgResIndex. Each lane is shown only when an
 * icon was found, and the whole layout's visibility follows lane 0.
 */
package com.sysazo.map.mapparts.widget.navi;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sysazo.components.routesearch.guidance.NTGpInfo;
import com.sysazo.libra.helper.LibraBasicNavigationViewHelper;
import com.sysazo.local.audrive.gl.R;

import app.styleable.StyleableAttrs;

/**
 * 車線を表す画像を表示するLayout.
 */
public class LaneDirectionLayout extends LinearLayout implements INaviPartsView {

    /** なしを表すインデックス. */
    private static final int NONE_INDEX = 0;
    /** 直進を表すインデックス. */
    private static final int STRAIGHT_INDEX = 1;
    /** 斜め右を表すインデックス. */
    private static final int SLANT_RIGHT_INDEX = 3;
    /** 通常車線(中央)の背景を表すインデックス. */
    private static final int BG_NORMAL_CENTER_INDEX = 0;
    /** 通常車線(左端)の背景を表すインデックス. */
    private static final int BG_NORMAL_SIDE_LEFT_INDEX = 2;
    /** 通常車線(右端)の背景を表すインデックス. */
    private static final int BG_NORMAL_SIDE_RIGHT_INDEX = 4;
    /** 右を表すインデックス. */
    private static final int RIGHT_INDEX = 5;
    /** U-TURNの車線方向を表すインデックス. */
    private static final int U_TURN_INDEX = 9;
    /** 左側付加車線(中央)の背景を表すインデックス. */
    private static final int BG_APPEND_LEFT_CENTER_INDEX = 6;
    /** 左側付加車線(左端)の背景を表すインデックス. */
    private static final int BG_APPEND_LEFT_SIDE_LEFT_INDEX = 8;
    /** 右側付加車線(中央)の背景を表すインデックス. */
    private static final int BG_APPEND_RIGHT_CENTER_INDEX = 10;
    /** 手前左を表すインデックス. */
    private static final int THIS_SIDE_LEFT_INDEX = 11;
    /** 右側付加車線(右端)の背景を表すインデックス. */
    private static final int BG_APPEND_RIGHT_SIDE_RIGHT_INDEX = 12;
    /** 手前右を表すインデックス. */
    private static final int THIS_SIDE_RIGHT_INDEX = 7;
    /** 左を表すインデックス. */
    private static final int LEFT_INDEX = 13;
    /** 斜め左を表すインデックス. */
    private static final int SLANT_LEFT_INDEX = 15;
    /** 直進・斜め右を表すインデックス. */
    private static final int STRAIGHT_SLANT_RIGHT_INDEX = 17;
    /** 直進・右を表すインデックス. */
    private static final int STRAIGHT_RIGHT_INDEX = 19;
    /** 直進・手前右を表すインデックス. */
    private static final int STRAIGHT_THIS_SIDE_RIGHT_INDEX = 21;
    /** 直進・手前左を表すインデックス. */
    private static final int STRAIGHT_THIS_SIDE_LEFT_INDEX = 23;
    /** 直進・左を表すインデックス. */
    private static final int STRAIGHT_LEFT_INDEX = 25;
    /** 直進・斜め左を表すインデックス. */
    private static final int STRAIGHT_SLANT_LEFT_INDEX = 27;
    /** 右・斜め右を表すインデックス. */
    private static final int RIGHT_SLANT_RIGHT_INDEX = 29;
    /** 不明を表すインデックス. */
    private static final int UNKNOWN_INDEX = 39;
    /** 右・手前右を表すインデックス. */
    private static final int RIGHT_THIS_SIDE_RIGHT_INDEX = 31;
    /** 右・左を表すインデックス. */
    private static final int RIGHT_LEFT_INDEX = 33;
    /** 左・手前左を表すインデックス. */
    private static final int LEFT_THIS_SIDE_LEFT_INDEX = 35;
    /** 左・斜め左を表すインデックス. */
    private static final int LEFT_SLANT_LEFT_INDEX = 37;
    /** リソースが無い場合を表す数値. */
    private static final int NONE_RESOURCE = -1;

    /** 最大レーン数. */
    private static final int MAX_LANE_SIZE = 8;

    /** レーン表示用のリソースID. */
    private int[] mLaneDirectionResIds;
    /** レーン背景表示用のリソースID. */
    private int[] mLaneBackgroundResIds;

    /** レーン情報表示リスト. */
    private ImageView[] mLaneInfoList = new ImageView[MAX_LANE_SIZE];

    public LaneDirectionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The id arrays are filled here, before any update can run; an absent attribute leaves its
        // array null.
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableAttrs.LaneDirectionLayout);
        setLaneResIds(typedArray);
        typedArray.recycle();

        // The eight slots are created once and added in index order, so child i always shows lane
        // i; lanes beyond the eighth are never displayed.
        int size = mLaneInfoList.length;
        for (int i = 0; i < size; i++) {
            final ImageView laneImage = new ImageView(getContext());
            laneImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            laneImage.setAdjustViewBounds(true);
            mLaneInfoList[i] = laneImage;
            // Every slot is square, using the same dimension for width and height.
            int viewSize = getResources().getDimensionPixelSize(R.dimen.navi_parts_guide_guidance_list_item_lane_direction_size);
            addView(mLaneInfoList[i], createParam(viewSize, viewSize));
        }
    }

    /**
     * Picks a background for one lane. Even entries of the background array are for non-target
     * lanes and the odd entry after each is for the target lane, so each case returns one of a
     * pair.
     */
    private int getAppendImgResIndex(NTGpInfo.NTLaneInfo laneInfo, int index) {
        if (laneInfo == null) {
            return NONE_RESOURCE;
        }
        // A lane past the lane count has no background, which makes the caller clear it.
        int length = laneInfo.getLaneNum();
        if (index >= length) {
            return NONE_RESOURCE;
        }
        boolean appendLane = laneInfo.isAppendLane(index);
        boolean targetLane = laneInfo.isTargetLane(index);
        // With a single lane, index 0 is both the first and the last lane, and the index == 0
        // branches below take it.
        boolean isSideLane = index == 0 || index == length - 1;

        if (appendLane) {
            // 奇数のインデックスは対象車線用の背景
            switch (laneInfo.getLaneDirection(index)) {
                // For an added lane with one of these direction codes, an end lane uses pair 8/9
                // and an inner lane uses 6/7, whichever end the lane is on.
                case 1:
                case 2:
                case 3:
                case 4:
                case 6:
                case 9:
                case 10:
                case 12:
                    if (isSideLane) {
                        return (targetLane ? mLaneBackgroundResIds[9] : mLaneBackgroundResIds[8]);
                    } else {
                        return (targetLane ? mLaneBackgroundResIds[7] : mLaneBackgroundResIds[6]);
                    }
                // For these direction codes an end lane uses pair 12/13 and an inner lane uses
                // 10/11; e.g. direction 16 at index 0 still gets 12 or 13.
                case 16:
                case 24:
                case 32:
                case 40:
                case 48:
                case 64:
                case 72:
                case 96:
                    if (isSideLane) {
                        return (targetLane ? mLaneBackgroundResIds[13] : mLaneBackgroundResIds[12]);
                    } else {
                        return (targetLane ? mLaneBackgroundResIds[11] : mLaneBackgroundResIds[10]);
                    }
            }

            // For other direction codes on an added lane, the first lane uses 8/9, the last uses
            // 12/13, and inner lanes share the normal pair 0/1.
            if (isSideLane) {
                if (index == 0) {
                    return (targetLane ? mLaneBackgroundResIds[9] : mLaneBackgroundResIds[8]);
                } else {
                    return (targetLane ? mLaneBackgroundResIds[13] : mLaneBackgroundResIds[12]);
                }
            } else {
                return (targetLane ? mLaneBackgroundResIds[1] : mLaneBackgroundResIds[0]);
            }
        } else {
            // Normal lanes use 2/3 for the first, 4/5 for the last and 0/1 for inner lanes.
            // Example: with three lanes, target index 2 is an end lane but not index 0, so it
            // returns entry 5, while a non-target index 1 returns entry 0.
            if (isSideLane) {
                if (index == 0) {
                    return (targetLane ? mLaneBackgroundResIds[3] : mLaneBackgroundResIds[2]);
                } else {
                    return (targetLane ? mLaneBackgroundResIds[5] : mLaneBackgroundResIds[4]);
                }
            } else {
                return (targetLane ? mLaneBackgroundResIds[1] : mLaneBackgroundResIds[0]);
            }
        }
    }

    /**
     * Picks the direction icon for one lane. Each listed direction code maps to a pair in which
     * the target entry is the non-target entry plus one; e.g. code 8 gives entry 2 for the target
     * lane and 1 otherwise. Any code not listed, 0 included, gives NONE_RESOURCE and the lane is
     * hidden.
     */
    private int getLaneImgResIndex(NTGpInfo.NTLaneInfo laneInfo, int index) {
        if (laneInfo == null || mLaneDirectionResIds == null) {
            return NONE_RESOURCE;
        } else if (index >= laneInfo.getLaneNum()) {
            return NONE_RESOURCE;
        } else {
            boolean targetLane = laneInfo.isTargetLane(index);

            switch (laneInfo.getLaneDirection(index)) {
                case 1:
                    return targetLane ? mLaneDirectionResIds[16] : mLaneDirectionResIds[15];
                case 2:
                    return targetLane ? mLaneDirectionResIds[14] : mLaneDirectionResIds[13];
                case 3:
                    return targetLane ? mLaneDirectionResIds[38] : mLaneDirectionResIds[37];
                case 4:
                    return targetLane ? mLaneDirectionResIds[12] : mLaneDirectionResIds[11];
                case 6:
                    return targetLane ? mLaneDirectionResIds[36] : mLaneDirectionResIds[35];
                case 8:
                    return targetLane ? mLaneDirectionResIds[2] : mLaneDirectionResIds[1];
                case 9:
                    return targetLane ? mLaneDirectionResIds[28] : mLaneDirectionResIds[27];
                case 10:
                    return targetLane ? mLaneDirectionResIds[26] : mLaneDirectionResIds[25];
                case 12:
                    return targetLane ? mLaneDirectionResIds[24] : mLaneDirectionResIds[23];
                case 16:
                    return targetLane ? mLaneDirectionResIds[4] : mLaneDirectionResIds[3];
                case 24:
                    return targetLane ? mLaneDirectionResIds[18] : mLaneDirectionResIds[17];
                case 32:
                    return targetLane ? mLaneDirectionResIds[6] : mLaneDirectionResIds[5];
                case 34:
                    return targetLane ? mLaneDirectionResIds[34] : mLaneDirectionResIds[33];
                case 40:
                    return targetLane ? mLaneDirectionResIds[20] : mLaneDirectionResIds[19];
                case 48:
                    return targetLane ? mLaneDirectionResIds[30] : mLaneDirectionResIds[29];
                case 64:
                    return targetLane ? mLaneDirectionResIds[8] : mLaneDirectionResIds[7];
                case 72:
                    return targetLane ? mLaneDirectionResIds[22] : mLaneDirectionResIds[21];
                case 96:
                    return targetLane ? mLaneDirectionResIds[32] : mLaneDirectionResIds[31];
                case 128:
                    return targetLane ? mLaneDirectionResIds[10] : mLaneDirectionResIds[9];
            }
        }
        return NONE_RESOURCE;
    }

    /**
     * Sets icon, background and visibility for one slot and returns true only when a direction
     * icon was applied.
     */
    private boolean isShowLaneImage(Context context, NTGpInfo.NTLaneInfo laneInfo, ImageView view, int index) {
        if (view == null) {
            return false;
        }
        if (laneInfo == null) {
            view.setVisibility(GONE);
            return false;
        } else {
            try {
                int laneResId = getLaneImgResIndex(laneInfo, index);
                // The icon alone decides visibility: a lane whose direction code has no icon is
                // hidden even if a background exists for it.
                if (laneResId == NONE_RESOURCE) {
                    view.setVisibility(GONE);
                    return false;
                }
                view.setImageResource(laneResId);

                // The background is looked up only after an icon was set, so hidden lanes keep
                // whatever background they had.
                int appendId = getAppendImgResIndex(laneInfo, index);
                if (appendId == NONE_RESOURCE) {
                    try {
                        // Calls View.setBackground with null through reflection; where that method
                        // does not exist, the exception leads to the older setBackgroundDrawable.
                        // Either way a reused slot loses the previous lane's background.
                        Class.forName(View.class.getName()).getMethod("setBackground", Drawable.class).invoke(view, new Object[]{null});
                    } catch (Exception e) {
                        view.setBackgroundDrawable(null);
                    }
                } else {
                    view.setBackgroundResource(appendId);
                }
                if (view.getVisibility() != View.VISIBLE) {
                    view.setVisibility(View.VISIBLE);
                }
                return true;
            } catch (Exception e) {
                // Any exception, such as a missing or too-short background array, hides only this
                // lane and returns false.
                view.setVisibility(View.GONE);
            }
        }
        return false;
    }

    /**
     * Copies the direction and background array resources into int arrays; an entry that does not
     * resolve is stored as 0, and an absent attribute leaves the matching array null.
     */
    private void setLaneResIds(TypedArray typedArray) {
        int resId = typedArray.getResourceId(StyleableAttrs.LaneDirectionLayout_laneDirections, -1);
        if (resId != -1) {
            TypedArray imgIds = getResources().obtainTypedArray(resId);
            mLaneDirectionResIds = new int[imgIds.length()];
            for (int i = 0; i < imgIds.length(); i++) {
                mLaneDirectionResIds[i] = imgIds.getResourceId(i, 0);
            }
            imgIds.recycle();
        }

        resId = typedArray.getResourceId(StyleableAttrs.LaneDirectionLayout_laneBackgrounds, -1);
        if (resId != -1) {
            TypedArray imgIds = getResources().obtainTypedArray(resId);
            mLaneBackgroundResIds = new int[imgIds.length()];
            for (int i = 0; i < imgIds.length(); i++) {
                mLaneBackgroundResIds[i] = imgIds.getResourceId(i, 0);
            }
            imgIds.recycle();
        }
    }

    /**
     * All eight slots are visited on each update, so slots at or past the lane count are hidden.
     * Example: three lanes with listed direction codes show slots 0 to 2, hide 3 to 7 and show the
     * layout; if lane 0's code is not listed, the whole layout is hidden even though lanes 1 and 2
     * were drawn.
     */
    private void updateLaneInfo(Context context, NTGpInfo.NTLaneInfo laneInfo) {
        for (int i = 0; i < mLaneInfoList.length; i++) {
            boolean needLaneImage = isShowLaneImage(getContext(), laneInfo, mLaneInfoList[i], i);
            if (i == 0) {
                if (!needLaneImage) {
                    setVisibility(View.GONE);
                } else {
                    setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * LayoutParams resolves to the inherited LinearLayout.LayoutParams, giving each lane a fixed
     * pixel size.
     */
    private LayoutParams createParam(int width, int height) {
        return new LayoutParams(width, height);
    }

    @Override
    public void updateGuidePointView(LibraBasicNavigationViewHelper.GuidePoint guidePoint) {
        // Both update methods run the same refresh; this one takes the lane info straight from the
        // given guide point.
        updateLaneInfo(getContext(), guidePoint.getLaneInfo());
    }

    @Override
    public void updatePositionGuideView(LibraBasicNavigationViewHelper.GuidanceInfo guidanceInfo) {
        // This path reads the lane info through the guide point held by the current guidance.
        updateLaneInfo(getContext(),  guidanceInfo.getGuidePoint().getLaneInfo());
    }
}
