/*
 * Reads an icon paint's cell position, anchor offset and scale from a native handle, calling
 * native code on every getter with nothing cached.
 */
package com.sysazo.components.map3.render.ndk.palette;

import android.graphics.Point;
import android.graphics.PointF;

/**
 * アイコン(記号)のペイント. アイコン画像内の位置、配置の基準点と拡大率を持つ.
 */
public class NTNvPaletteIconPaint {

    private final long mInstance;

    public NTNvPaletteIconPaint(long aNative) {
        mInstance = aNative;
    }

    /**
     * The only member that looks at whether the handle is 0; the getters pass it to native code as
     * is.
     */
    public boolean isValid() {
        return 0L != mInstance;
    }

    /**
     * アイコン画像内の位置(列, 行).
     */
    public Point getIconPos() {
        // Builds a fresh Point on each call, so a caller can change it without touching the paint.
        return new Point(ndkGetIconPosX(mInstance), ndkGetIconPosY(mInstance));
    }

    /**
     * 配置の基準点.
     */
    public PointF getOffset() {
        return new PointF(ndkGetOffsetX(mInstance), ndkGetOffsetY(mInstance));
    }

    public float getScale() {
        return ndkGetScale(mInstance);
    }

    private native int ndkGetIconPosX(long aNative);

    private native int ndkGetIconPosY(long aNative);

    private native float ndkGetOffsetX(long aNative);

    private native float ndkGetOffsetY(long aNative);

    private native float ndkGetScale(long aNative);
}
