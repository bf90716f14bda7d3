/*
 * Keeps the display settings for the wind-blow layer: the visibility, grid and arrow switches,
 * arrow size and cull strength, the zoom range, and per-level colour and arrow-image maps keyed by
 * NTWindSpeedLevel. Each setter stores its value and then calls update, which forwards to the
 * registered NTOnWindblowStatusChangeListener with clearCache false. The scalar setters skip that
 * call when the value is unchanged, while the two map setters always notify. The constructor fills
 * both maps before any listener can be attached through the package-private
 * setStatusChangeListener, so construction sends no notification.
 */
package com.sysazo.components.map3.render.manager.windblow;

import android.graphics.Color;

import com.sysazo.components.map3.config.NTMapDataType.NTWindSpeedLevel;
import com.sysazo.components.map3.type.NTZoomRange;

import java.util.HashMap;
import java.util.Map;

/**
 * 風吹き表示のための状態管理
 */
public class NTWindblowCondition {

    /**
     * resetArrowImageMap writes this marker for every level, and mDefaultArrowResId starts with
     * it, meaning no image has been chosen yet. It differs from RESOURCE_NONE, so the two states
     * never compare equal.
     */
    protected static final int RESOURCE_UNDEFINE = -100;
    public static final int RESOURCE_NONE = -1;

    /** デフォルトの表示ズーム範囲最小値 */
    private static final float DEFAULT_MIN_ZOOM = 10;

    /** デフォルトの表示ズーム範囲最大値 */
    private static final float DEFAULT_MAX_ZOOM = 21;

    /** デフォルトの矢印サイズ */
    private static final float DEFAULT_ARROW_SIZE = 64;

    /** デフォルトの矢印の間引き強度 */
    private static final float DEFAULT_ARROW_CULL_STRENGTH = 10;

    // 風吹きデータの表示に使用する色の定義
    private static final int LEVEL1_COLOR = Color.argb(178, 190, 213, 232);
    /**
     * Like LEVEL1_COLOR, each level colour uses alpha 178 of 255, about 70 percent opacity, so the
     * layer stays translucent over the map.
     */
    private static final int LEVEL2_COLOR = Color.argb(178, 149, 194, 232);
    private static final int LEVEL3_COLOR = Color.argb(178, 111, 175, 229);
    private static final int LEVEL4_COLOR = Color.argb(178, 71, 155, 227);
    private static final int LEVEL5_COLOR = Color.argb(178, 30, 175, 209);
    private static final int LEVEL6_COLOR = Color.argb(178, 31, 199, 154);
    private static final int LEVEL7_COLOR = Color.argb(178, 58, 196, 60);
    private static final int LEVEL8_COLOR = Color.argb(178, 140, 198, 10);
    private static final int LEVEL9_COLOR = Color.argb(178, 198, 198, 24);
    private static final int LEVEL10_COLOR = Color.argb(178, 204, 165, 32);
    private static final int LEVEL11_COLOR = Color.argb(178, 222, 128, 17);
    private static final int LEVEL12_COLOR = Color.argb(178, 224, 85, 16);
    private static final int LEVEL13_COLOR = Color.argb(178, 204, 6, 6);
    private static final int LEVEL14_COLOR = Color.argb(178, 141, 3, 61);
    private static final int LEVEL15_COLOR = Color.argb(178, 93, 1, 72);

    /**
     * 風吹きの状態が変更された際のリスナ
     */
    interface NTOnWindblowStatusChangeListener {
        /**
         * 状態変更時の処理
         * 
         * @param clearCache
         *            キャッシュをクリアするか
         */
        void onChangeStatus(boolean clearCache);
    }

    /**
     * 風吹きレベル毎の色設定を持つMap
     */
    private Map<NTWindSpeedLevel, Integer> mColorMap = new HashMap<NTWindSpeedLevel, Integer>();

    /**
     * 風吹きレベル毎の矢印画像の定義
     */
    private Map<NTWindSpeedLevel, Integer> mArrowResIdMap = new HashMap<NTWindSpeedLevel, Integer>();

    /**
     * 風吹きの表示固有の設定
     */
    private boolean mIsVisible = false;

    /** グリッド表示の有無 */
    private boolean mIsGridEnabled = true;

    /**
     * 風向きの矢印表示の有無
     */
    private boolean mIsArrowEnabled = true;

    /**
     * デフォルトの矢印画像のリソースID
     */
    private int mDefaultArrowResId = RESOURCE_UNDEFINE;

    /**
     * 風向き矢印の表示を行う範囲幅
     */
    private float mArrowWidth = DEFAULT_ARROW_SIZE;

    /**
     * 風向き矢印の表示を行う範囲高さ
     */
    private float mArrowHeight = DEFAULT_ARROW_SIZE;

    /**
     * 矢印の間引き強度
     */
    private float mArrowCullStrength = DEFAULT_ARROW_CULL_STRENGTH;

    /** 風吹きレイヤ表示のズーム条件 */
    private NTZoomRange mZoomRange = new NTZoomRange(DEFAULT_MIN_ZOOM, DEFAULT_MAX_ZOOM);

    /**
     * 状態変更の通知先
     */
    private NTOnWindblowStatusChangeListener mStatusChangeListener;

    /**
     * 風吹きレイヤを定義する コンストラクタ
     */
    public NTWindblowCondition() {
        // Both maps are filled here so every level has an entry before a caller reads them.
        // mStatusChangeListener is still null at this point, and neither helper calls update.
        applyDefaultColor();
        resetArrowImageMap();
    }

    /**
     * Defaults for LEVEL_1 to LEVEL_15 are written with put, overwriting any earlier entry for
     * those keys; setColorMap relies on this to undo a previous custom mapping.
     */
    private void applyDefaultColor() {
        mColorMap.put(NTWindSpeedLevel.LEVEL_1, LEVEL1_COLOR);
        mColorMap.put(NTWindSpeedLevel.LEVEL_2, LEVEL2_COLOR);
        mColorMap.put(NTWindSpeedLevel.LEVEL_3, LEVEL3_COLOR);
        mColorMap.put(NTWindSpeedLevel.LEVEL_4, LEVEL4_COLOR);
        mColorMap.put(NTWindSpeedLevel.LEVEL_5, LEVEL5_COLOR);
        mColorMap.put(NTWindSpeedLevel.LEVEL_6, LEVEL6_COLOR);
        mColorMap.put(NTWindSpeedLevel.LEVEL_7, LEVEL7_COLOR);
        mColorMap.put(NTWindSpeedLevel.LEVEL_8, LEVEL8_COLOR);
        mColorMap.put(NTWindSpeedLevel.LEVEL_9, LEVEL9_COLOR);
        mColorMap.put(NTWindSpeedLevel.LEVEL_10, LEVEL10_COLOR);
        mColorMap.put(NTWindSpeedLevel.LEVEL_11, LEVEL11_COLOR);
        mColorMap.put(NTWindSpeedLevel.LEVEL_12, LEVEL12_COLOR);
        mColorMap.put(NTWindSpeedLevel.LEVEL_13, LEVEL13_COLOR);
        mColorMap.put(NTWindSpeedLevel.LEVEL_14, LEVEL14_COLOR);
        mColorMap.put(NTWindSpeedLevel.LEVEL_15, LEVEL15_COLOR);
    }

    /**
     * 状態変更をリスナへ通知
     */
    private void update() {
        // Every setter goes through this overload, so each notification sent by this class carries
        // clearCache false.
        update(false);
    }

    /**
     * 現在のズーム値が描画範囲内にあるかの確認を行います
     * 
     * @param zoom
     *            判定するズーム値
     * @return 描画範囲外であれば{@code false}
     */
    boolean isValidZoom(float zoom) {
        // With no range set, every zoom counts as drawable; otherwise the decision is left to
        // NTZoomRange.contains.
        if (mZoomRange == null) {
            return true;
        }
        return mZoomRange.contains(zoom);
    }

    /**
     * リソースIDを未定義に戻します。
     */
    public void resetArrowImageMap() {
        // RESOURCE_UNDEFINE is put for each NTWindSpeedLevel value, so after a reset the map has
        // exactly one entry per level.
        for (NTWindSpeedLevel key : NTWindSpeedLevel.values()) {
            mArrowResIdMap.put(key, RESOURCE_UNDEFINE);
        }
    }

    /**
     * 風向き矢印の間引き強度の設定
     * 
     * @param level
     *            間引き強度
     */
    public void setArrowCullStrength(float level) {
        // This is an exact float comparison: setting the same strength again sends no
        // notification, while any different value, even 10.0001 after 10, does.
        if (mArrowCullStrength == level) {
            return;
        }
        mArrowCullStrength = level;
        update();
    }

    /**
     * 風速レベルごとに矢印スプライトを変更するための設定
     * 
     * @param mapping
     *            風速レベル別の矢印画像定義Map
     */
    public void setArrowImageMap(Map<NTWindSpeedLevel, Integer> mapping) {
        // The reset comes first so levels missing from the new mapping go back to
        // RESOURCE_UNDEFINE. For example, an earlier {LEVEL_1: A} followed by {LEVEL_2: B} leaves
        // LEVEL_1 undefined and LEVEL_2 as B. A null or empty mapping clears every entry and still
        // notifies.
        resetArrowImageMap();
        if (mapping != null && !mapping.isEmpty()) {
            mArrowResIdMap.putAll(mapping);
            update();
        } else {
            update();
        }
    }

    /**
     * 風向き矢印の大きさの設定
     * 
     * @param width
     *            スプライト横幅
     * @param height
     *            スプライト縦幅
     */
    public void setArrowSize(float width, float height) {
        // This returns early only when both sides match; changing just the width, such as 64x64 to
        // 48x64, stores both values and notifies once.
        if (mArrowWidth == width && mArrowHeight == height) {
            return;
        }
        mArrowWidth = width;
        mArrowHeight = height;
        update();
    }

    /**
     * 風吹きレベル毎の色の設定
     * 
     * @param map
     *            風吹き種別毎の表示色Map
     */
    public void setColorMap(Map<NTWindSpeedLevel, Integer> map) {
        // Defaults are reapplied before the caller's entries, so a level omitted from map returns
        // to its default colour instead of keeping an older custom one. Null or empty input
        // restores all defaults and still notifies.
        applyDefaultColor();
        if (map != null && !map.isEmpty()) {
            mColorMap.putAll(map);
            update();
        } else {
            update();
        }
    }

    /**
     * デフォルトの風向き矢印スプライトの設定
     * 
     * @param resource
     *            デフォルトの画像のリソースID
     */
    public void setDefaultArrowImage(int resource) {
        if (mDefaultArrowResId == resource) {
            return;
        }
        mDefaultArrowResId = resource;
        update();
    }

    /**
     * 矢印の表示非表示を設定します.
     * 
     * @param isEnabled
     *            表示設定
     */
    public void setIsArrowEnabled(boolean isEnabled) {
        if (mIsArrowEnabled == isEnabled) {
            return;
        }
        mIsArrowEnabled = isEnabled;
        update();
    }

    /**
     * グリッド表示の有無を設定します.
     * 
     * @param isEnabled
     *            表示設定 {@code true}ならグリッドを表示
     */
    public void setIsGridEnabled(boolean isEnabled) {
        if (mIsGridEnabled == isEnabled) {
            return;
        }
        mIsGridEnabled = isEnabled;
        update();
    }

    /**
     * 風吹きレイヤの表示設定を行います.
     * 
     * @param isVisible
     *            {@code true}のとき表示状態に切り替わる
     */
    public void setIsVisible(boolean isVisible) {
        if (mIsVisible == isVisible) {
            return;
        }
        mIsVisible = isVisible;
        update();
    }

    /**
     * 風吹きを表示するズーム範囲を設定します.
     * 
     * @param zoom
     *            風吹きを表示するズーム範囲
     */
    public void setZoomRange(NTZoomRange zoom) {
        // The ranges are compared with NTZoomRange.equals, and an equal range returns without
        // notifying.
        if (mZoomRange.equals(zoom)) {
            return;
        }
        // A new NTZoomRange is built from the argument and stored in place of the caller's
        // reference.
        mZoomRange = new NTZoomRange(zoom);
        update();
    }

    /**
     * The notification is dropped while no listener is registered, but values changed before
     * setStatusChangeListener are still stored and readable through the getters.
     */
    private void update(boolean clearCache) {
        if (mStatusChangeListener != null) {
            mStatusChangeListener.onChangeStatus(clearCache);
        }
    }

    /**
     * 矢印の間引き強度の取得.
     * 
     * @return 矢印の間引き強度
     */
    public float getArrowCullStrength() {
        return mArrowCullStrength;
    }

    /**
     * 風向き表示の領域一つの高さを取得します.
     * 
     * @return 単位矩形の高さ
     */
    public float getArrowHeight() {
        return mArrowHeight;
    }

    /**
     * 矢印スプライトmapの取得.
     * 
     * @return 矢印のスプライトmap
     */
    public Map<NTWindSpeedLevel, Integer> getArrowImageMap() {
        // This returns the live map, not a copy, so edits made through it change this object
        // without calling update.
        return mArrowResIdMap;
    }

    /**
     * 風向き表示の領域一つの横幅を取得します.
     * 
     * @return 単位矩形の幅
     */
    public float getArrowWidth() {
        return mArrowWidth;
    }

    /**
     * 風吹き種別毎の色Mapの取得
     * 
     * @return 設定した色を参照するMap
     */
    public Map<NTWindSpeedLevel, Integer> getColorMap() {
        // This returns the live colour map, so entries put through it take effect without any
        // listener notification.
        return mColorMap;
    }

    /**
     * デフォルトの矢印スプライトの取得.
     * 
     * @return デフォルトの矢印画像のリソースID
     */
    public int getDefaultArrowImage() {
        return mDefaultArrowResId;
    }

    /**
     * 風吹き表示ズーム範囲の取得を行います.
     * 
     * @return 風吹き表示ズーム範囲
     */
    public NTZoomRange getZoomRange() {
        return mZoomRange;
    }

    /**
     * 矢印の表示状態を取得します.
     * 
     * @return {@code true}のとき表示する
     */
    public boolean isArrowEnabled() {
        return mIsArrowEnabled;
    }

    /**
     * グリッド表示の状態を取得します.
     * 
     * @return {@code true}のときグリッドを表示する
     */
    public boolean isGridEnabled() {
        return mIsGridEnabled;
    }

    /**
     * 風吹きレイヤの表示状態を取得します.
     * 
     * @return {@code true}のとき表示状態
     */
    public boolean isVisible() {
        return mIsVisible;
    }

    /**
     * Only one listener is kept, so a new call replaces the previous one, and passing null turns
     * notification off.
     */
    final void setStatusChangeListener(NTOnWindblowStatusChangeListener listener) {
        mStatusChangeListener = listener;
    }

}
