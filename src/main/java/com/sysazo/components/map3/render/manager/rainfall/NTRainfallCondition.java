/*
 * Holds the rainfall overlay display settings and a fixed ARGB color for each rainfall level and
 * detail level, and tells one listener when a setting really changes. The two color maps are
 * filled once in the constructor from the static arrays by enum ordinal, and callers only ever get
 * copies of them. Each setter compares with the stored value first, so calling it again with the
 * same value does not notify.
 */
package com.sysazo.components.map3.render.manager.rainfall;

import android.graphics.Color;

import com.sysazo.components.map3.config.NTMapDataType.NTRainfallDetailLevel;
import com.sysazo.components.map3.config.NTMapDataType.NTRainfallLevel;

import java.util.EnumMap;
import java.util.Map;

/**
 * 雨量(降水強度)を表示する条件: 表示有無, 3D 表示, 降雪域の縁取り, レベルごとの色.
 * 値が変わった setter はリスナーに通知する.
 */
public class NTRainfallCondition {

    /**
     * Only one listener is held at a time, in mStatusChangeListener, and it is called
     * synchronously from inside the setter that changed a value.
     */
    interface NTOnRainfallStatusChangeListener {
        /**
         * @param clear 取得済みのデータを捨てる必要がある場合は true
         */
        void onChangeStatus(boolean clear);
    }

    /**
     * 153 of 255 is about 60% opacity, and every level color in both tables uses it.
     */
    private static final int ALPHA = 153;
    /** 弱い順. 8 段階の色 */
    private static final int[] LEVEL_COLORS = {
            Color.argb(ALPHA, 242, 242, 255), Color.argb(ALPHA, 160, 210, 255),
            Color.argb(ALPHA, 33, 140, 255), Color.argb(ALPHA, 0, 65, 255),
            Color.argb(ALPHA, 250, 245, 0), Color.argb(ALPHA, 255, 153, 0),
            Color.argb(ALPHA, 255, 40, 0), Color.argb(ALPHA, 180, 0, 104)};
    /** 弱い順. 詳細表示の 12 段階の色 */
    private static final int[] DETAIL_COLORS = {
            Color.argb(ALPHA, 242, 242, 255), Color.argb(ALPHA, 200, 225, 255),
            Color.argb(ALPHA, 160, 210, 255), Color.argb(ALPHA, 90, 175, 255),
            Color.argb(ALPHA, 33, 140, 255), Color.argb(ALPHA, 0, 65, 255),
            Color.argb(ALPHA, 250, 245, 0), Color.argb(ALPHA, 255, 200, 0),
            Color.argb(ALPHA, 255, 153, 0), Color.argb(ALPHA, 255, 40, 0),
            Color.argb(ALPHA, 200, 0, 60), Color.argb(ALPHA, 180, 0, 104)};

    private boolean mIsVisible;
    private boolean mIs3D;
    private boolean mIsSnowEdge;
    /**
     * EnumMap keys iterate in enum declaration order; within this class both maps are written only
     * in the constructor.
     */
    private final Map<NTRainfallLevel, Integer> mColorMap = new EnumMap<>(NTRainfallLevel.class);
    private final Map<NTRainfallDetailLevel, Integer> mDetailColorMap = new EnumMap<>(NTRainfallDetailLevel.class);
    private NTOnRainfallStatusChangeListener mStatusChangeListener;

    /**
     * Each enum constant gets the array entry at its ordinal, so the enum's declaration order
     * decides its color. An enum with more constants than its array (8 or 12 entries) makes
     * construction throw ArrayIndexOutOfBoundsException.
     */
    public NTRainfallCondition() {
        for (NTRainfallLevel level : NTRainfallLevel.values()) {
            mColorMap.put(level, LEVEL_COLORS[level.ordinal()]);
        }
        for (NTRainfallDetailLevel level : NTRainfallDetailLevel.values()) {
            mDetailColorMap.put(level, DETAIL_COLORS[level.ordinal()]);
        }
    }

    public void setIsVisible(boolean isVisible) {
        // An unchanged value returns here, so the listener only hears real changes.
        if (mIsVisible == isVisible) {
            return;
        }
        mIsVisible = isVisible;
        // All three setters pass false, so a display change made here never asks the listener to
        // drop data already fetched.
        update(false);
    }

    public boolean isVisible() {
        return mIsVisible;
    }

    public void setIs3D(boolean is3D) {
        if (mIs3D == is3D) {
            return;
        }
        mIs3D = is3D;
        update(false);
    }

    public boolean is3D() {
        return mIs3D;
    }

    /**
     * 降雪域を縁取って表示するか.
     */
    public void setSnowEdge(boolean isSnowEdge) {
        if (mIsSnowEdge == isSnowEdge) {
            return;
        }
        mIsSnowEdge = isSnowEdge;
        update(false);
    }

    public boolean isSnowEdge() {
        return mIsSnowEdge;
    }

    /** レベルごとの色(ARGB). 返すのは写し */
    public Map<NTRainfallLevel, Integer> getColorMap() {
        return new EnumMap<>(mColorMap);
    }

    /** 詳細表示のレベルごとの色(ARGB). 返すのは写し */
    public Map<NTRainfallDetailLevel, Integer> getDetailColor() {
        return new EnumMap<>(mDetailColorMap);
    }

    /**
     * Replaces any earlier listener; with null, setters still store values but nobody is notified.
     */
    void setStatusChangeListener(NTOnRainfallStatusChangeListener listener) {
        mStatusChangeListener = listener;
    }

    private void update(boolean clear) {
        if (mStatusChangeListener != null) {
            mStatusChangeListener.onChangeStatus(clear);
        }
    }
}
