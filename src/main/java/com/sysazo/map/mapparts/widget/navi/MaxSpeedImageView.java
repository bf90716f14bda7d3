/*
 * Shows a speed limit icon for the current guidance, picked from an array resource with one
 * drawable per supported speed. updatePositionGuideView asks getMaxSpeedResId for a drawable,
 * which maps the guidance value to an array slot through the MaxSpeed enum. The view is hidden for
 * null guidance, unsupported speeds, missing resources or any exception.
 */
package com.sysazo.map.mapparts.widget.navi;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.sysazo.libra.helper.LibraBasicNavigationViewHelper;

import app.styleable.StyleableAttrs;

/**
 * 規制速度アイコン表示用View.<br>
 */
public class MaxSpeedImageView extends ImageView implements INaviPartsView {

    /** 表示対象外のリソースID.  */
    private final int UNKNOWN_RES_ID = -1;
    /** アイコンリソースのリスト.  */
    private int[] mMaxSpeedResIds;

    public MaxSpeedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // setMaxSpeedResIds reads the icon array here; without the maxSpeeds attribute the array
        // stays null and the view is never shown.
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableAttrs.MaxSpeedImageView);
        setMaxSpeedResIds(typedArray);
        typedArray.recycle();
    }

    /**
     * Only the current guidance drives this view; guide point updates are ignored.
     */
    @Override
    public void updateGuidePointView(LibraBasicNavigationViewHelper.GuidePoint guidePoint) {
        // 処理なし
    }

    @Override
    public void updatePositionGuideView(LibraBasicNavigationViewHelper.GuidanceInfo guidanceInfo) {
        if (guidanceInfo == null) {
            setVisibility(View.GONE);
            return;
        }
        try {
            int resId = getMaxSpeedResId(guidanceInfo);
            // This is also hit when the matched array entry did not resolve, since
            // setMaxSpeedResIds stores such entries as -1.
            if (resId == UNKNOWN_RES_ID) {
                setVisibility(View.GONE);
            } else {
                setImageResource(resId);
                if (getVisibility() != View.VISIBLE) {
                    setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            // An index beyond the array's length ends up here, and the view is hidden.
            setVisibility(View.GONE);
        }
    }

    /**
     * The value from getNavigationIndex is matched against the enum's speeds. Example: 40 matches
     * MAX_SPEED_40, giving slot 8 and mMaxSpeedResIds[8], while 45 matches nothing, returns -1 and
     * hides the view.
     */
    private int getMaxSpeedResId(LibraBasicNavigationViewHelper.GuidanceInfo guidanceInfo) {
        int resId = UNKNOWN_RES_ID;
        if (guidanceInfo != null && mMaxSpeedResIds != null) {
            int speedIndex = MaxSpeed.getIndexFromSpeed(guidanceInfo.getNavigationIndex());
            if (speedIndex != -1) {
                resId = mMaxSpeedResIds[speedIndex];
            }
        }
        return resId;
    }

    private void setMaxSpeedResIds(TypedArray typedArray) {
        final int resId = typedArray.getResourceId(StyleableAttrs.MaxSpeedImageView_maxSpeeds, UNKNOWN_RES_ID);
        if (resId != UNKNOWN_RES_ID) {
            final TypedArray imgIds = getResources().obtainTypedArray(resId);
            mMaxSpeedResIds = new int[imgIds.length()];
            for (int i = 0; i < imgIds.length(); i++) {
                // Unresolved entries become -1 instead of 0, so the update treats them as not
                // shown.
                mMaxSpeedResIds[i] = imgIds.getResourceId(i, UNKNOWN_RES_ID);
            }
            imgIds.recycle();
        }
    }

    /**
     * 規制速度のEnum.
     */
    private enum MaxSpeed {
        /**
         * Each index equals the constant's position in declaration order, so the icon array needs
         * its drawables in the same order, from 5 up to 120, across 16 slots.
         */
        MAX_SPEED_5(0, 5),
        MAX_SPEED_8(1, 8),
        MAX_SPEED_10(2, 10),
        MAX_SPEED_15(3, 15),
        MAX_SPEED_20(4, 20),
        MAX_SPEED_25(5, 25),
        MAX_SPEED_30(6, 30),
        MAX_SPEED_35(7, 35),
        MAX_SPEED_40(8, 40),
        MAX_SPEED_50(9, 50),
        MAX_SPEED_60(10, 60),
        MAX_SPEED_70(11, 70),
        MAX_SPEED_80(12, 80),
        MAX_SPEED_100(13, 100),
        MAX_SPEED_110(14, 110),
        MAX_SPEED_120(15, 120);

        final int index;
        final int speed;

        MaxSpeed(int index, int speed) {
            this.index = index;
            this.speed = speed;
        }

        /**
         * A linear scan over all 16 values; the first equal speed wins and any speed not listed
         * returns -1.
         */
        public static final int getIndexFromSpeed(int speed) {
            for (MaxSpeed val : values()) {
                if (val.speed == speed) {
                    return val.index;
                }
            }
            return -1;
        }
    }
}
