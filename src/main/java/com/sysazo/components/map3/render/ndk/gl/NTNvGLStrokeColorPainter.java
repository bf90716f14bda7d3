package com.sysazo.components.map3.render.ndk.gl;

import androidx.annotation.Nullable;

import javax.microedition.khronos.opengles.GL11;

/**
 * カラー線分ペインタ
 * DASH/SOLIDのいずれか（コンストラクタに float[] を渡した場合に DASH）
 */
public class NTNvGLStrokeColorPainter implements INTNvGLStrokePainter {
    static {
        System.loadLibrary("NvShared");
        System.loadLibrary("NvRenderer");
    }

    /** シャーミナルインスタンス*/
    private long mInstance = 0L;

    /**
     *　コンストラクタ
     * @param color 色
     * @param width 幅
     * @param arrow 矢印設定
     * @param isContinuos 連続線分設定(SOLID用)
     */
    public NTNvGLStrokeColorPainter(final int color, final float width,
            final boolean arrow, final boolean isContinuos) {
        // Solid variant. The arrow flag is sent only when true, so otherwise the native default
        // stays in place.
        mInstance = ndkCreateSolid(color, width, isContinuos);
        if (arrow) {
            ndkSetArrow(mInstance, arrow);
        }
    }

    /**
     * コンストラクタ
     * @param color 色
     * @param width 幅
     * @param arrow 矢印設定
     * @param checker 線分ペイントパターン設定(DASH用)
     */
    public NTNvGLStrokeColorPainter(final int color, final float width,
            final boolean arrow, @Nullable final float[] checker) {
        // Dashed variant. checker may be null, and it is passed to native code as is.
        mInstance = ndkCreateDashed(color, width, checker);
        if (arrow) {
            ndkSetArrow(mInstance, arrow);
        }
    }

    /**
     * Releases the native painter whether or not a GL context is given.
     */
    @Override
    public void destroy(GL11 gl) {
        ndkDestroy(mInstance);
    }

    /**
     * 生成.
     * @param color 色
     * @param width 幅
     * @param dashedCheckerPattern チェッカーパターン
     */
    private native long ndkCreateDashed(final int color, final float width,
            final float[] dashedCheckerPattern);

    /**
     * 生成.
     * @param color 色
     * @param width 幅
     * @param isContinuous 連結
     */
    private native long ndkCreateSolid(final int color, final float width,
            final boolean isContinuous);

    /**
     * 破棄.
     * @param instance 本体
     */
    private native boolean ndkDestroy(final long instance);

    /**
     * 描画時に矢印を指定するか.
     * @param instance 本体
     */
    private native boolean ndkGetArrow(final long instance);

    /**
     * 描画時に矢印を指定するか.
     * @param instance 本体
     * @param arrow 矢印設定
     */
    private native boolean ndkSetArrow(final long instance, final boolean arrow);

    /**
     * ペインタ用ネイティブハンドル取得.
     * @return ハンドル値
     */
    @Override
    public long getNative() {
        return mInstance;
    }

    /**
     * Reads the flag from native code. Nothing is cached on the Java side.
     */
    public boolean getArrow() {
        return ndkGetArrow(mInstance);
    }

    @Override
    public void setArrow(boolean arrow) {
        ndkSetArrow(mInstance, arrow);
    }

    /**
     * Does nothing, because this painter keeps no Java-side bitmap for native code.
     */
    @Override
    public void onUnload() {
    }
}
