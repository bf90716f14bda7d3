/*
 * Holds the style and geometry for a navigator that draws a line from the marker's location back
 * to an origin point: inner and outer line colours and widths, the origin coordinate, and a sprite
 * source. Setters store the value and call requestRedraw so a later frame picks it up.
 * NTMapNavigator reads everything through the getters when it copies marker state each frame.
 */
package com.sysazo.components.map3.render.layer.navigator;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.util.DisplayMetrics;

import com.sysazo.components.common.location.NTFloorData;
import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.render.layer.marker.LocationMarkerChild;

/**
 * ナビゲータ
 */
public class LocationNavigator extends LocationMarkerChild {
    /**
     * Copied into with set() by setOriginLocation rather than replaced, so the reference returned
     * by getOriginLocation stays the same object across updates.
     */
    private NTGeoLocation originLocation = new NTGeoLocation(); //!< 手前の座標
    private float innerWidth, outerWidth;
    /**
     * -1 means no resource; NTMapNavigator then falls back to the bitmap, and draws no sprite when
     * both are unset.
     */
    private int resourceId = -1;
    private Bitmap bitmap = null;
    private int innerColor = 0xff7777ff; //!< 内線の色
    private int outerColor = 0xffffffff; //!< 外線の色

    /**
     * スタイルをリセットする。
     *
     * @param context コンテキスト
     */
    public LocationNavigator(Context context) {
        super(context);
        resetStyle();
    }

    /**
     * スタイルをリセットする。
     */
    public void resetStyle() {
        // Both widths become one density-scaled unit: on a density-2.0 display both lines are 2.0
        // px wide.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float linewidth = 1.f * metrics.density;

        innerColor = 0xff7777ff;
        outerColor = 0xffffffff;

        innerWidth = linewidth;
        outerWidth = linewidth;
    }

    /**
     * 内線のスタイルを設定する。
     *
     * @param color 色
     * @param width 幅
     */
    public void setInnerStyle(int color, float width) {
        innerColor = color;
        innerWidth = width;
        requestRedraw();
    }

    /**
     * 外線のスタイルを設定する。
     *
     * @param color 色
     * @param width 幅
     */
    public void setOuterStyle(int color, float width) {
        outerColor = color;
        outerWidth = width;
        requestRedraw();
    }

    /**
     * 現在位置から出発地点の間を示す座標を設定する。
     *
     * @param originLocation 出発地点となる座標
     */
    public void setOriginLocation(NTGeoLocation originLocation) {
        this.originLocation.set(originLocation);
        requestRedraw();
    }

    /**
     * 位置を取得する。
     *
     * @return 位置
     */
    NTGeoLocation getMarkerLocation() {
        return super.getLocation();
    }

    /**
     * 方向を取得する。
     *
     * @return 方向
     */
    float getHeading() {
        return super.getDirection();
    }

    /**
     * アルファ値を取得する。
     *
     * @param data フロア値
     * @return アルファ値
     */
    final float getAlpha(NTFloorData data) {
        // NTMapNavigator uses this floor height as its alpha, and a zero value suppresses drawing.
        return super.getFloorHeight(data);
    }

    /**
     * 拡大率を取得する。
     *
     * @return 拡大率
     */
    final PointF getPivot() {
        // NTMapNavigator applies the returned point as the sprite's x and y scale factors.
        return super.getScreenPosition();
    }

    /**
     * 内線の色を取得する。
     *
     * @return 色
     */
    public int getInnerColor() {
        return innerColor;
    }

    /**
     * 内線の幅を取得する。
     *
     * @return 幅
     */
    public float getInnerWidth() {
        return innerWidth;
    }

    /**
     * 外線の色を取得する。
     *
     * @return 色
     */
    public int getOuterColor() {
        return outerColor;
    }

    /**
     * 外線の幅を取得する。
     *
     * @return 幅
     */
    public float getOuterWidth() {
        return outerWidth;
    }

    /**
     * 現在位置から出発地点の間を示す座標を取得する。
     *
     * @return 出発地点となる座標
     */
    public NTGeoLocation getOriginLocation() {
        // Returns the internal object itself; NTMapNavigator keeps this reference as the start of
        // the line.
        return originLocation;
    }

    /**
     * 有効な場合はtrue、無効な場合はfalse。
     *
     * @return 有効な場合はtrue、無効な場合はfalse
     */
    boolean isMarkerEnabled() {
        return super.isEnabled();
    }

    /**
     * Bitmapの取得
     */
    public final synchronized Bitmap getBitmap() {
        return this.bitmap;
    }

    /**
     * リソースIDの取得
     *
     * @return リソースID
     */
    public final synchronized int getResourceId() {
        return resourceId;
    }
}
