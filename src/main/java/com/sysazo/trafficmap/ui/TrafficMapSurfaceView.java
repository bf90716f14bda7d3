/*
 * Draws traffic-map overlays (lines, polylines, circles and selectable SA/PA markers) on top of a
 * tiled map surface, and forwards map zoom, scroll, parameter and tap events to a
 * TrafficMapViewListener. Callers build filtered shape lists in setShapes and setSapa and hand
 * them over under mDrawLock. onDrawAfterDrawMap copies the pending lists into draw-side lists only
 * when they changed, then culls and projects each shape. The SA/PA markers actually drawn are
 * recorded so onSingleTap can hit-test only what is on screen, and optional MapOptionOverlays
 * paint before and after the shapes and get the first chance to handle a tap.
 */
package com.sysazo.trafficmap.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.sysazo.local.audrive.gl.R;
import com.sysazo.tileimagemap.TileImageMapFunction;
import com.sysazo.tileimagemap.TileImageMapListener;
import com.sysazo.tileimagemap.TileImageMapParameter;
import com.sysazo.tileimagemap.TileImageMapSurfaceView;
import com.sysazo.trafficmap.TrafficMapProperty;
import com.sysazo.trafficmap.data.TrafficMapShape;
import com.sysazo.trafficmap.data.json.ConfigJson;
import com.sysazo.trafficmap.data.shape.Shape;
import com.sysazo.trafficmap.data.shape.ShapeCircle;
import com.sysazo.trafficmap.data.shape.ShapeLine;
import com.sysazo.trafficmap.data.shape.ShapePolyline;
import com.sysazo.trafficmap.param.TrafficMapParamManager;
import com.sysazo.trafficmap.param.TrafficMapParameter;
import com.sysazo.trafficmap.util.TrafficMapShapeUtils;

import java.util.ArrayList;
import java.util.List;

public class TrafficMapSurfaceView extends TileImageMapSurfaceView implements TileImageMapListener {

    /**
     * Tap radius in dp; the constructor multiplies it by display density, so on a density-2.0
     * screen a tap counts within 40 px of a marker.
     */
    private static final int SAPA_TAP_RANGE = 20;

    /**
     * Callbacks raised from the map listener methods; every call site checks mListener for null
     * first, so no listener is allowed.
     */
    public interface TrafficMapViewListener {
        public void onMovedTrafficMap();

        public void onChangedTrafficMap(TrafficMapParameter parameter);

        public void onTappedSapaInfo(ShapeCircle circle);
    }

    /**
     * 描画データの同期用オブジェクト
     */
    private static class DrawSyncData {
        /**
         * Marks an update even though the list is now empty, so the next draw also empties
         * mDrawList instead of keeping old shapes.
         */
        void clearList() {
            mList.clear();
            mHasUpdate = true;
        }

        /**
         * Called by the draw pass under mDrawLock; when nothing changed, the current draw list is
         * kept and no copy is made.
         */
        void copyToDrawList() {
            if (mHasUpdate) {
                mDrawList.clear();
                if (!mList.isEmpty()) {
                    mDrawList.addAll(mList);
                }
                mHasUpdate = false;
            }
        }

        /**
         * A null or empty argument leaves mList empty, which clears that layer on the next draw.
         */
        void setList(final List<Shape> list) {
            mList.clear();
            if (list != null && !list.isEmpty()) {
                mList.addAll(list);
            }
            mHasUpdate = true;
        }

        void clearDrewList() {
            mDrewList.clear();
        }

        /**
         * Three lists per layer: mList is written by setters under mDrawLock, mDrawList is the
         * snapshot the draw pass iterates, and mDrewList (used for SA/PA) holds the shapes that
         * passed culling in the last draw.
         */
        final List<Shape> mList = new ArrayList<>();
        final List<Shape> mDrawList = new ArrayList<>();
        final List<Shape> mDrewList = new ArrayList<>();
        boolean mHasUpdate;
    }

    /**
     * サパエリア描画オブジェクト
     */
    private static class DrawSyncSapaData extends DrawSyncData {
        @Override
        void clearList() {
            // Dropping the selection with the list keeps the highlight from being applied to
            // markers loaded later.
            mSelected = null;
            super.clearList();
        }

        /**
         * Matches by id rather than by reference, so a marker rebuilt by setSapa stays highlighted
         * if its id is unchanged.
         */
        boolean isSelected(ShapeCircle shape) {
            if (mSelected != null) {
                return mSelected.getId().equals(shape.getId());
            }
            return false;
        }

        /**
         * Passing null clears the selection; setting mHasUpdate makes the next draw pass go
         * through the copy step even though the list itself did not change.
         */
        void selected(ShapeCircle shape) {
            mSelected = shape;
            mHasUpdate = true;
        }

        /**
         * 選択中のサパデータ
         */
        ShapeCircle mSelected;
    }

    private final DrawSyncData mDrawLines = new DrawSyncData();

    private final DrawSyncData mDrawCircles = new DrawSyncData();

    private final DrawSyncSapaData mDrawSapas = new DrawSyncSapaData();

    private final Paint mLinePaint = new Paint();

    private final Paint mPolylinePaint = new Paint();

    private final Paint mCirclePaint = new Paint();

    private final Paint mSapaPaint = new Paint();

    /**
     * Guards the hand-off between the setters (mList, mHasUpdate, mSelected) and the copy step in
     * onDrawAfterDrawMap.
     */
    private final Object mDrawLock = new Object();

    /**
     * 道路図のリスナー
     */
    private TrafficMapViewListener mListener;

    private MapOptionOverlays mOptionOverlays;

    private final int mSapaInColor;

    private final int mSapaOutColor;

    private final int mSapaSelectedColor;

    private final float mSapaTapRange;

    /**
     * コンストラクタ
     */
    public TrafficMapSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        final Resources resources = context.getResources();

        mMapFunction.setMinimumZoomPercent(TrafficMapProperty.MAP_ZOOM_MIN);
        mMapFunction.setDoubleTapZoomEnabled(true);
        mMapFunction.setMapListener(this);
        mMapFunction.setDrawOverlay(true);
        mMapFunction.setAnimationDuration(300);
        mSapaPaint.setStyle(Paint.Style.FILL);
        mSapaPaint.setAntiAlias(true);
        mSapaInColor = resources.getColor(R.color.trafficmap_sapa_in_color);
        mSapaOutColor = resources.getColor(R.color.trafficmap_sapa_out_color);
        mSapaSelectedColor = resources.getColor(R.color.trafficmap_sapa_selected_color);
        // Converts the dp tap radius to pixels once, because onSingleTap compares it with
        // display-pixel distances.
        mSapaTapRange = SAPA_TAP_RANGE * resources.getDisplayMetrics().density;
    }

    /**
     * サパ・エリアデータを消去
     */
    public void clearSapa() {
        // The clear happens under the lock and reDraw is called outside it, so the draw pass never
        // waits on the redraw request.
        synchronized (mDrawLock) {
            mDrawSapas.clearList();
        }
        reDraw();
    }

    /**
     * Shapeを消去
     */
    public void clearShape() {
        synchronized (mDrawLock) {
            // Lines and circles are cleared together, matching setShapes, where the circle layer
            // depends on the line layer.
            mDrawLines.clearList();
            mDrawCircles.clearList();
        }
        reDraw();
    }

    @Override
    public void destroy() {
        // Overlays are cleared after the base surface is torn down; the mOptionOverlays reference
        // itself is kept.
        super.destroy();
        if (mOptionOverlays != null) {
            mOptionOverlays.clear();
        }
    }

    /**
     * 現在のマップ矩形で表示されるパラメータリストを取得する
     */

    public ArrayList<TrafficMapParameter> getParameterInDisplayMap(final TrafficMapParamManager paramManager) {
        // Requires a current parameter, since getParameter() is dereferenced without a null check.
        // Results come from every parameter sharing the current area tag.
        final ArrayList<TrafficMapParameter> paramList = paramManager.getParameterList(getParameter().getAreaConfig().getAreaTag());
        // An empty list means the current area tag has no parameters at all, which is treated as
        // invalid state.
        if (paramList.size() <= 0) {
            throw new RuntimeException("Traffic map parameter is illegal.");
        } else if (paramList.size() == 1) {
            // With a single candidate no visibility test is done; it is returned even if its area
            // is off screen.
            return paramList;
        } else {
            ArrayList<TrafficMapParameter> result = null;
            for (final TrafficMapParameter param : paramList) {
                if (isMapRectInDisplay(param.getAreaConfig().getBaseAreaRect())) {
                    if (result == null) {
                        result = new ArrayList<>();
                    }
                    result.add(param);
                }
            }
            // With several candidates and none visible, the caller gets null, not an empty list.
            if (result == null || result.size() == 0) {
                return null;
            } else {
                return result;
            }
        }
    }

    /**
     * マップを基準点へ移動する
     */
    public void moveBasePoint(boolean animation) {
        if (getParameter() == null) {
            return;
        }

        // Any running fling or scroll animation is stopped first so it cannot keep moving the map
        // after the jump to the base point.
        mMapFunction.stopInertiaScroll();
        mMapFunction.stopMovingScroll();

        if (animation) {
            mMapFunction.animateToBase();
        } else {
            mMapFunction.moveToBase();
        }
    }

    /**
     * 指定座標へマップを移動する
     */
    public void movePoint(int interimlevel, int zoompercent, Point drawbasePoint, boolean animation) {
        if (getParameter() == null) {
            return;
        }

        mMapFunction.stopInertiaScroll();
        mMapFunction.stopMovingScroll();

        if (animation) {
            // The first two arguments are packed as the x and y of a Point for the animated path
            // and passed as is to scrollBy for the immediate path.
            mMapFunction.animateScrollTo(new Point(interimlevel, zoompercent), drawbasePoint);
        } else {
            mMapFunction.scrollBy(interimlevel, zoompercent, drawbasePoint);
        }
    }

    /**
     * 同じエリアタグのパラメータが複数あるか否か
     */
    public boolean hasRelativeParameter(final TrafficMapParamManager paramManager) {
        // Like getParameterInDisplayMap, this needs a non-null current parameter.
        return paramManager.getParameterList(getParameter().getAreaConfig().getAreaTag()).size() >= 2;
    }

    /**
     * 同じエリアか否かを確認する
     */
    boolean isEqualArea(final String areaTag) {
        if (!isEnableMap()) {
            return false;
        }
        // TextUtils.equals handles a null areaTag without throwing; it is true only when both
        // strings match.
        return TextUtils.equals(areaTag, getParameter().getAreaConfig().getAreaTag());
    }

    /**
     * マップが画面に表示されるか否かを確認する
     */
    public boolean isMapRectInDisplay(final ConfigJson.AreaRect areaRect) {
        // A missing rectangle counts as not visible.
        if (areaRect == null) {
            return false;
        }
        return isMapRectInDisplay(areaRect.getX1(), areaRect.getY1(), areaRect.getX2(), areaRect.getY2());
    }

    /**
     * マップが画面に表示されるか否かを確認する
     */
    public boolean isMapRectInDisplay(final int x1, final int y1, final int x2, final int y2) {
        // Tests overlap in two passes: any corner of the area visible on screen, then any corner
        // of the visible rect inside the area. For area (0,0)-(100,100) and visible rect
        // (50,50)-(200,200), the corner (100,100) is visible, so the result is true.
        if (mMapFunction.isPointVisible(x1, y1)) {
            return true;
        } else if (mMapFunction.isPointVisible(x1, y2)) {
            return true;
        } else if (mMapFunction.isPointVisible(x2, y1)) {
            return true;
        } else if (mMapFunction.isPointVisible(x2, y2)) {
            return true;
        }

        // Second pass covers an area larger than the screen, where no area corner is visible but
        // every screen corner lies inside the area.
        final Rect displayRect = mMapFunction.getVisibleRect();
        if (isPointInAreaRect(displayRect.left, displayRect.top, x1, y1, x2, y2)) {
            return true;
        } else if (isPointInAreaRect(displayRect.left, displayRect.bottom, x1, y1, x2, y2)) {
            return true;
        } else if (isPointInAreaRect(displayRect.right, displayRect.top, x1, y1, x2, y2)) {
            return true;
        } else if (isPointInAreaRect(displayRect.right, displayRect.bottom, x1, y1, x2, y2)) {
            return true;
        }

        return false;
    }

    /**
     * Rect内の座標が存在するか否かを確認する
     */
    private boolean isPointInAreaRect(final int x, final int y, final int x1, final int y1, final int x2, final int y2) {
        // Bounds are inclusive and assume x1 <= x2 and y1 <= y2; reversed corners make every point
        // test false.
        return x >= x1 && y >= y1 && x <= x2 && y <= y2;
    }

    /**
     * 保持しているパラメータと同一か否か
     */
    public boolean equalParameter(final TrafficMapParameter parameter) {
        // Compares by reference, so an equal but separate parameter object gives false.
        return parameter != null && getParameter() == parameter;
    }

    public TrafficMapParameter getParameter() {
        return (TrafficMapParameter) mMapFunction.getParameter();
    }

    public ShapeCircle getSelectedSapa() {
        // Read without mDrawLock; it returns whatever selectSapa or clearSapa last stored.
        return mDrawSapas.mSelected;
    }

    /**
     * マップが有効化か否かを確認する
     */
    boolean isEnableMap() {
        // The map counts as enabled only when a parameter is set and its area tag is non-empty;
        // the shape setters and isEqualArea rely on this.
        return getParameter() != null && !TextUtils.isEmpty(getParameter().getAreaConfig().getAreaTag());
    }

    @Override
    public void onStartScroll(TileImageMapFunction mapFunction, int x, int y) {

    }

    @Override
    public void onStartMovingScroll(TileImageMapFunction mapFunction, int x, int y) {

    }

    @Override
    public void onStartInertiaScroll(TileImageMapFunction mapFunction, int x, int y) {

    }

    /**
     * マップの拡大・縮小時にリスナーへ通知
     */
    @Override
    public void onChangedZoom(TileImageMapFunction mapFunction, int zoomLevel, int zoomPercentage, TileImageMapFunction.ZoomStatus zoomStatus) {
        // Zoom changes are reported as a move, through the same callback as the end of each scroll
        // kind.
        if (mListener != null) {
            mListener.onMovedTrafficMap();
        }
    }

    @Override
    public void onChangedParameter(TileImageMapFunction mapFunction, TileImageMapParameter parameter) {
        if (mListener != null) {
            // The cast assumes the map function only ever holds TrafficMapParameter instances,
            // which setParameter enforces on this class's side.
            mListener.onChangedTrafficMap((TrafficMapParameter) parameter);
        }
    }

    @Override
    public void onStopScroll(final TileImageMapFunction mapFunction, final int x, final int y) {
        if (mListener != null) {
            mListener.onMovedTrafficMap();
        }
    }

    /**
     * マップスクロール終了時点でリスナーへ通知
     */
    @Override
    public void onStopMovingScroll(TileImageMapFunction mapFunction, int x, int y) {
        if (mListener != null) {
            mListener.onMovedTrafficMap();
        }
    }

    /**
     * フリック操作終了時点でリスナーへ通知
     */
    @Override
    public void onStopInertiaScroll(TileImageMapFunction mapFunction, int x, int y) {
        if (mListener != null) {
            mListener.onMovedTrafficMap();
        }
    }

    /**
     * MapImageTileの描画後でOverlayの表示
     */
    @Override
    public void onDrawAfterDrawMap(Canvas canvas, boolean debugMode, TileImageMapParameter parameter, int baseLevel,
                                   int displayPercentage, int baseX, int baseY, int displayLeft, int displayTop,
                                   int displayRight, int displayBottom) {

        // The flags are checked before locking so frames with no pending change skip the lock; the
        // copy itself runs under mDrawLock so it cannot interleave with a setter.
        if (mDrawLines.mHasUpdate || mDrawCircles.mHasUpdate || mDrawSapas.mHasUpdate) {
            synchronized (mDrawLock) {
                mDrawLines.copyToDrawList();
                mDrawCircles.copyToDrawList();
                mDrawSapas.copyToDrawList();
            }
        }

        final Rect drawRect = new Rect(displayLeft, displayTop, displayRight, displayBottom);
        // Pixel scale for stroke widths and radii: for example 150 percent zoom with tile density
        // 2.0 gives 150 * 2.0 / 100 = 3.0.
        final float scale = displayPercentage * parameter.getTileSizeDensity() / 100f;

        if (mOptionOverlays != null) {
            mOptionOverlays.onDrawBackground(canvas, debugMode, mMapFunction, (TrafficMapParameter) parameter, baseLevel, displayPercentage, baseX, baseY, drawRect, scale);
        }

        // Draw lines
        if (!mDrawLines.mDrawList.isEmpty()) {
            // Entries of any other Shape subtype in the line layer are ignored here.
            for (final Shape shape : mDrawLines.mDrawList) {
                if (shape instanceof ShapeLine) {
                    final ShapeLine line = (ShapeLine) shape;
                    final ShapeLine.DrawLine drawData;
                    try {
                        // A shape whose draw data cannot be produced is logged and skipped, so one
                        // bad shape does not abort the frame.
                        drawData = line.getDrawLine();
                    } catch (Exception e) {
                        e.printStackTrace();
                        continue;
                    }
                    // Culling is done in map coordinates against drawRect: a line is drawn only
                    // when at least one endpoint lies inside it.
                    if (!drawRect.contains(drawData.x1, drawData.y1) && !drawRect.contains(drawData.x2, drawData.y2)) {
                        continue;
                    }
                    final Point point1 = mMapFunction.toMapOffset(drawData.x1, drawData.y1, baseX, baseY, baseLevel, displayPercentage);
                    final Point point2 = mMapFunction.toMapOffset(drawData.x2, drawData.y2, baseX, baseY, baseLevel, displayPercentage);
                    // setShapeDrawPaint configures the paint for this shape and the scale; a false
                    // result means the shape is not drawn.
                    if (TrafficMapShapeUtils.setShapeDrawPaint(shape, mLinePaint, scale, debugMode)) {
                        canvas.drawLine(point1.x, point1.y, point2.x, point2.y, mLinePaint);
                    }
                } else if (shape instanceof ShapePolyline) {
                    final ShapePolyline polyline = (ShapePolyline) shape;
                    final ShapePolyline.DrawPolyline drawPolyline;
                    try {
                        drawPolyline = polyline.getDrawPolyline();
                    } catch (Exception e) {
                        e.printStackTrace();
                        continue;
                    }
                    // 座標が描画範囲に存在するか判定する
                    boolean isDraw = false;
                    // As with single lines, the polyline is kept only if at least one of its
                    // points falls inside drawRect.
                    for (int i = 0; i < drawPolyline.length; i++) {
                        if (drawRect.contains(drawPolyline.xPts[i], drawPolyline.yPts[i])) {
                            isDraw = true;
                            break;
                        }
                    }
                    if (!isDraw) {
                        continue;
                    }

                    // Each segment is packed as x1,y1,x2,y2, so n points take 4(n-1) floats.
                    final float[] points = new float[(drawPolyline.length - 1) * 4];
                    Point prev = null;
                    for (int i = 0; i < drawPolyline.length; i++) {
                        final Point point = mMapFunction.toMapOffset(drawPolyline.xPts[i], drawPolyline.yPts[i], baseX, baseY, baseLevel, displayPercentage);
                        if (prev != null) {
                            // Segment i-1 runs from the previous projected point to this one, so
                            // shared points are written twice, as drawLines expects.
                            points[(i - 1) * 4] = prev.x;
                            points[(i - 1) * 4 + 1] = prev.y;
                            points[(i - 1) * 4 + 2] = point.x;
                            points[(i - 1) * 4 + 3] = point.y;
                        }
                        prev = point;
                    }
                    if (TrafficMapShapeUtils.setShapeDrawPaint(shape, mPolylinePaint, scale, debugMode)) {
                        canvas.drawLines(points, mPolylinePaint);
                    }
                }
            }
        }

        // Draw circles
        if (!mDrawCircles.mDrawList.isEmpty()) {
            for (Shape shape : mDrawCircles.mDrawList) {
                if (shape instanceof ShapeCircle) {
                    final ShapeCircle circle = (ShapeCircle) shape;
                    final ShapeCircle.DrawCircle drawCircle;
                    try {
                        drawCircle = circle.getDrawCircle();
                    } catch (Exception e) {
                        e.printStackTrace();
                        continue;
                    }
                    // Circles are culled by centre only, so a circle whose centre is off screen is
                    // skipped even if its edge would show.
                    if (!drawRect.contains(drawCircle.cx, drawCircle.cy)) {
                        continue;
                    }
                    final Point point = mMapFunction.toMapOffset(drawCircle.cx, drawCircle.cy, baseX, baseY, baseLevel, displayPercentage);
                    if (TrafficMapShapeUtils.setShapeDrawPaint(shape, mCirclePaint, scale, debugMode)) {
                        // The radius is scaled like stroke widths; with r = 4 and scale 3.0 it is
                        // 12 px.
                        canvas.drawCircle(point.x, point.y, drawCircle.r * scale, mCirclePaint);
                    }

                }
            }
        }

        if (!mDrawSapas.mDrawList.isEmpty()) {
            // Locks mDrewList so onSingleTap never iterates it while this pass is rebuilding it.
            synchronized (mDrawSapas.mDrewList) {
            mDrawSapas.clearDrewList();
            for (final Shape shape : mDrawSapas.mDrawList) {
                if (shape instanceof ShapeCircle) {
                    final ShapeCircle circle = (ShapeCircle) shape;
                    final ShapeCircle.DrawCircle drawData;
                    try {
                        drawData = circle.getDrawCircle();
                    } catch (Exception e) {
                        e.printStackTrace();
                        continue;
                    }
                    if (!drawRect.contains(drawData.cx, drawData.cy)) {
                        continue;
                    }
                    final Point point = mMapFunction.toMapOffset(drawData.cx, drawData.cy, baseX, baseY, baseLevel, displayPercentage);
                    // The selection halo is drawn first so the outer and inner rings paint over
                    // it; its radius uses tile density but not zoom, so with r = 4 and density 2.0
                    // it stays 48 px at every zoom.
                    if (mDrawSapas.isSelected(circle)) {
                        mSapaPaint.setColor(mSapaSelectedColor);
                        canvas.drawCircle(point.x, point.y, 6 * drawData.r * parameter.getTileSizeDensity(), mSapaPaint);
                    }
                    mSapaPaint.setColor(mSapaOutColor);
                    // Outer ring at twice the scaled radius, then the inner fill at the scaled
                    // radius; with r = 4 and scale 3.0 these are 24 px and 12 px.
                    canvas.drawCircle(point.x, point.y, 2 * drawData.r * scale, mSapaPaint);
                    mSapaPaint.setColor(mSapaInColor);
                    canvas.drawCircle(point.x, point.y, drawData.r * scale, mSapaPaint);
                    // Only markers that passed culling are recorded, so taps can only hit markers
                    // drawn in this frame.
                    mDrawSapas.mDrewList.add(circle);
                }
            }
            }
        }

        if (mOptionOverlays != null) {
            // Foreground overlays are painted last, above every shape layer.
            mOptionOverlays.onDrawForeground(canvas, debugMode, mMapFunction, (TrafficMapParameter) parameter, baseLevel, displayPercentage, baseX, baseY, drawRect, scale);
        }
    }

    @Override
    public void onSingleTap(TileImageMapFunction function, int offsetX, int offsetY, int x, int y) {
        // Option overlays get the tap first; if one handles it, SA/PA hit-testing is skipped.
        if (mOptionOverlays != null && mOptionOverlays.onTap(function, offsetX, offsetY, x, y)) {
            return;
        }
        // サパ判定
        try {
            // The emptiness check reads the pending list, while the hit test walks the markers
            // drawn in the last frame.
            if (!mDrawSapas.mList.isEmpty()) {
                ShapeCircle hitSapa = null;
                // Starts at the tap radius and shrinks to the nearest hit; with a 40 px range and
                // markers 10 px and 30 px away, the 10 px one wins. On equal distance the later
                // marker in the list wins because of the <= test.
                double distance = mSapaTapRange;
                synchronized (mDrawSapas.mDrewList) {
                for (final Shape shape : mDrawSapas.mDrewList) {
                    final ShapeCircle circle = ShapeCircle.class.cast(shape);
                    final ShapeCircle.DrawCircle drawCircle = circle.getDrawCircle();
                    // Distances are measured in display pixels, matching the density-scaled
                    // mSapaTapRange.
                    final Point point = function.getDisplayOffset(drawCircle.cx, drawCircle.cy);
                    final double tapDistance = Math.sqrt((point.x - x) * (point.x - x) + (point.y - y) * (point.y - y));
                    if (tapDistance <= mSapaTapRange && tapDistance <= distance) {
                        hitSapa = circle;
                        distance = tapDistance;
                    }
                }
                }
                if (hitSapa != null && mListener != null) {
                    mListener.onTappedSapaInfo(hitSapa);
                }
            }
        } catch (Exception e) {
            // タップ判定の失敗は無視する
        }
    }

    public void selectSapa(final ShapeCircle shape) {
        synchronized (mDrawLock) {
            // Under the lock so the selection and mHasUpdate change together before the next draw
            // copies them.
            mDrawSapas.selected(shape);
        }
        reDraw();
    }

    /**
     * サパを画面に設定する
     * 表示中のエリアと異なるエリアのもの、サパ情報を持たないものは配置しない
     * isResetがtrueの場合は渡されたリストを消去する
     */
    public void setSapa(final ArrayList<TrafficMapShape> shapes, final boolean isReset) {
        final ArrayList<Shape> sapaList;
        // If the input is null or empty, or the map is not enabled, sapaList stays null and the
        // SA/PA layer is cleared.
        if (shapes != null && !shapes.isEmpty() && isEnableMap()) {
            sapaList = new ArrayList<>();
            for (final TrafficMapShape trafficMapShape : shapes) {
                final Shape shape = trafficMapShape.getShape();
                // Kept markers must belong to the displayed area, be circles of a SAPA type and
                // carry SA/PA info; what is stored is the result of updateDraw().
                if (isEqualArea(trafficMapShape.getAreaTag()) && shape instanceof ShapeCircle) {
                    final ShapeCircle circle = ShapeCircle.class.cast(shape);
                    if (ShapeCircle.CircleType.SAPA.contains(circle.getType())) {
                        if (circle.getSapaInfo() != null) {
                            sapaList.add(circle.updateDraw());
                        }
                    }
                }
            }
        } else {
            sapaList = null;
        }
        // The filtered list holds its own references, so emptying the caller's list here does not
        // empty the layer.
        if (isReset) {
            if (shapes != null) {
                shapes.clear();
            }
            System.gc();
        }
        synchronized (mDrawLock) {
            mDrawSapas.setList(sapaList);
        }
        reDraw();
    }

    public void setShapes(final ArrayList<TrafficMapShape> line, final ArrayList<TrafficMapShape> circle, boolean isReset) {
        // Evaluated once so the line and circle passes agree even if the parameter changes
        // mid-call.
        boolean enabled = isEnableMap();
        final ArrayList<Shape> shapeLine;
        if (line != null && !line.isEmpty() && enabled) {
            shapeLine = new ArrayList<>();
            for (final TrafficMapShape trafficMapShape : line) {
                final Shape shape = trafficMapShape.getShape();
                // Any non-null shape from the current area is kept; only ShapeLine and
                // ShapePolyline are drawn later.
                if (isEqualArea(trafficMapShape.getAreaTag()) && shape != null) {
                    shapeLine.add(shape.updateDraw());
                }
            }
        } else {
            shapeLine = null;
        }

        ArrayList<Shape> shapeCircle = null;
        // Circles are built only when a line list exists, so empty or missing lines also clear the
        // circle layer.
        if (shapeLine != null && circle != null && !circle.isEmpty() && enabled) {
            shapeCircle = new ArrayList<>();
            for (final TrafficMapShape trafficMapShape : circle) {
                final Shape shape = trafficMapShape.getShape();
                if (isEqualArea(trafficMapShape.getAreaTag()) && shape instanceof ShapeCircle) {
                    final ShapeCircle shapeCircleModel = ShapeCircle.class.cast(shape);
                    // Each circle is checked against the filtered line list, not the raw input.
                    if (TrafficMapShapeUtils.isEnableShapeCircle(shapeCircleModel, shapeLine)) {
                        shapeCircle.add(shapeCircleModel.updateDraw());
                    }
                }
            }
        }

        if (isReset) {
            if (line != null) {
                line.clear();
            }
            if (circle != null) {
                circle.clear();
            }
            System.gc();
        }
        synchronized (mDrawLock) {
            // Both layers are replaced under one lock so a draw never sees new lines paired with
            // old circles.
            mDrawLines.setList(shapeLine);
            mDrawCircles.setList(shapeCircle);
        }
        reDraw();
    }

    public void setOptionOverlays(MapOptionOverlays mapOverlays) {
        // The previous overlays are cleared before being replaced, so they release their content
        // even if the caller keeps a reference.
        if (mOptionOverlays != null) {
            mOptionOverlays.clear();
        }
        mOptionOverlays = mapOverlays;
    }

    public void setParameter(TrafficMapParameter parameter) {
        // Both overloads narrow the accepted type to TrafficMapParameter, which getParameter and
        // the casts in the listener and draw callbacks rely on.
        super.setParameter(parameter);
    }

    public void setParameter(TrafficMapParameter parameter, Point point) {
        super.setParameter(parameter, point);
    }

    public void setTrafficMapViewListener(TrafficMapViewListener listener) {
        // May be null; every notification site checks before calling.
        mListener = listener;
    }
}
