/*
 * Collects the stroke styles for one opened-road line. Adding and reading the list are
 * synchronized on the instance, and the getter returns the live list rather than a copy, so
 * callers see later additions. A line counts as visible once at least one style has been added.
 */
package com.sysazo.components.map3.render.manager.openedroad;

import java.util.ArrayList;
import java.util.List;

import map.stroke.StrokeStyle;

/**
 * 開通道路の線情報を保持するクラス.
 */
public class NTOpenedRoadLineInfo {

    /**
     * 線のストロークリスト.
     */
    private List<StrokeStyle> mStrokeColorStyles;

    /**
     * The list starts empty, so isVisible() returns false until the first style is added.
     */
    public NTOpenedRoadLineInfo() {
        mStrokeColorStyles = new ArrayList<>();
    }

    /**
     * 線のストロークを追加する.
     *
     * @param strokeStyle 追加するストローク.
     */
    public synchronized void addStrokeColorStyle(StrokeStyle strokeStyle) {
        mStrokeColorStyles.add(strokeStyle);
    }

    /**
     * ストローク表現方法を取得する.
     *
     * @return ストローク表現方法.
     */
    public synchronized List<StrokeStyle> getStrokeColorStyles() {
        return mStrokeColorStyles;
    }

    /**
     * この開通道路の情報が表示するべきか判定する.
     *
     * @return trueで表示する,falseで表示しない.
     */
    public final boolean isVisible() {
        // Visibility depends only on whether any stroke has been added, not on what the strokes
        // contain.
        return !mStrokeColorStyles.isEmpty();
    }

}
