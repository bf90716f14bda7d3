/*
 * Figure that draws a single GL polygon with a fill color, line color and line width. Each setter
 * stores its value, forwards it to the polygon when one exists, and calls update() so the owning
 * layer redraws. Until a subclass assigns mNvGlPolygon and mGeoRect, the figure renders nothing
 * and is never treated as inside the view.
 */
package com.sysazo.components.map3.render.layer.figure;

import android.content.Context;
import android.graphics.Color;

import com.sysazo.components.common.location.NTGeoRect;
import com.sysazo.components.map3.render.ndk.gl.polygon.NTNvGLPolygon;

import javax.microedition.khronos.opengles.GL11;

import app.map2.MapRenderContext;

public abstract class BalloonItem extends NTAbstractFigure {

    private static final int DEFAUL_CENTER_COLOR = Color.argb(0x40, 0xFF, 0, 0x40);

    private static final int DEFAUL_OUTSIDE_OLOR = Color.argb(0xFF, 0xFF, 0, 0x40);

    protected NTNvGLPolygon mNvGlPolygon;
    /**
     * Style values are kept in fields, so the getters report them even while no polygon exists.
     */
    protected int mColor = DEFAUL_CENTER_COLOR;
    protected int mLineColor = DEFAUL_OUTSIDE_OLOR;
    protected float mLineWidth = 0.0f;
    protected NTGeoRect mGeoRect;

    public BalloonItem(Context context, boolean isMapNoteOverlay) {
        super(context, isMapNoteOverlay);
    }

    @Override
    synchronized void onRender(GL11 gl, MapRenderContext mapRenderContext) {
        if (mNvGlPolygon == null) {
            return;
        }

        mNvGlPolygon.render(mapRenderContext.getGLCamera());
    }

    @Override
    void dispose(GL11 gl) {
        // Do nothing.
    }

    @Override
    boolean isInGeoRect(NTGeoRect geoRect) {
        // Without a rect the layer's bounds filter always skips this figure.
        if (mGeoRect == null) {
            return false;
        }

        return mGeoRect.intersects(geoRect);
    }

    /**
     * 戻り値 位置情報.
     */
    public NTGeoRect getGeoRect() {
        return mGeoRect;
    }

    /**
     * 色を設定します.
     *
     * @param color ARGBカラー値
     */
    public synchronized void setColor(int color) {
        mColor = color;
        if (mNvGlPolygon != null) {
            mNvGlPolygon.setColor(color);
        }

        update();
    }

    /**
     * 現在の色を取得します.
     * colorは変更されていない場合は初期値を返します.
     *
     * @return ARGBカラー値
     */
    public int getColor() {
        return mColor;
    }

    /**
     * 線のカラーを設定します.
     *
     * @param color ARGBカラー値
     */
    public synchronized void setLineColor(int color) {
        mLineColor = color;
        if (mNvGlPolygon != null) {
            mNvGlPolygon.setLineColor(color);
        }

        update();
    }

    /**
     * 線のカラーを取得します.
     *
     * @return ARGBカラー値
     */
    public int getLineColor() {
        return mLineColor;
    }

    /**
     * ボーダー線の幅を設定します.
     *
     * @param width ボーダーの厚み
     */
    public synchronized void setLineWidth(float width) {
        mLineWidth = width;
        if (mNvGlPolygon != null) {
            mNvGlPolygon.setLineWidth(width);
        }

        update();
    }

    public float getLineWidth() {
        return mLineWidth;
    }

    protected synchronized void destroyGLPolygon() {
        // Clears the polygon and the rect together, so afterwards the figure fails isInGeoRect and
        // is no longer drawn; a second call does nothing.
        if (mNvGlPolygon != null) {
            mNvGlPolygon.destroy();
            mNvGlPolygon = null;
            mGeoRect = null;
        }
    }

    @Override
    void destroy() {
        destroyGLPolygon();
    }

    @Override
    public void onUnload() {
        // Do nothing.
    }
}
