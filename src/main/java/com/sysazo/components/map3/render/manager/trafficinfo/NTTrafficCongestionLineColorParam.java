/*
 * Congestion line colors that callers pass as plain RGB; the constructor ORs in an alpha of 0xFF
 * so each stored line color is opaque.
 */
package com.sysazo.components.map3.render.manager.trafficinfo;

/**
 * 渋滞ラインの色(RGB)の組. 線の色は不透明にし、背景色 0 は背景なし(透明)とする.
 */
public class NTTrafficCongestionLineColorParam {

    private static final int OPAQUE = 0xFF000000;

    /** 大渋滞の色 */
    public final int superCongestionColor;
    /** 渋滞の色 */
    public final int jamColor;
    /** 混雑の色 */
    public final int congestionColor;
    /** 順調の色 */
    public final int fineColor;
    /** 線の背景(縁取り)の色 */
    public final int backgroundColor;

    public NTTrafficCongestionLineColorParam(int superCongestionColor, int jamColor, int congestionColor,
                                             int fineColor, int backgroundColor) {
        this.superCongestionColor = OPAQUE | superCongestionColor;
        this.jamColor = OPAQUE | jamColor;
        this.congestionColor = OPAQUE | congestionColor;
        this.fineColor = OPAQUE | fineColor;
        // A background of 0 stays 0, fully transparent. Any other value gets full alpha, for
        // example 0x123456 becomes 0xFF123456, so an RGB of 0x000000 means no background rather
        // than opaque black.
        this.backgroundColor = backgroundColor == 0 ? 0 : OPAQUE | backgroundColor;
    }
}
