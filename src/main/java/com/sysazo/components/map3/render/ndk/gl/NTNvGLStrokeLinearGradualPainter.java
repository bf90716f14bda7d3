package com.sysazo.components.map3.render.ndk.gl;

import android.graphics.Color;

import java.util.Map;

import javax.microedition.khronos.opengles.GL11;

/**
 * 直線用線分ペインタ(色指定型)
 */
public class NTNvGLStrokeLinearGradualPainter implements INTNvGLStrokePainter {
    static {
        System.loadLibrary("NvShared");
        System.loadLibrary("NvRenderer");
    }

    /** シャーミナルインスタンス*/
    private long mInstance = 0L;

    /**
     *　コンストラクタ
     * @param width 幅
     */
    public NTNvGLStrokeLinearGradualPainter(final float width) {
        // The width is fixed at creation. The color mapping is added afterwards through
        // setColorMap().
        mInstance = ndkCreate(width);
    }

    @Override
    public void destroy(GL11 gl) {
        ndkDestroy(mInstance);
        mInstance = 0L;
    }

    /** 値と色の対応を設定する*/
    public void setColorMap(Map<Integer, Integer> vColor) {
        // Makes one native call per entry. Alpha is dropped, and only red, green and blue in 0 to
        // 255 are sent. A null value throws NullPointerException when unboxed for Color.red.
        for (Map.Entry<Integer, Integer> entry : vColor.entrySet()) {
            final Integer color = entry.getValue();
            setColor(entry.getKey(), Color.red(color), Color.green(color),
                    Color.blue(color));
        }
    }

    private native long ndkCreate(final float width);

    private native boolean ndkDestroy(final long instance);

    /*
     *@param instance シャーミナルインスタンス
     *@param value 値
     *@param red R RGB-R 色[0-255]指定
     *@param green G RGB-G 色[0-255]指定
     *@param blue B RGB-B 色[0-255]指定
     */
    private native boolean ndkSetColor(final long instance, final int value,
            final int red, final int green, final int blue);

    /*
     *@param instance シャーミナルインスタンス
     *@param color 色最小値以下のデータカラー設定
     */
    private native boolean ndkSetLessThanMinDataColor(final long instance,
            final int color);

    /*
     *@param instance シャーミナルインスタンス
     *@param color 色最大値以上のデータカラー設定
     */
    private native boolean ndkSetMoreThanMaxDataColor(final long instance,
            final int color);

    /**
     * 色情報設定.
     * @param value 値
     * @param r R
     * @param g G
     * @param b B
     */
    private void setColor(final int value, final int r, final int g, final int b) {
        // The value is passed as is, and the color goes as three channels.
        ndkSetColor(mInstance, value, r, g, b);
    }

    public boolean getArrow() {
        return ndkGetArrow(mInstance);
    }

    /*
     * @param instance シャーミナルインスタンス
     * @return 指示矢印表示
     */
    private native boolean ndkGetArrow(final long instance);

    /*
     * @param instance シャーミナルインスタンス
     * @param arrow 指示矢印表示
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

    @Override
    public void setArrow(boolean arrow) {
        ndkSetArrow(mInstance, arrow);
    }

    /**
     * @param color 色最小値以下のデータカラー設定
     */
    public void setLessThanMinDataColor(final int color) {
        // Unlike setColor(), the color is passed as one packed int.
        ndkSetLessThanMinDataColor(mInstance, color);
    }

    /**
     * @param color  色最大値以上のデータカラー設定
     */
    public void setMoreThanMaxDataColor(final int color) {
        // The color is passed as one packed int, just like the min-side setter.
        ndkSetMoreThanMaxDataColor(mInstance, color);
    }

    @Override
    public void onUnload() {

    }
}
