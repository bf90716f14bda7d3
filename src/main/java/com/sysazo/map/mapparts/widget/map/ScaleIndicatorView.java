/*
 * Draws a white bracket-shaped scale bar, two short vertical ends joined by a horizontal line,
 * centered at the bottom of the view. Its length comes from the DistanceEntry passed to
 * setScaleInfo. Nothing is drawn until an entry is set, and each set triggers a redraw.
 */
package com.sysazo.map.mapparts.widget.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.sysazo.components.map3.type.DistanceEntry;

/**
 * スケールインジケータのViewクラス.
 */
public class ScaleIndicatorView extends View {

    /** 両端の縦線の高さ(dp). */
    private static final int DEFAULT_SIDE_HEIGHT = 5;
    /** 枠線幅(dp). */
    private static final int DEFAULT_STROKE_WIDTH = 1;
    /** 枠線カラー. */
    private static final int DEFAULT_COLOR = 0xFFFFFFFF;
    /** 外側の縦線とのマージン(dp). */
    private static final int DEFAULT_MARGIN = 3;

    /** 縦線の高さ. */
    private int mSideHeight;
    /** 枠線幅. */
    private int mStrokeWidth;
    /** 描画ペイント. */
    private final Paint mPaint;
    /** 描画パス. */
    private final Path mPath;
    /** スケール情報. */
    private DistanceEntry mScaleInfo;
    /** マージン. */
    private int mMargin;

    public ScaleIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        final float density = getResources().getDisplayMetrics().density;
        // The dp constants become whole pixels through the screen density; for example, density
        // 2.0 gives a side height of 10 and a margin of 6.
        mSideHeight = (int) (DEFAULT_SIDE_HEIGHT * density);
        mStrokeWidth = (int) (DEFAULT_STROKE_WIDTH * density);
        mMargin = (int) (DEFAULT_MARGIN * density);
        // createPaint reads mStrokeWidth, so it must run after the stroke width is computed.
        mPaint = createPaint();
        mPath = new Path();
    }

    /**
     * ペイント作成メソッド.
     *
     * @return ペイント
     */
    private Paint createPaint() {
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setColor(DEFAULT_COLOR);
        paint.setStrokeWidth(mStrokeWidth);
        return paint;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mScaleInfo == null) {
            return;
        }

        //スケールの長さ
        float width = mScaleInfo.getValue();
        //x座標の中心
        float center = (getRight() - getLeft()) / 2;
        //x座標
        float left = center - width / 2.0f + mMargin;
        // The margin is taken off both ends, so a value of 100 with a margin of 6 draws an
        // 88-pixel line. A value below twice the margin puts left past right.
        float right = center + width / 2.0f - mMargin;
        //y座標
        float bottom = getHeight() - mMargin;
        // The end ticks rise mSideHeight above a baseline that is inset by the margin from the
        // bottom edge.
        float top = bottom - mSideHeight;

        // Clearing the path on each draw keeps earlier segments from piling up.
        mPath.reset();
        //左側の縦線
        mPath.moveTo(left, top);
        mPath.lineTo(left, bottom);
        //真ん中
        mPath.lineTo(right, bottom);
        //右側の縦線
        mPath.lineTo(right, top);

        canvas.drawPath(mPath, mPaint);
    }

    /**
     * スケール情報を設定する.
     *
     * @param info スケール情報
     */
    public void setScaleInfo(DistanceEntry info) {
        mScaleInfo = info;
        invalidate();
    }
}
