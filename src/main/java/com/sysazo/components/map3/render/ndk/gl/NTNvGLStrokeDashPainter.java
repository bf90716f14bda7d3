/*
 * Builds a power-of-two ARGB texture for a dashed line stroke and creates the native painter from
 * the texture size and the drawn size. The texture is either a filled rectangle of one color or a
 * copy of a given bitmap. The bitmap is held in mBitmap and exposed only through the private
 * ndkCallbackGetBitmap, which nothing in Java calls, so it can be reached only through JNI or
 * reflection. destroy releases the native object, recycles the bitmap and zeroes the handle.
 */
package com.sysazo.components.map3.render.ndk.gl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import javax.microedition.khronos.opengles.GL11;

/**
 * 点線用線分ペインタ
 */
public class NTNvGLStrokeDashPainter implements INTNvGLStrokePainter {
    static {
        System.loadLibrary("NvShared");
        System.loadLibrary("NvRenderer");
    }

    /** シャーミナルインスタンス*/
    private long mInstance = 0L;

    /** ビットマップ */
    private final Bitmap mBitmap;

    /**
     *　コンストラクタ.
     * @param color 色
     * @param width 幅
     * @param height 高さ
     * @param uScale スケール
     * @param arrow 矢印有無
     */
    public NTNvGLStrokeDashPainter(final int color, final float width,
            final float height, final float uScale, final boolean arrow) {

        // カラーからビットマップを生成する
        final Paint paint = new Paint();

        paint.setColor(color);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(0.0f);

        // 2のべき乗にする
        final int texWidth = NTNvGLTexture.calcTextureSize((int)width);
        // Sizes round up to the next power of two, never below 2: width 10.5 truncates to 10 and
        // gives 16, and height 3 gives 4.
        final int texHeight = NTNvGLTexture.calcTextureSize((int)height);

        mBitmap = Bitmap.createBitmap(texWidth, texHeight,
                Bitmap.Config.ARGB_8888);

        final Canvas canvas = new Canvas(mBitmap);

        // Only the width by height corner is painted, and the rest of the larger texture is left
        // as created.
        canvas.drawRect(0, 0, width, height, paint);

        mInstance = ndkCreate(texWidth, texHeight, width, height, uScale);
        ndkSetArrow(mInstance, arrow);

    }

    /**
     * コンストラクタ.
     * @param bmp ビットマップマップ
     * @param uScale スケール
     */
    public NTNvGLStrokeDashPainter(final Bitmap bmp, final float uScale) {
        // Passing the bitmap's own width makes lineScale 1, so the sizes go to native code
        // unscaled.
        this(bmp, bmp.getWidth(), uScale);
    }

    /**
     * コンストラクタ
     * @param bmp ビットマップ
     * @param width 幅
     * @param uScale スケール
     */
    public NTNvGLStrokeDashPainter(final Bitmap bmp, final float width,
            final float uScale) {

        // 2のべき乗にする
        final int texWidth = NTNvGLTexture.calcTextureSize(bmp.getWidth());
        final int texHeight = NTNvGLTexture.calcTextureSize(bmp.getHeight());

        final float lineScale = width / (float)bmp.getWidth();

        mBitmap = Bitmap.createBitmap(texWidth, texHeight,
                Bitmap.Config.ARGB_8888);

        final Canvas canvas = new Canvas(mBitmap);

        canvas.drawBitmap(bmp, 0, 0, null);

        // Every size is scaled by lineScale. A 20 by 12 bitmap with width 10 gives a 32 by 16
        // texture and a lineScale of 0.5, so native code receives 16, 8, 10.0 and 6.0.
        mInstance = ndkCreate((int)(texWidth * lineScale),
                (int)(texHeight * lineScale), bmp.getWidth()
                        * lineScale, bmp.getHeight() * lineScale, uScale);
    }

    @Override
    public void destroy(GL11 gl) {
        // ndkDispose runs only when a GL instance is passed; the bitmap is recycled here, so it
        // must not be used after destroy.
        if (gl != null) {
            ndkDispose(mInstance);
        }
        ndkDestroy(mInstance);
        mBitmap.recycle();
        mInstance = 0L;
    }

    private native long ndkCreate(final int texWidth, final int texHeight,
            final float width, final float height, final float uScale);

    private native boolean ndkDestroy(final long instance);

    private native boolean ndkDispose(final long instance);

    private native boolean ndkSetArrow(final long instance, final boolean arrow);

    private native boolean ndkOnLoad(final long instance);

    private Bitmap ndkCallbackGetBitmap() {
        return mBitmap;
    }

    /**
     * ペインタ用ネイティブハンドル取得.
     * @return ハンドル値
     */
    @Override
    public long getNative() {
        return mInstance;
    }

    @Override
    public void setArrow(boolean arrow) {
        ndkSetArrow(mInstance, arrow);
    }

    @Override
    public void onUnload() {
        ndkOnLoad(mInstance);
    }
}
