/*
 * Strokes the route path from NTARRouteLayout under the supplied transform matrix, using four
 * paints drawn one after another, each over the last. The path and matrix are shared between the
 * setters and onDraw and are guarded by the routePath lock.
 */
package com.sysazo.components.navi.ar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

/**
 * AR画面のルート表示用Viewです。
 */
class NTARRouteView extends View implements ARUpdatableView {

    private Paint outlinePaint = new Paint();
    private Paint glowPaint = new Paint();
    private Paint dashPaint = new Paint();
    private Paint highlightPaint = new Paint();

    /**
     * Guarded together with routeMatrix by synchronizing on routePath. An empty path means onDraw
     * draws nothing.
     */
    private Path routePath = new Path();
    private Matrix routeMatrix = new Matrix();

    NTARRouteView(Context context) {
        super(context);
        // The route is an open line, so every pass strokes it rather than filling what it encloses.
        for (Paint paint : new Paint[]{outlinePaint, glowPaint, dashPaint, highlightPaint}) {
            paint.setStyle(Paint.Style.STROKE);
        }
    }

    /**
     * Both are reset first, so a null argument clears that part.
     */
    void setRoute(Path path, Matrix matrix) {
        synchronized (routePath) {
            routePath.reset();
            routeMatrix.reset();

            if (path != null) {
                routePath.set(path);
            }
            if (matrix != null) {
                routeMatrix.set(matrix);
            }
        }
    }

    private void clearRoute() {
        synchronized (routePath) {
            routePath.reset();
            routeMatrix.reset();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Path path;
        Matrix matrix;
        // Copies are taken under the lock and drawn outside it, so a concurrent setRoute cannot
        // change the path mid-draw.
        synchronized (routePath) {
            if (routePath.isEmpty()) {
                return;
            }
            path = new Path(routePath);
            matrix = new Matrix(routeMatrix);
        }

        canvas.save();
        // setMatrix replaces the canvas matrix rather than concatenating with it. The save and
        // restore calls around it put the previous matrix back.
        canvas.setMatrix(matrix);

        // The order sets the stacking: glow at the bottom, highlight on top.
        synchronized (glowPaint) {
            canvas.drawPath(path, glowPaint);
        }
        synchronized (outlinePaint) {
            canvas.drawPath(path, outlinePaint);
        }
        synchronized (dashPaint) {
            canvas.drawPath(path, dashPaint);
        }
        synchronized (highlightPaint) {
            canvas.drawPath(path, highlightPaint);
        }

        canvas.restore();
    }

    @Override
    public void update(ARDisplayInfo displayInfo) {
        // ignore.
    }

    @Override
    public void clear() {
        clearRoute();
    }
}
