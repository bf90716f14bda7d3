/*
 * Makes a solid line stroke painter. The constructor paints a filled circle, whose diameter is the
 * line width, into a square power-of-two bitmap, then creates the native painter from the texture
 * size and width and sends the arrow setting. The bitmap stays in mBitmap, reachable only through
 * the private ndkCallbackGetBitmap by JNI or reflection, until destroy recycles it. The arrow and
 * expand values are kept in native code and are read back on each getter call.
 */
package com.sysazo.components.map3.render.ndk.gl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import javax.microedition.khronos.opengles.GL11;

/**
 * ベタ塗り用線分ペインタ
 */
public class NTNvGLStrokeSolidPainter implements INTNvGLStrokePainter {
    static {
        System.loadLibrary("NvShared");
        System.loadLibrary("NvRenderer");
    }

    /** シャーミナルインスタンス*/
    private long mInstance = 0L;

    /** ビットマップ */
    private final Bitmap mBitmap;

    /** テクスチャ名*/
    private int mTexName;

    /**
     *　コンストラクタ.
     * @param color 色
     * @param width 幅
     */
    public NTNvGLStrokeSolidPainter(final int color, final float width) {
        // The arrow is off by default.
        this(color, width, false);
    }

    @Override
    public void destroy(GL11 gl) {
        // ndkDispose is skipped when no GL instance is given, while the native destroy and the
        // bitmap recycling always run.
        if (gl != null) {
            ndkDispose(mInstance);
        }
        ndkDestroy(mInstance);
        mBitmap.recycle();
        mInstance = 0L;
    }

    /**
     *　コンストラクタ.
     * @param color 色
     * @param width 幅
     * @param arrow 矢印有無
     */
    public NTNvGLStrokeSolidPainter(final int color, final float width,
            final boolean arrow) {

        // カラーからビットマップを生成する
        final Paint paint = new Paint();

        paint.setColor(color);
        // Antialiasing smooths the circle's edge; with the FILL style the stroke width has no
        // effect.
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(0.0f);

        // 2のべき乗にする
        final int textureSize = NTNvGLTexture.calcTextureSize((int)width);

        // The texture is square: width 24 gives a 32 by 32 bitmap, and the circle centered at 12,
        // 12 with radius 12 fills its top-left corner.
        mBitmap = Bitmap.createBitmap(textureSize, textureSize,
                Bitmap.Config.ARGB_8888);

        final Canvas canvas = new Canvas(mBitmap);

        canvas.drawCircle(width / 2.0f, width / 2.0f, width / 2.0f, paint);

        mInstance = ndkCreate(textureSize, width);

        ndkSetArrow(mInstance, arrow);
    }

    private native long ndkCreate(final int textureSize, final float width);

    private native boolean ndkDestroy(final long instance);

    private native boolean ndkDispose(final long instance);

    private native boolean ndkGetArrow(final long instance);

    private native float ndkGetExpand(final long instance);

    private native boolean ndkOnLoad(final long instance);

    private native boolean ndkSetArrow(final long instance, final boolean arrow);

    private native boolean ndkSetExpand(final long instance, final float expand);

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

    public boolean getArrow() {
        return ndkGetArrow(mInstance);
    }

    /**
     * @return 塗りつぶしサイズ
     */
    public float getExapnd() {
        return ndkGetExpand(mInstance);
    }

    @Override
    public void setArrow(boolean arrow) {
        ndkSetArrow(mInstance, arrow);
    }

    @Override
    public void onUnload() {
        ndkOnLoad(mInstance);
    }

    /**
     * 線分の外側の塗りつぶし初期表示サイズを設定する
     * @param expand 塗りつぶしサイズ
     */
    public void setExpand(final float expand) {
        // expand is passed to native code unchanged and is read back by getExapnd.
        ndkSetExpand(mInstance, expand);
    }
}
