/*
 * Holds the ordered stroke styles used to draw a customized route line.
 */
package com.sysazo.components.map3.render.manager.customizedroute;

import java.util.ArrayList;
import java.util.List;

import map.stroke.StrokeStyle;

/**
 * カスタマイズルートの線の描き方. 線は先頭のスタイルから順に重ねて描く.
 */
public class NTCustomizedRouteLineInfo {

    private final List<StrokeStyle> mStrokeStyleList;

    public NTCustomizedRouteLineInfo(List<StrokeStyle> strokeStyleList) {
        // Copies the given list, so later changes to the caller's list do not reach it; a null
        // argument throws NullPointerException.
        mStrokeStyleList = new ArrayList<>(strokeStyleList);
    }

    public List<StrokeStyle> getStrokeStyleList() {
        return mStrokeStyleList;
    }
}
