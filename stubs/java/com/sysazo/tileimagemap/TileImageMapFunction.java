// Plain stand-in for the missing tile image map renderer (the drawing, zoom and scroll engine of
// the traffic map). It keeps the map state that its callers read and change: parameter, centre,
// scale level and zoom percentage, and converts between map and screen coordinates. It draws the
// background colour and hands each frame to the listener for the overlays; it loads and draws no
// tile images and runs no scroll or zoom animation (an animated move is applied at once).
package com.sysazo.tileimagemap;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.List;

public class TileImageMapFunction {

    public enum ZoomStatus {
        ZOOM_IN,
        ZOOM_OUT,
        NONE
    }

    /** Receives each drawn frame. */
    public interface MapDrawListener {
        void onChangedMapCenterPoint(int centerX, int centerY, boolean isMoved);

        void onDrawAfterDrawMap(Canvas canvas, boolean drawResult, TileImageMapParameter mapParameter, int screenWidth, int screenHeight,
                                int mapWidth, int mapHeight, int mapLeft, int mapTop, int centerXByScale, int centerYByScale);

        void onDrewMap(boolean drawResult);
    }

    /** A draw listener that is also told when the map must be drawn again. */
    public interface MapInvalidateListener extends MapDrawListener {
        void onInvalidate();
    }

    private final View view;
    private final MapDrawListener drawListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private TileImageMapListener mapListener;
    private TileImageMapParameter parameter;
    private int centerX;
    private int centerY;
    private int scale;
    private int zoom = 100;
    private int width;
    private int height;
    private int minimumZoomPercent = 1;
    private float downX;
    private float downY;
    private boolean tapCandidate;

    public TileImageMapFunction(View view, MapInvalidateListener listener) {
        this.view = view;
        this.drawListener = listener;
    }

    /** Map pixels per screen pixel at a scale level: each level up halves the map. */
    static int getZoomFactor(int scale) {
        return 1 << Math.max(0, scale);
    }

    /** Scale levels are written negated in tile file names. */
    static int negate(int scale) {
        return -scale;
    }

    public void setMapListener(TileImageMapListener listener) {
        mapListener = listener;
    }

    public void setMinimumZoomPercent(int percent) {
        minimumZoomPercent = percent;
    }

    public void setDoubleTapZoomEnabled(boolean enabled) {
    }

    public void setDrawOverlay(boolean drawOverlay) {
    }

    public void setAnimationDuration(int duration) {
    }

    public TileImageMapParameter getParameter() {
        return parameter;
    }

    boolean isParameterNull() {
        return parameter == null;
    }

    public void setParameter(TileImageMapParameter parameter) {
        applyParameter(parameter, null);
    }

    /**
     * Shows a map: its last state when it keeps one, else its default scale and zoom; the centre is
     * the given point, else the last centre, else the map's base point.
     */
    public void applyParameter(TileImageMapParameter parameter, Point center) {
        this.parameter = parameter;
        if (parameter != null) {
            boolean last = parameter.isUseLastState();
            scale = last ? parameter.getLastScale() : parameter.getDefaultScale();
            zoom = Math.max(minimumZoomPercent, last ? parameter.getLastZoom() : parameter.getDefaultZoom());
            if (center != null) {
                setCenter(center.x, center.y);
            } else if (last) {
                setCenter(parameter.getLastCenterX(), parameter.getLastCenterY());
            } else {
                setCenter(parameter.getBaseX(), parameter.getBaseY());
            }
            if (mapListener != null) {
                mapListener.onChangedParameter(this, parameter);
            }
        }
        invalidateView(true);
    }

    public void setCenter(int x, int y) {
        boolean moved = x != centerX || y != centerY;
        centerX = x;
        centerY = y;
        if (parameter != null) {
            parameter.setLastCenterX(x);
            parameter.setLastCenterY(y);
        }
        drawListener.onChangedMapCenterPoint(x, y, moved);
    }

    /** Changes the scale level, telling the listener whether it zoomed in (lower level) or out. */
    public void zoomTo(int zoomTo, int zoomFrom) {
        scale = zoomTo;
        if (parameter != null) {
            parameter.setLastScale(zoomTo);
        }
        if (mapListener != null) {
            ZoomStatus status = zoomTo < zoomFrom ? ZoomStatus.ZOOM_IN : zoomTo > zoomFrom ? ZoomStatus.ZOOM_OUT : ZoomStatus.NONE;
            mapListener.onChangedZoom(this, zoomFrom, zoomTo, status);
        }
        invalidateView(true);
    }

    /** Shows the given scale level and zoom percentage centred on a map point. */
    public void scrollBy(int level, int percent, Point center) {
        int before = scale;
        zoom = Math.max(minimumZoomPercent, percent);
        if (parameter != null) {
            parameter.setLastZoom(zoom);
        }
        if (center != null) {
            setCenter(center.x, center.y);
        }
        zoomTo(level, before);
    }

    /** The stand-in has no animation: the move is applied at once. */
    public void animateScrollTo(Point levelAndPercent, Point center) {
        scrollBy(levelAndPercent.x, levelAndPercent.y, center);
    }

    public void moveToBase() {
        if (parameter != null) {
            scrollBy(parameter.getDefaultScale(), parameter.getDefaultZoom(), new Point(parameter.getBaseX(), parameter.getBaseY()));
        }
    }

    public void animateToBase() {
        moveToBase();
    }

    public void stopInertiaScroll() {
    }

    public void stopMovingScroll() {
    }

    boolean isInertiaRunning() {
        return false;
    }

    boolean isMovingScrolling() {
        return false;
    }

    public boolean isIdle() {
        return true;
    }

    public void updateAnimations() {
    }

    public void resetState() {
        tapCandidate = false;
    }

    public void clearAll() {
        resetState();
        parameter = null;
    }

    public void onDestroy() {
        clearAll();
    }

    void clearTiles(boolean recycle) {
    }

    void recycleTiles(List<Tile> tiles, boolean recycle) {
        for (Tile tile : tiles) {
            if (recycle && tile.bitmap != null) {
                tile.bitmap.recycle();
            }
            tile.bitmap = null;
            tile.readyToDraw = false;
        }
    }

    /** Whether a tile of the current scale level overlaps the view. */
    boolean isTileInView(Tile tile) {
        if (parameter == null || tile.scale != scale) {
            return false;
        }
        int size = parameter.getRealTileSize() * getZoomFactor(scale);
        Rect tileRect = new Rect(tile.col * size, tile.row * size, (tile.col + 1) * size, (tile.row + 1) * size);
        return Rect.intersects(tileRect, getVisibleRect());
    }

    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        width = w;
        height = h;
        invalidateView(true);
    }

    /** Map units per screen pixel at the current scale and zoom. */
    private float unitsPerPixel() {
        float density = parameter != null ? parameter.getTileSizeDensity() : 1f;
        return getZoomFactor(scale) * 100f / (zoom * density);
    }

    private int baseX() {
        return centerX - (int) (width / 2f * unitsPerPixel());
    }

    private int baseY() {
        return centerY - (int) (height / 2f * unitsPerPixel());
    }

    /** The map area that the view shows, in map coordinates. */
    public Rect getVisibleRect() {
        float units = unitsPerPixel();
        int left = baseX();
        int top = baseY();
        return new Rect(left, top, left + (int) (width * units), top + (int) (height * units));
    }

    public boolean isPointVisible(int x, int y) {
        return getVisibleRect().contains(x, y);
    }

    /** Screen position of a map point, for a view whose top left shows (baseX, baseY). */
    public Point toMapOffset(int x, int y, int baseX, int baseY, int level, int percent) {
        float density = parameter != null ? parameter.getTileSizeDensity() : 1f;
        float pixels = percent * density / (100f * getZoomFactor(level));
        return new Point((int) ((x - baseX) * pixels), (int) ((y - baseY) * pixels));
    }

    /** Screen position of a map point in the current view. */
    public Point getDisplayOffset(int x, int y) {
        return toMapOffset(x, y, baseX(), baseY(), scale, zoom);
    }

    public boolean onTouchEvent(MotionEvent event) {
        int slop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                tapCandidate = true;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getX() - downX) > slop || Math.abs(event.getY() - downY) > slop) {
                    tapCandidate = false;
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (tapCandidate && mapListener != null && parameter != null) {
                    float units = unitsPerPixel();
                    int x = (int) event.getX();
                    int y = (int) event.getY();
                    mapListener.onSingleTap(this, baseX() + (int) (x * units), baseY() + (int) (y * units), x, y);
                }
                tapCandidate = false;
                return true;
            default:
                tapCandidate = false;
                return false;
        }
    }

    /** Fills the background and lets the listener draw its overlays over the visible area. */
    public void onDraw(Canvas canvas) {
        if (parameter == null) {
            drawListener.onDrewMap(false);
            return;
        }
        canvas.drawColor(parameter.getBgColor());
        Rect visible = getVisibleRect();
        drawListener.onDrawAfterDrawMap(canvas, false, parameter, scale, zoom, visible.left, visible.top,
                visible.left, visible.top, visible.right, visible.bottom);
        drawListener.onDrewMap(true);
    }

    boolean isSurfaceView() {
        return view instanceof SurfaceView;
    }

    View getView() {
        return view;
    }

    Context getContext() {
        return view.getContext();
    }

    void postOnMainThread(Runnable runnable) {
        mainHandler.post(runnable);
    }

    void invalidateView(boolean force) {
        if (drawListener instanceof MapInvalidateListener) {
            ((MapInvalidateListener) drawListener).onInvalidate();
        } else {
            view.postInvalidate();
        }
    }
}
