/*
 * Immutable paint for a map tile polygon: visibility, fill colour, edge colour and edge width,
 * each set once in the constructor.
 */
package com.sysazo.components.map3.render.manager.palette.type;

/**
 * 地図タイルの面の描画プロパティ. 非表示にする場合は色を使わない.
 */
public class NTPalettePolygonPaint {

    /**
     * When false, the colour fields are kept but not meant to be used.
     */
    private final boolean mVisible;
    private final int mColor;
    private final int mEdgeColor;
    private final float mEdgeWidth;

    /**
     * @param visible   表示するか
     * @param color     面の色
     * @param edgeColor 縁の色
     * @param edgeWidth 縁の幅
     */
    public NTPalettePolygonPaint(boolean visible, int color, int edgeColor, float edgeWidth) {
        mVisible = visible;
        mColor = color;
        mEdgeColor = edgeColor;
        mEdgeWidth = edgeWidth;
    }

    public boolean isVisible() {
        return mVisible;
    }

    public int getColor() {
        return mColor;
    }

    public int getEdgeColor() {
        return mEdgeColor;
    }

    public float getEdgeWidth() {
        return mEdgeWidth;
    }
}
