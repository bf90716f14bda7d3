/*
 * Reads a mark annotation paint from a native handle: the same icon cell, offset and scale getters
 * as the icon paint plus font size and text color, each fetched from native code on every call.
 */
package com.sysazo.components.map3.render.ndk.palette;

import android.graphics.Point;
import android.graphics.PointF;

/**
 * 記号注記のペイント. アイコンに加えて記号文字の大きさと色を持つ.
 */
public class NTNvPaletteMarkPaint {

    private final long mInstance;

    public NTNvPaletteMarkPaint(long aNative) {
        mInstance = aNative;
    }

    /**
     * Only this method looks at whether the handle is 0; the getters pass it to native code
     * unchecked.
     */
    public boolean isValid() {
        return 0L != mInstance;
    }

    public Point getIconPos() {
        return new Point(ndkGetIconPosX(mInstance), ndkGetIconPosY(mInstance));
    }

    public PointF getOffset() {
        return new PointF(ndkGetOffsetX(mInstance), ndkGetOffsetY(mInstance));
    }

    public float getScale() {
        return ndkGetScale(mInstance);
    }

    public int getFontSize() {
        return ndkGetFontSize(mInstance);
    }

    public int getColor() {
        return ndkGetColor(mInstance);
    }

    private native int ndkGetIconPosX(long aNative);

    private native int ndkGetIconPosY(long aNative);

    private native float ndkGetOffsetX(long aNative);

    private native float ndkGetOffsetY(long aNative);

    private native float ndkGetScale(long aNative);

    private native int ndkGetFontSize(long aNative);

    private native int ndkGetColor(long aNative);
}
