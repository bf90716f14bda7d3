/*
 * Holds the drawing settings for the layer: a visibility flag and an ARGB color for each level.
 * setColorMap and setIsVisible change that state and then tell the one registered listener through
 * update(false). The manager in this package registers that listener and reads the state back
 * through getColorMap and isVisible. The color map stays empty until setColorMap is first called.
 */
package com.sysazo.components.map3.render.manager.dalvizo;

import android.graphics.Color;

import com.sysazo.components.map3.config.NTMapDataType;

import java.util.HashMap;
import java.util.Map;

/**
 * 紫外線レイヤー描画条件
 */
public class NTDalviZoCondition {

    /**
     * All thirteen defaults share alpha 178, about 70% of 255, so the layer stays partly
     * see-through at every level.
     */
    private static final int LEVEL1_COLOR = Color.argb(178, 88, 172, 234);
    private static final int LEVEL2_COLOR = Color.argb(178, 149, 194, 232);
    private static final int LEVEL3_COLOR = Color.argb(178, 226, 196, 35);
    private static final int LEVEL4_COLOR = Color.argb(178, 226, 181, 32);
    private static final int LEVEL5_COLOR = Color.argb(178, 226, 167, 33);
    private static final int LEVEL6_COLOR = Color.argb(178, 214, 82, 34);
    private static final int LEVEL7_COLOR = Color.argb(178, 214, 34, 34);
    private static final int LEVEL8_COLOR = Color.argb(178, 194, 34, 214);
    private static final int LEVEL9_COLOR = Color.argb(178, 163, 28, 180);
    private static final int LEVEL10_COLOR = Color.argb(178, 131, 17, 145);
    private static final int LEVEL11_COLOR = Color.argb(178, 89, 17, 136);
    private static final int LEVEL12_COLOR = Color.argb(178, 69, 7, 110);
    private static final int LEVEL13_COLOR = Color.argb(178, 36, 2, 56);

    /**
     * Keyed by level. setColorMap writes all thirteen defaults before any caller entries, so after
     * that call every level has a color.
     */
    private Map<NTMapDataType.NTDalviZoLevel, Integer> mColorMap = new HashMap<>();
    private NTOnDalviZoStatusChangeListener mStatusChangeListener;

    /**
     * Starts hidden, so nothing is drawn until setIsVisible(true) is called.
     */
    private boolean mIsVisible = false;

    private void applyDefaultColor() {
        mColorMap.put(NTMapDataType.NTDalviZoLevel.LEVEL_1, LEVEL1_COLOR);
        mColorMap.put(NTMapDataType.NTDalviZoLevel.LEVEL_2, LEVEL2_COLOR);
        mColorMap.put(NTMapDataType.NTDalviZoLevel.LEVEL_3, LEVEL3_COLOR);
        mColorMap.put(NTMapDataType.NTDalviZoLevel.LEVEL_4, LEVEL4_COLOR);
        mColorMap.put(NTMapDataType.NTDalviZoLevel.LEVEL_5, LEVEL5_COLOR);
        mColorMap.put(NTMapDataType.NTDalviZoLevel.LEVEL_6, LEVEL6_COLOR);
        mColorMap.put(NTMapDataType.NTDalviZoLevel.LEVEL_7, LEVEL7_COLOR);
        mColorMap.put(NTMapDataType.NTDalviZoLevel.LEVEL_8, LEVEL8_COLOR);
        mColorMap.put(NTMapDataType.NTDalviZoLevel.LEVEL_9, LEVEL9_COLOR);
        mColorMap.put(NTMapDataType.NTDalviZoLevel.LEVEL_10, LEVEL10_COLOR);
        mColorMap.put(NTMapDataType.NTDalviZoLevel.LEVEL_11, LEVEL11_COLOR);
        mColorMap.put(NTMapDataType.NTDalviZoLevel.LEVEL_12, LEVEL12_COLOR);
        mColorMap.put(NTMapDataType.NTDalviZoLevel.LEVEL_13, LEVEL13_COLOR);
    }

    /**
     * In the shown code every notification goes through here, so forceClearFlag is always false.
     */
    private void update() {
        update(false);
    }

    /**
     * 紫外線レベル別の塗りつぶし色を設定.<br>
     * レベル毎に指定可能.<br>
     * 未指定の場合はデフォルト色となる.<br>
     *
     * @param colorMap レベル別のフィルカラーマップ
     */
    public void setColorMap(Map<NTMapDataType.NTDalviZoLevel, Integer> colorMap) {
        // Resetting first stops colors from an earlier call from carrying over: passing only
        // LEVEL_3 leaves LEVEL_3 from the caller and the other twelve levels at their defaults.
        applyDefaultColor();
        // A null or empty map still notifies, so the listener receives the restored defaults.
        if (colorMap == null || colorMap.isEmpty()) {
            update();
            return;
        }
        mColorMap.putAll(colorMap);
        update();
    }

    /**
     * 紫外線レイヤーの表示可否を指定.
     *
     * @param isVisible trueで可視
     */
    public void setIsVisible(boolean isVisible) {
        // An unchanged value returns early, which avoids a needless notification and redraw.
        if (mIsVisible == isVisible) {
            return;
        }
        mIsVisible = isVisible;
        update();
    }

    private void update(final boolean forceClearFlag) {
        // With no listener the change is only stored; the manager reads the current state when it
        // attaches.
        if (mStatusChangeListener != null) {
            mStatusChangeListener.onChangeStatus(forceClearFlag);
        }
    }

    /**
     * 紫外線レベル別の塗りつぶし色を取得.
     *
     * @return レベル別の塗りつぶし色マップ
     */
    public Map<NTMapDataType.NTDalviZoLevel, Integer> getColorMap() {
        // Returns the live map, so a caller's edits change it without any notification.
        return mColorMap;
    }

    public boolean isVisible() {
        return mIsVisible;
    }

    /**
     * Package-private so that only the manager can attach itself, or detach itself by passing
     * null.
     */
    final void setStatusChangeListener(NTOnDalviZoStatusChangeListener listener) {
        mStatusChangeListener = listener;
    }

    interface NTOnDalviZoStatusChangeListener {
        /**
         * ステータス変更通知.
         *
         * @param forceClearFlag 即座にレイヤーを初期化する場合にtrue
         */
        void onChangeStatus(final boolean forceClearFlag);
    }
}
