/*
 * Reads a polyline paint, an inner stroke and an outer edge stroke, from a native handle; the
 * has*Paint checks tell a caller which of the two strokes to draw.
 */
package com.sysazo.components.map3.render.ndk.palette;

/**
 * 線のペイント. 内側の線と縁取り(外側)の線の色と幅を持つ. 色か幅が 0 の線は描かない.
 */
public class NTNvPalettePolylinePaint {

    private final long mInstance;

    public NTNvPalettePolylinePaint(long aNative) {
        mInstance = aNative;
    }

    public boolean hasInPaint() {
        // The handle test comes first and short-circuits, so a 0 handle never reaches native code;
        // e.g. width 4 with color 0 gives false.
        return 0L != mInstance && 0 != getInColor() && 0 != getInWidth();
    }

    public boolean hasOutPaint() {
        return 0L != mInstance && 0 != ndkGetOutColor(mInstance) && 0 != getOutWidth();
    }

    public int getInColor() {
        return ndkGetInColor(mInstance);
    }

    public int getInWidth() {
        return ndkGetInWidth(mInstance);
    }

    public int getOutWidth() {
        return ndkGetOutWidth(mInstance);
    }

    private native int ndkGetInColor(long aNative);

    private native int ndkGetInWidth(long aNative);

    private native int ndkGetOutColor(long aNative);

    private native int ndkGetOutWidth(long aNative);
}
