/*
 * Paints the layout's background according to the guide point. Two integer arrays are loaded from
 * XML resources at construction: background resource IDs and distance values. On each update both
 * arrays go to GuidanceUtils.getBgColor, which picks the background resource. If either array
 * attribute is missing, a fixed semi-transparent blue is set instead and that array stays null.
 * Updates then do nothing until both arrays are supplied through the setters.
 */
package com.sysazo.map.mapparts.widget.navi;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.sysazo.libra.helper.LibraBasicNavigationViewHelper.GuidanceInfo;
import com.sysazo.libra.helper.LibraBasicNavigationViewHelper.GuidePoint;
import com.sysazo.map.mapparts.guidance.GuidanceUtils;

import app.styleable.StyleableAttrs;

/**
 * 方向別の背景色を設定するView.
 */
public class DirectionBgColorView extends RelativeLayout implements INaviPartsView {

    /**
     * Alpha 204 of 255, so the blue is mostly opaque.
     */
    private static final int DEFAULT_BG_COLOR = Color.argb(204, 0, 48, 255);

    /**
     * 背景リソースIDの配列.
     */
    private int[] mBgResIds;
    /**
     * Integer values from the distanceToNextPoint array, passed with mBgResIds to
     * GuidanceUtils.getBgColor.
     */
    private int[] mDistance;

    public DirectionBgColorView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // 属性値取得.
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.LaneBgColor);
        setDirectionBgResIds(a);
        a.recycle();

        // A separate styleable set, obtained only after the first TypedArray has been recycled.
        a = context.obtainStyledAttributes(attrs, StyleableAttrs.NaviInteger);
        setDistanceArray(a);
        a.recycle();
    }

    /**
     * リソースIDの配列を設定. <br/>
     * リソースIDをtypedArrayから取得する. <br/>
     * 取得できない場合は既定の背景色を設定する.
     *
     * @param typedArray リソースID配列が含まれているtypedArray
     */
    private void setDirectionBgResIds(TypedArray typedArray) {

        // リソースIDをtypedArrayから取得.
        int arrayId = typedArray.getResourceId(StyleableAttrs.LaneBgColor_bgByDistance, -1);
        // -1 marks a missing attribute; mBgResIds then stays null, so updateGuidePointView skips
        // every update.
        if (arrayId != -1) {
            TypedArray a = getResources().obtainTypedArray(arrayId);
            mBgResIds = new int[a.length()];
            for (int i = 0; i < a.length(); i++) {
                // An entry that is not a resource is stored as 0.
                mBgResIds[i] = a.getResourceId(i, 0);
            }
            a.recycle();
        } else {
            setBackgroundColor(DEFAULT_BG_COLOR);
        }
    }

    private void setDistanceArray(TypedArray typedArray) {

        // リソースIDをtypedArrayから取得.
        int arrayId = typedArray.getResourceId(StyleableAttrs.NaviInteger_distanceToNextPoint, -1);
        if (arrayId != -1) {
            TypedArray a = getResources().obtainTypedArray(arrayId);
            mDistance = new int[a.length()];
            for (int i = 0; i < a.length(); i++) {
                // An entry that is not an integer is stored as -1.
                mDistance[i] = a.getInteger(i, -1);
            }
            a.recycle();
        } else {
            setBackgroundColor(DEFAULT_BG_COLOR);
        }
    }

    @Override
    public void updateGuidePointView(GuidePoint guide) {

        // リソースの作成失敗時は処理を行わない.
        if ((mBgResIds != null) && (mDistance != null)) {
            int bgResId = GuidanceUtils.getBgColor(getContext(), guide, mBgResIds, mDistance);
            setBackgroundResource(bgResId);
        }
    }

    /**
     * Replaces the XML-loaded array; passing null stops background updates.
     */
    public void setBgResourceId(int[] ids) {
        mBgResIds = ids;
    }

    public void setDistance(int[] distance) {
        mDistance = distance;
    }

    /**
     * The value goes to setBackgroundResource, so it is treated as a resource ID, not an ARGB
     * color.
     */
    public void setInvalideBgColor(int color) {
        setBackgroundResource(color);
    }

    @Override
    public void updatePositionGuideView(GuidanceInfo guidanceInfo) {
        if (guidanceInfo != null) {
            updateGuidePointView(guidanceInfo.getGuidePoint());
        }
    }
}
