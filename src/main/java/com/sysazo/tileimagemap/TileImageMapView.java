/*
 * A plain View that drives a TileImageMapFunction from the UI thread. onDraw draws the map,
 * computeScroll advances its animations, and touch, size and detach events are forwarded to it.
 * The constructor leaves mapFunction null, so it must be assigned before any of these callbacks
 * run, because each one dereferences it directly.
 */
package com.sysazo.tileimagemap;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class TileImageMapView extends View implements TileImageMapFunction.MapDrawListener {

    protected TileImageMapFunction mapFunction;

    public TileImageMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mapFunction.onDestroy();
    }

    @Override
    public void computeScroll() {
        // The framework calls computeScroll while drawing, so the animations advance once per
        // drawn frame.
        mapFunction.updateAnimations();
    }

    public TileImageMapFunction getMapFunction() {
        return mapFunction;
    }

    @Override
    public void onChangedMapCenterPoint(int centerX, int centerY, boolean isMoved) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mapFunction.onDraw(canvas);
    }

    @Override
    public void onDrawAfterDrawMap(Canvas canvas, boolean drawResult, TileImageMapParameter mapParameter, int screenWidth, int screenHeight, int mapWidth, int mapHeight, int mapLeft, int mapTop, int centerXByScale, int centerYByScale) {
    }

    @Override
    public void onDrewMap(boolean drawResult) {
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        mapFunction.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mapFunction.onTouchEvent(event);
    }

    public void setParameter(TileImageMapParameter parameter) {
        // Unlike the surface view, this view requests no redraw here.
        mapFunction.setParameter(parameter);
    }
}
