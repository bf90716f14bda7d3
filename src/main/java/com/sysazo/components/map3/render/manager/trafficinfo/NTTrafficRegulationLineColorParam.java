/*
 * Dash color and background color for regulation lines. Both get alpha 0xFF, so unlike the
 * congestion parameters, a background of 0 becomes opaque black.
 */
package com.sysazo.components.map3.render.manager.trafficinfo;

/**
 * 規制ラインの色(RGB)の組. 規制区間は背景色の線の上に線色の破線で描く.
 */
public class NTTrafficRegulationLineColorParam {

    private static final int OPAQUE = 0xFF000000;

    /** 線(破線)の色 */
    public final int lineColor;
    /** 線の背景の色 */
    public final int backgroundColor;

    public NTTrafficRegulationLineColorParam(int lineColor, int backgroundColor) {
        this.lineColor = OPAQUE | lineColor;
        this.backgroundColor = OPAQUE | backgroundColor;
    }
}
