/*
 * Wraps a native polygon paint whose fill color and edge color and width can be set; getNative
 * hands the handle on to other native calls.
 */
package com.sysazo.components.map3.render.ndk.palette;

/**
 * 面のペイント. パレットから得たもの、または色と縁を指定して新しく作ったもの.
 */
public class NTNvPalettePolygonPaint {

    private long mInstance;

    /**
     * 新しいペイントを作る.
     */
    public NTNvPalettePolygonPaint() {
        // Allocates a new native paint rather than wrapping one the palette already holds.
        mInstance = ndkCreate();
    }

    /**
     * パレットが持つペイント.
     */
    public NTNvPalettePolygonPaint(long aNative) {
        // Wraps the handle as given; nothing in this class allocates or frees it.
        mInstance = aNative;
    }

    public long getNative() {
        return mInstance;
    }

    public void setPolygonColor(int color) {
        ndkSetPolygonColor(mInstance, color);
    }

    public void setPolygonEdge(int color, float width) {
        ndkSetPolygonEdge(mInstance, color, width);
    }

    private native long ndkCreate();

    private native boolean ndkSetPolygonColor(long aNative, int color);

    private native boolean ndkSetPolygonEdge(long aNative, int color, float width);
}
