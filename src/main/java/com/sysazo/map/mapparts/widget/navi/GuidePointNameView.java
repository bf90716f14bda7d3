/*
 * Shows the destination name of the current route as text, optionally placed into a format string
 * read from the NaviString styleable. Only updatePositionGuideView changes the text: it takes the
 * route from the guidance info, resolves a name through getGoalPointName, and keeps the previous
 * text whenever that name is empty or null.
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
 * ガイド地点名を表示するView.
 */
public class GuidePointNameView extends TextView implements INaviPartsView {

    /** 「不明」を表す文字列. */
    private final String mUnknownString;
    /** ガイド地点名のテキストフォーマット. */
    private final String mGuideNameString;

    public GuidePointNameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        final TypedArray typedArray = context.obtainStyledAttributes(attrs,
                StyleableAttrs.NaviString);
        // Either string is null when its attribute is unset; a null unknown string makes
        // getGoalPointName return null for a missing name, so the view keeps its old text.
        mUnknownString = typedArray.getString(StyleableAttrs.NaviString_unknown);
        mGuideNameString = typedArray.getString(StyleableAttrs.NaviString_guidePointNameString);
        typedArray.recycle();
    }

    /** 目的地の名称を取得する. */
    private String getGoalPointName(LibraBasicNavigationViewHelper.RouteSummary routeSummary) {
        // An exception from the route accessor also yields the unknown string, so a failing
        // summary looks the same as a missing one.
        try {
            if (routeSummary == null || TextUtils.isEmpty(routeSummary.getDestinationName())) {
                return mUnknownString;
            }
            return routeSummary.getDestinationName();
        } catch (Exception e) {
            return mUnknownString;
        }
    }

    @Override
    public void updatePositionGuideView(LibraBasicNavigationViewHelper.GuidanceInfo guidanceInfo) {
        if (guidanceInfo != null) {
            String pointName = getGoalPointName(guidanceInfo.getRoute());
            // An empty result, reachable only when the unknown string is empty or null, leaves the
            // current text untouched rather than blanking it.
            if (!TextUtils.isEmpty(pointName)) {
                if (!TextUtils.isEmpty(mGuideNameString)) {
                    // The name is the only format argument; with no format string the bare name is
                    // shown instead.
                    setText(String.format(mGuideNameString, pointName));
                } else {
                    setText(pointName);
                }
            }
        }
    }

    /**
     * Guide point updates are ignored; this text follows only the route in the current guidance.
     */
    @Override
    public void updateGuidePointView(LibraBasicNavigationViewHelper.GuidePoint guidePoint) {
        // 処理なし
    }
}
