/*
 * Immutable value for a road regulation section: inner and outer line colors and widths in pixels.
 * The constructor stores its arguments as given, with no range checks.
 */
package com.sysazo.components.map3.render.manager.roadregulation.tool;

/**
 * 道路規制区間の線の色と太さ(px). 外枠の太さは内線の片側にはみ出す幅.
 */
public class NTRoadRegulationLineStyle {

    private final int mInColor;
    private final int mOutColor;
    private final float mInLineWidth;
    private final float mOutLineWidth;

    public NTRoadRegulationLineStyle(int inColor, int outColor, float inLineWidth, float outLineWidth) {
        mInColor = inColor;
        mOutColor = outColor;
        mInLineWidth = inLineWidth;
        mOutLineWidth = outLineWidth;
    }

    public int getInColor() {
        return mInColor;
    }

    public int getOutColor() {
        return mOutColor;
    }

    public float getInLineWidth() {
        return mInLineWidth;
    }

    public float getOutLineWidth() {
        return mOutLineWidth;
    }
}
