/*
 * Holds the snow depth display settings: a color per depth level, a visibility flag and a 3D flag.
 * It reports every real change to at most one listener. Only code in this package can attach that
 * listener, and the manager uses it to reread the getters and redraw. The color map stays empty
 * until setColorMap runs. That call first resets all fifteen levels to the defaults and then lays
 * the caller's entries over them. Each setter notifies with isClearCache false.
 */
package com.sysazo.components.map3.render.manager.snowdepth;

import android.graphics.Color;

import com.sysazo.components.map3.config.NTMapDataType;

import java.util.HashMap;
import java.util.Map;

public class NTSnowDepthCondition {

    /**
     * One shared alpha of 178 out of 255 (about 70% opacity) for every default level color.
     */
    private static final int fALPHA = 178;

    /**
     * Fifteen default colors, one per level from LEVEL_1 to LEVEL_15; any of them can be
     * overridden through setColorMap.
     */
    private static final int LEVEL1_COLOR = Color.argb(fALPHA, 190, 213, 232);
    private static final int LEVEL2_COLOR = Color.argb(fALPHA, 149, 194, 232);
    private static final int LEVEL3_COLOR = Color.argb(fALPHA, 111, 175, 229);
    private static final int LEVEL4_COLOR = Color.argb(fALPHA, 71, 155, 227);
    private static final int LEVEL5_COLOR = Color.argb(fALPHA, 30, 175, 209);
    private static final int LEVEL6_COLOR = Color.argb(fALPHA, 31, 199, 154);
    private static final int LEVEL7_COLOR = Color.argb(fALPHA, 58, 196, 60);
    private static final int LEVEL8_COLOR = Color.argb(fALPHA, 140, 198, 10);
    private static final int LEVEL9_COLOR = Color.argb(fALPHA, 198, 198, 24);
    private static final int LEVEL10_COLOR = Color.argb(fALPHA, 204, 165, 32);
    private static final int LEVEL11_COLOR = Color.argb(fALPHA, 222, 128, 17);
    private static final int LEVEL12_COLOR = Color.argb(fALPHA, 224, 85, 16);
    private static final int LEVEL13_COLOR = Color.argb(fALPHA, 204, 6, 6);
    private static final int LEVEL14_COLOR = Color.argb(fALPHA, 141, 3, 61);
    private static final int LEVEL15_COLOR = Color.argb(fALPHA, 93, 1, 72);

    /**
     * The map is empty until setColorMap is called, and getColorMap hands out this same map
     * object.
     */
    private Map<NTMapDataType.NTSnowDepthLevel, Integer> mColorMap = new HashMap<>();
    /**
     * Both flags start false, so calling setIsVisible(false) or setIs3D(false) first changes
     * nothing and sends no notification.
     */
    private boolean mIsVisible = false;
    private boolean mIs3D = false;

    /**
     * Only one listener is kept, and setting another one replaces it.
     */
    private NTOnSnowDepthStatusChangeListener mStatusChangeListener;

    /**
     * Overwrites every level, so custom colors from an earlier setColorMap call are dropped before
     * the new map is applied.
     */
    private void applyDefaultColor() {
        mColorMap.put(NTMapDataType.NTSnowDepthLevel.LEVEL_1, LEVEL1_COLOR);
        mColorMap.put(NTMapDataType.NTSnowDepthLevel.LEVEL_2, LEVEL2_COLOR);
        mColorMap.put(NTMapDataType.NTSnowDepthLevel.LEVEL_3, LEVEL3_COLOR);
        mColorMap.put(NTMapDataType.NTSnowDepthLevel.LEVEL_4, LEVEL4_COLOR);
        mColorMap.put(NTMapDataType.NTSnowDepthLevel.LEVEL_5, LEVEL5_COLOR);
        mColorMap.put(NTMapDataType.NTSnowDepthLevel.LEVEL_6, LEVEL6_COLOR);
        mColorMap.put(NTMapDataType.NTSnowDepthLevel.LEVEL_7, LEVEL7_COLOR);
        mColorMap.put(NTMapDataType.NTSnowDepthLevel.LEVEL_8, LEVEL8_COLOR);
        mColorMap.put(NTMapDataType.NTSnowDepthLevel.LEVEL_9, LEVEL9_COLOR);
        mColorMap.put(NTMapDataType.NTSnowDepthLevel.LEVEL_10, LEVEL10_COLOR);
        mColorMap.put(NTMapDataType.NTSnowDepthLevel.LEVEL_11, LEVEL11_COLOR);
        mColorMap.put(NTMapDataType.NTSnowDepthLevel.LEVEL_12, LEVEL12_COLOR);
        mColorMap.put(NTMapDataType.NTSnowDepthLevel.LEVEL_13, LEVEL13_COLOR);
        mColorMap.put(NTMapDataType.NTSnowDepthLevel.LEVEL_14, LEVEL14_COLOR);
        mColorMap.put(NTMapDataType.NTSnowDepthLevel.LEVEL_15, LEVEL15_COLOR);
    }

    private void update() {
        // Always passes false, so none of the setters in this class asks the listener to clear
        // cached data.
        update(false);
    }

    /**
     * 色情報を設定
     */
    public void setColorMap(Map<NTMapDataType.NTSnowDepthLevel, Integer> colorMap) {
        // Defaults are applied before the caller's map. For example, passing only LEVEL_3 mapped
        // to red leaves fourteen default colors and red for LEVEL_3. A null or empty map gives
        // only the defaults and still notifies.
        applyDefaultColor();
        if (colorMap == null || colorMap.isEmpty()) {
            update();
            return;
        }
        mColorMap.putAll(colorMap);
        update();
    }

    /**
     * 3D表示か否か
     */
    public void setIs3D(boolean is3D) {
        // A value equal to the current one returns early, so no redundant redraw is triggered.
        if (mIs3D == is3D) {
            return;
        }
        mIs3D = is3D;
        update();
    }

    /**
     * 表示非表示を設定します。
     */
    public void setIsVisible(boolean isVisible) {
        if (mIsVisible == isVisible) {
            return;
        }
        mIsVisible = isVisible;
        update();
    }

    private void update(boolean isClearCache) {
        // With no listener attached, the change is only stored; the manager applies the current
        // state when it attaches.
        if (mStatusChangeListener != null) {
            mStatusChangeListener.onChangeStatus(isClearCache);
        }
    }

    /**
     * 色情報を取得
     */
    public Map<NTMapDataType.NTSnowDepthLevel, Integer> getColorMap() {
        // Returns the live map, not a copy.
        return mColorMap;
    }

    /**
     * 3D表示か否か
     */
    public boolean is3D() {
        return mIs3D;
    }

    /**
     * 表示しているか
     */
    public boolean isVisible() {
        return mIsVisible;
    }

    /**
     * ステータス変更リスナーを設定します。
     */
    final void setStatusChangeListener(NTOnSnowDepthStatusChangeListener listener) {
        // Package-private and final, so only the manager in this package attaches or detaches the
        // listener.
        mStatusChangeListener = listener;
    }

    /**
     * The isClearCache argument tells the listener whether to drop cached data before reapplying
     * the settings.
     */
    interface NTOnSnowDepthStatusChangeListener {
        void onChangeStatus(boolean isClearCache);
    }

}
