/*
 * Wraps a native dotted-line stroke painter that is created from a width and a color split into
 * its channels. destroy frees the native painter and zeroes the handle, and the arrow setting
 * lives only in native code.
 */
package com.sysazo.components.map3.render.ndk.gl;

import android.graphics.Color;

import javax.microedition.khronos.opengles.GL11;

/**
 * 色付き背景つき点線用線分ペインタ
 */
public class NTNvGLStrokeDotPainter implements INTNvGLStrokePainter {
    static {
        System.loadLibrary("NvShared");
        System.loadLibrary("NvRenderer");
    }

    /** シャーミナルインスタンス*/
    private long mInstance = 0L;

    /**
     *　コンストラクタ.
     * @param width 幅
     * @param internalColor 内部色
     */
    public NTNvGLStrokeDotPainter(final float width, final int internalColor) {
        // The single-color form passes the same color as both arguments.
        this(width, internalColor, internalColor);
    }

    /**
     *　コンストラクタ.
     * @param width 幅
     * @param internalColor 内部色
     * @param externalColor 外部色
     */
    public NTNvGLStrokeDotPainter(final float width, final int internalColor,
            final int externalColor) {
        // Each channel is in the range 0 to 255: 0x80FF0000 gives red 255, green 0, blue 0 and
        // alpha 128.
        mInstance = ndkCreate(width, Color.red(internalColor),
                Color.green(internalColor), Color.blue(internalColor),
                Color.alpha(internalColor));
    }

    @Override
    public void destroy(GL11 gl) {
        ndkDestroy(mInstance);
        // Zeroing the handle makes getNative return 0 after destroy, and gl is not used here.
        mInstance = 0L;
    }

    private native long ndkCreate(final float width, final int internalRed,
            final int internalGreen, final int internalBlue,
            final int internalAlpha);

    private native boolean ndkDestroy(final long instance);

    private native boolean ndkGetArrow(final long instance);

    private native boolean ndkSetArrow(final long instance, final boolean arrow);

    /**
     * ペインタ用ネイティブハンドル取得.
     * @return ハンドル値
     */
    @Override
    public long getNative() {
        return mInstance;
    }

    public boolean getArrow() {
        // The value is read from native code on each call, and no Java copy is kept.
        return ndkGetArrow(mInstance);
    }

    @Override
    public void setArrow(boolean arrow) {
        ndkSetArrow(mInstance, arrow);
    }

    @Override
    public void onUnload() {
    }
}
