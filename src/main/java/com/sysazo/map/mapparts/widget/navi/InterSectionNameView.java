/*
 * Shows the name of the intersection at a guide point as text, using the unknown string from the
 * NaviString styleable when no name is available. Both update paths end in updateGuidePointView,
 * and an empty result leaves the old text in place.
 */
package com.sysazo.map.mapparts.widget.navi;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.sysazo.libra.helper.LibraBasicNavigationViewHelper;

import app.styleable.StyleableAttrs;

/**
 * ジャンクション・IC名表示Viewに対しての処理を担うクラス.
 */
public class InterSectionNameView extends TextView implements INaviPartsView {

    /** 「不明」の文字列. */
    private String mUnknownString;

    public InterSectionNameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        final TypedArray typedArray = context.obtainStyledAttributes(attrs,
                StyleableAttrs.NaviString);
        // Null when the attribute is unset; a missing name then resolves to null and the text does
        // not change.
        mUnknownString = typedArray.getString(StyleableAttrs.NaviString_unknown);
        typedArray.recycle();
    }

    private String getInterSectionName(LibraBasicNavigationViewHelper.GuidePoint guidePoint) {
        // An exception from the name accessor gives the same result as a missing name.
        try {
            if (guidePoint == null || TextUtils.isEmpty(guidePoint.getIntersectionName())) {
                return mUnknownString;
            }
            return guidePoint.getIntersectionName();
        } catch (Exception e) {
            return mUnknownString;
        }
    }

    @Override
    public void updateGuidePointView(LibraBasicNavigationViewHelper.GuidePoint guidePoint) {
        final String interSectionName = getInterSectionName(guidePoint);
        // Only an empty or null unknown string can make this false, so an update never clears the
        // view.
        if (!TextUtils.isEmpty(interSectionName)) {
            setText(interSectionName);
        }
    }

    @Override
    public void updatePositionGuideView(LibraBasicNavigationViewHelper.GuidanceInfo guidanceInfo) {
        if (guidanceInfo != null) {
            // A null guidance info is ignored and the shown name stays.
            updateGuidePointView(guidanceInfo.getGuidePoint());
        }
    }
}
