/*
 * Strokes paths and rectangles with one reused Paint, set up by setStrokePaint from a style code,
 * a width and a colour. Styles 1 to 5 build dash patterns scaled by the width, and style 0 is
 * solid. Style 99 scales intervals given earlier to setAdjustableDashIntervals. Any other code
 * keeps the width but sets colour 0, which is fully transparent. Joins are always round; caps are
 * round only for solid lines and butt for dashed ones.
 */
package com.sysazo.components.map3.render.ndk.canvas;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * 線の描画を行うクラス
 */
class NTNvStrokeDrawCanvas {

    /**
     * A null path effect removes any dash pattern left from an earlier style.
     */
    private static final DashPathEffect EFFECT_SOLID = null;

    private final Paint mPaint = new Paint();

    private float[] mDashInterval;

    private static final int STROKE_SOLID = 0; // 実線
    private static final int STROKE_DASH = 1; // 破線
    private static final int STROKE_DOT = 2; // 点線
    private static final int STROKE_DASHDOT = 3; // 一点鎖線
    private static final int STROKE_DASHDOTDOT = 4; // 二点鎖線

    public NTNvStrokeDrawCanvas() {
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
    }

    public boolean setStrokePaint(int style, int width, int color) {
        mPaint.setColor(color);
        mPaint.setStrokeWidth(width);

        switch (style) {
            case STROKE_SOLID:
                // 実線
                mPaint.setPathEffect(EFFECT_SOLID);
                mPaint.setStrokeCap(Paint.Cap.ROUND);
                break;

            case STROKE_DASH:
                // 破線
                mPaint.setPathEffect(new DashPathEffect(new float[] { width * 4.0f, width * 2.0f }, 0));
                mPaint.setStrokeCap(Paint.Cap.BUTT);
                break;

            case STROKE_DOT:
                // 点線
                mPaint.setPathEffect(new DashPathEffect(new float[] { width * 1.0f, width * 2.0f }, 0));
                mPaint.setStrokeCap(Paint.Cap.BUTT);
                break;

            case STROKE_DASHDOT:
                // 一点鎖線
                mPaint.setPathEffect(new DashPathEffect(new float[] { width * 3.0f, width * 2.0f, width * 1.0f, width * 2.0f }, 0));
                mPaint.setStrokeCap(Paint.Cap.BUTT);
                break;

            case STROKE_DASHDOTDOT:
                // 二点鎖線
                mPaint.setPathEffect(new DashPathEffect(new float[] { width * 3.0f, width * 2.0f, width * 1.0f, width * 2.0f,
                        width * 1.0f, width * 2.0f }, 0));
                mPaint.setStrokeCap(Paint.Cap.BUTT);
                break;

            // Equal dash and gap of four widths each: width 3 gives 12 on, 12 off.
            case 5:
                mPaint.setPathEffect(new DashPathEffect(new float[] { width * 4.0f, width * 4.0f }, 0));
                mPaint.setStrokeCap(Paint.Cap.BUTT);
                break;

            case 99:
                // 設定された間隔の破線
                mPaint.setPathEffect(new DashPathEffect(calcDashPathEffect(width, mDashInterval), 0));
                mPaint.setStrokeCap(Paint.Cap.BUTT);
                break;

            default:
                // Colour 0 is fully transparent, and the path effect and cap stay as the previous
                // call left them.
                mPaint.setColor(0);
                break;
        }

        return true;
    }

    public void setAdjustableDashIntervals(float[] adjustableDashIntervals) {
        this.mDashInterval = adjustableDashIntervals;
    }

    public void setAntiAlias(boolean aa) {
        mPaint.setAntiAlias(aa);
    }

    public boolean strokePath(Canvas canvas, Path path) {
        if (canvas == null) {
            return false;
        }
        canvas.drawPath(path, mPaint);
        return true;
    }

    /**
     * Draws only the outline of the rectangle, with the current stroke paint.
     */
    public boolean strokeRect(Canvas canvas, float x1, float y1, float x2, float y2) {
        if (canvas == null) {
            return false;
        }
        canvas.drawRect(x1, y1, x2, y2, mPaint);
        return true;
    }

    /**
     * 破線・点線の幅を計算する
     */
    private float[] calcDashPathEffect(int width, float[] interval) {
        // A single value becomes an equal on/off pair, not scaled by width: {3} gives {3, 3}.
        // Longer arrays are multiplied by the width: {2, 1} at width 4 gives {8, 4}.
        // DashPathEffect needs an even count of at least two, so any other length must be even.
        if (interval.length == 1) {
            return new float[] { interval[0], interval[0] };
        } else {
            float[] result = new float[interval.length];
            for (int i = 0; i < interval.length; i++) {
                result[i] = interval[i] * width;
            }
            return result;
        }
    }
}
