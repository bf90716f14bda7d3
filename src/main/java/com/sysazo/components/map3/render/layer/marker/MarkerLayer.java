/*
 * Holds the map's markers and draws them once per frame in drawLayer. drawLayer clears the callout
 * overlap list and disposes markers queued by removeMarker. If any markers remain, it switches to
 * a 2D projection and calls renderMarkers. renderMarkers filters markers by coordinates, view
 * area, zoom and floor. It sorts them once to place their callouts in rectList without overlap,
 * then sorts them again into draw order and renders them. Touches walk that final order backwards.
 * The status listener set in addMarker converts coordinates through the map view controller and
 * reports a callout as culled when its marker is not in rectList.
 */
package com.sysazo.components.map3.render.layer.marker;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;

import com.sysazo.components.common.location.NTFloorData;
import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.config.NTMapDataType;
import com.sysazo.components.map3.render.internal.NTTouchEvent;
import com.sysazo.components.map3.render.layer.internal.math.NTVector2;
import com.sysazo.components.map3.render.ndk.NTNvCamera;
import com.sysazo.components.map3.util.RectList;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

import javax.microedition.khronos.opengles.GL11;

import app.animation.Animation;
import render.layer.BaseMapLayer;
import app.mapcontrol.MapViewController;
import app.mapcontrol.JalraViaController;
import app.map2.MapGLCamera;
import app.map2.MapRenderContext;

public class MarkerLayer extends BaseMapLayer {

    /**
     * Used whenever the render context has no floor, so the comparators never see a null
     * currentFloor.
     */
    private static final NTFloorData DEFAULT_FLOOR = new NTFloorData();

    private final MapViewController mapViewController;

    private final JalraViaController jalraViaController;

    private LocationMarker3 locationMarker;

    /**
     * A copy of the GL camera taken at the start of renderMarkers. renderComparator uses it to
     * project markers into client coordinates.
     */
    private NTNvCamera savedCamera;
    /**
     * A copy of the camera whose client size is 1.2 times the real one. Markers a little past the
     * screen edge still pass isLocationInView.
     */
    private NTNvCamera viewCamera;
    private NTFloorData currentFloor;

    private List<AbstractMarker> markers;
    private List<AbstractMarker> removedMarkers;
    /**
     * Rebuilt in every renderMarkers call and read by handleLayerTouch. Both methods run under the
     * layer's lock, since drawLayer is synchronized.
     */
    private List<AbstractMarker> visibleMarkers;
    /**
     * Cleared at the start of each drawLayer. It holds the callout rects placed this frame, each
     * with its marker as data.
     */
    private RectList rectList;

    private Context context;

    public MarkerLayer(Context context, MapRenderContext renderContext) {
        super(renderContext);
        this.context = context;
        mapViewController = renderContext.getLayerSet();
        jalraViaController = renderContext.getOverlayLayer();
        viewCamera = new NTNvCamera();
        savedCamera = new NTNvCamera();
        currentFloor = DEFAULT_FLOOR;
        markers = Collections.synchronizedList(new LinkedList<AbstractMarker>());
        removedMarkers = Collections.synchronizedList(new LinkedList<AbstractMarker>());
        visibleMarkers = new LinkedList<AbstractMarker>();
        rectList = new RectList(128 * 2);
    }

    /**
     * Sets the order in which callouts claim space, and earlier markers win. A dragged marker
     * comes first, then the higher priority (5 before 3), then a marker on the current floor, then
     * the lower culling-type order, then a marker that is not culled.
     */
    private final Comparator<AbstractMarker> calloutComparator = new Comparator<AbstractMarker>() {
        @Override
        public int compare(AbstractMarker lhs, AbstractMarker rhs) {
            if (lhs.isMarkerDragging()) {
                return -1;
            }
            if (rhs.isMarkerDragging()) {
                return 1;
            }

            if (lhs.getPriority() > rhs.getPriority()) {
                return -1;
            }
            if (lhs.getPriority() < rhs.getPriority()) {
                return 1;
            }

            // 表示フロアとの比較
            if (lhs.isSameFloor(currentFloor) && !rhs.isSameFloor(currentFloor)) {
                return -1;
            }
            if (!lhs.isSameFloor(currentFloor) && rhs.isSameFloor(currentFloor)) {
                return 1;
            }

            // マーカーの状態をみる
            if (lhs.getCalloutCullingType() != rhs.getCalloutCullingType()) {
                return lhs.getCalloutCullingType().order - rhs.getCalloutCullingType().order;
            }
            if (!lhs.isCalloutCulled() && rhs.isCalloutCulled()) {
                return -1;
            }
            if (lhs.isCalloutCulled() && !rhs.isCalloutCulled()) {
                return 1;
            }

            return 0;
        }
    };

    /**
     * Sets ascending draw order, roughly the reverse of calloutComparator, so later markers paint
     * on top. A dragged marker comes last, then the higher priority, then a marker on the current
     * floor, then the larger screen y. For example, y 120 against y 300 gives -1, so the upper
     * marker is drawn first and the lower one overlaps it.
     */
    private final Comparator<AbstractMarker> renderComparator = new Comparator<AbstractMarker>() {

        /**
         * マーカーをスクリーン座標に変換したときの座標を取得します.
         * @param marker マーカー
         * @return スクリーン座標
         */
        private NTVector2 toScreenVector(AbstractMarker marker) {
            // Projected markers hold ground coordinates set by worldToGround in renderMarkers.
            // They must pass through groundToClient before their y can be compared with the client
            // y of an unprojected marker.
            if (marker.isProjectionEnabled()) {
                // 投影状態であればベクトルを作成
                PointF vec = savedCamera.groundToClient(marker.getPosition());
                return new NTVector2(vec.x, vec.y);
            } else {
                // 投影状態でなければ位置情報をそのまま返す
                return marker.getPosition();
            }
        }

        @Override
        public int compare(AbstractMarker lhs, AbstractMarker rhs) {
            if (lhs.isMarkerDragging()) {
                return 1;
            }
            if (rhs.isMarkerDragging()) {
                return -1;
            }

            if (lhs.getPriority() > rhs.getPriority()) {
                return 1;
            }
            if (lhs.getPriority() < rhs.getPriority()) {
                return -1;
            }

            // 表示フロアとの比較
            if (lhs.isSameFloor(currentFloor) && !rhs.isSameFloor(currentFloor)) {
                return 1;
            }
            if (!lhs.isSameFloor(currentFloor) && rhs.isSameFloor(currentFloor)) {
                return -1;
            }

            // Y座標で比較
            float lhsY;
            float rhsY;
            // When both markers use the same mode, their stored y values share one coordinate
            // space and are compared directly.
            if (lhs.isProjectionEnabled() == rhs.isProjectionEnabled()) {
                lhsY = lhs.getPosition().y;
                rhsY = rhs.getPosition().y;
            } else {
                lhsY = toScreenVector(lhs).y;
                rhsY = toScreenVector(rhs).y;
            }
            return (lhsY > rhsY) ? 1 : (lhsY == rhsY) ? 0 : -1;
        }
    };

    /**
     * Left empty. This layer paints in drawLayer.
     */
    @Override
    public void draw(GL11 gl) {
    }

    /**
     * Registers the marker's callout rect in rectList. A marker whose rect never gets in is
     * reported culled by isCalloutCulled. Culling types other than the two below never enter
     * rectList.
     */
    private void renderCallout(GL11 gl, MapGLCamera camera, AbstractMarker marker) {
        final RectF rect = marker.getCalloutRect();

        switch (marker.getCalloutCullingType()) {
            // A single attempt. If the rect collides, the marker stays out of rectList and
            // isCalloutCulled reports it as culled.
            case OVERLAP:
                // まずは普通にバッティングチェック
                rectList.addNonOverlappingRectWithData(rect, marker);
                break;

            case FLEXIBLE_OVERLAP:
                // できるだけ表示する考慮型
                final boolean isOK = rectList.addNonOverlappingRectWithData(rect, marker);
                if (!isOK) {
                    // Tries every NTPosition except OVER, in declared order, and stops at the
                    // first position that fits. If none fits, the marker keeps the last position
                    // tried and counts as culled.
                    for (final NTMapDataType.NTPosition pos : NTMapDataType.NTPosition.values()) {
                        if (pos == NTMapDataType.NTPosition.OVER) {
                            continue;
                        }

                        // 表示位置を変えて調べる
                        marker.setRenderCalloutPosition(pos);
                        // The rect is read only after preRenderCallout has run for the new
                        // position.
                        marker.preRenderCallout(gl, camera, marker.isProjectionEnabled());
                        final RectF posRect = marker.getCalloutRect();

                        final boolean isShide = rectList.addNonOverlappingRectWithData(posRect, marker);
                        if (isShide) {
                            // 表示可能
                            break;
                        }
                    }
                }
                break;

            default:
                break;
        }
    }

    private void renderMarkers(GL11 gl, MapRenderContext renderContext) {
        NTNvCamera camera = renderContext.getGLCamera();
        // The snapshot is taken here, before either sort, because renderComparator reads
        // savedCamera.
        savedCamera.set(camera);
        float zoom = camera.getTileZoomLevel();
        // currentFloor is set before sorting because both comparators read it. The floor filter
        // below reads renderContext.getFloorData() directly instead.
        currentFloor = renderContext.getFloorData();
        if (currentFloor == null) {
            currentFloor = DEFAULT_FLOOR;
        }

        // 描画するマーカーの抽出
        visibleMarkers.clear();
        NTVector2 marker_pos = new NTVector2();
        for (AbstractMarker marker : markers) {
            // updateInternal runs for every marker, including those skipped below.
            marker.updateInternal(renderContext);

            //変換後の座標を取得
            NTGeoLocation location = viewCamera.convertOutNormalizedLocation(
                    new NTGeoLocation(marker.getMarkerLatitude(), marker.getMarkerLongitude()));

            int mLat = location.getLatitudeMillSec();
            int mLon = location.getLongitudeMillSec();

            // 正しく座標が設定されているかチェック
            if (mLat == Integer.MIN_VALUE || mLon == Integer.MIN_VALUE) {
                continue;
            }

            // ドラッグ中マーカーの描画
            if (marker.isMarkerDragging()) {
                visibleMarkers.add(marker);
                continue;
            }

            // 描画範囲内の判定
            if (!viewCamera.isLocationInView(mLat, mLon)) {
                // 表示範囲外なので処理しない
                continue;
            } else if (!marker.isValidZoom(zoom)) {
                // ズーム範囲外なので処理しない
                continue;
            } else if (!marker.isSameFloor(renderContext.getFloorData()) && marker.getFloorOutsideDisplayType() == NTMapDataType.NTFloorDisplayType.INVISIBLE) {
                // フロア範囲外(さらに範囲外表示がInvisible)なので処理しない
                continue;
            }

            // 投影されていた場合、マーカーの位置も射影してあげる
            if (marker.isProjectionEnabled()) {
                camera.worldToGround(mLat, mLon, marker_pos);
            } else {
                camera.worldToClient(mLat, mLon, marker_pos);
            }
            marker.setPosition(marker_pos);

            // 描画するマーカーとして登録
            visibleMarkers.add(marker);
        }

        // マーカーの描画用途にソート
        try {
            // On IllegalArgumentException, such as from an inconsistent comparison, the sort
            // leaves the list in its earlier order and drawing goes on.
            Collections.sort(visibleMarkers, calloutComparator);
        } catch (IllegalArgumentException e) {
            // ソートに失敗した場合はそのままの順序で続行する
        }

        // 描画前処理とCalloutの重なり判定
        for (AbstractMarker marker : visibleMarkers) {
            marker.preRender(gl, renderContext);

            // Calloutの描画を行うか
            if (!marker.isShowCallout()) {
                continue;
            }

            renderCallout(gl, renderContext.getGLCamera(), marker);
        }

        // マーカーの描画順用途にソート
        try {
            // This final order is also the one handleLayerTouch walks from the end.
            Collections.sort(visibleMarkers, renderComparator);
        } catch (IllegalArgumentException e) {
            // ソートに失敗した場合はそのままの順序で続行する
        }

        // Markers are drawn with straight-alpha blending. Afterwards blending is set to (GL_ONE,
        // GL_ONE_MINUS_SRC_ALPHA), the form used for premultiplied colors.
        gl.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);

        // 描画
        for (AbstractMarker marker : visibleMarkers) {
            marker.render(gl, renderContext);
        }

        gl.glBlendFunc(GL11.GL_ONE, GL11.GL_ONE_MINUS_SRC_ALPHA);
    }

    @Override
    protected synchronized void drawLayer(GL11 gl, MapRenderContext renderContext) {
        MapGLCamera camera = renderContext.getGLCamera();

        // overlap判定用のリストをリセット
        rectList.clear();

        // 削除保留しているマーカーの解放
        for (AbstractMarker marker : removedMarkers) {
            marker.dispose(gl);
        }
        removedMarkers.clear();

        // With no markers, visibleMarkers is emptied so touches find nothing, and the projection
        // is left unchanged.
        if (markers.isEmpty()) {
            // 表示リストも一応リセット
            visibleMarkers.clear();
            return;
        }

        // The 2D orthographic projection is active only around renderMarkers and is switched back
        // to perspective afterwards.
        camera.setProjectionOrtho2D();
        float clientWidth = camera.getClientWidth();
        float clientHeight = camera.getClientHeight();
        viewCamera.set(camera);
        // For example, a 1080x1920 client becomes 1296x2304.
        viewCamera.setClientSize(clientWidth * 1.2f, clientHeight * 1.2f);
        renderMarkers(gl, renderContext);
        camera.setProjectionPerspective();
    }

    @Override
    protected synchronized boolean handleLayerTouch(NTTouchEvent event) {
        // The screen position is converted to map coordinates once. Each marker gets both the raw
        // event and the converted one.
        PointF pointFCurrent = mapViewController.screenToMap(event.getPosition());
        NTVector2 current = new NTVector2(pointFCurrent.x, pointFCurrent.y);
        NTTouchEvent typeEvent = new NTTouchEvent(current, event.getType());
        // Walking backwards tests the marker drawn last, the one on top, first. The first marker
        // or callout that handles the touch ends the search.
        for (ListIterator<AbstractMarker> it = visibleMarkers.listIterator(visibleMarkers.size()); it.hasPrevious(); ) {
            AbstractMarker marker = it.previous();
            if (marker.touchMarkerEvent(event, typeEvent)) {
                return true;
            }
            if (marker.touchCalloutEvent(event)) {
                return true;
            }
        }

        return false;
    }

    /**
     * マーカーの追加
     *
     * @param marker 追加するマーカー
     */
    public synchronized void addMarker(AbstractMarker marker) {
        // A null marker is ignored. A marker added twice is listed twice.
        if (marker == null) {
            return;
        }

        // Any listener the marker already had is replaced. removeMarker sets it back to null.
        marker.setOnMarkerStatusListener(new AbstractMarker.MarkerStatusListener() {
            @Override
            public PointF toScreenPoint(NTGeoLocation location) {
                return mapViewController.geoToScreen(location);
            }

            @Override
            public NTGeoLocation toGeoLocation(PointF point) {
                return mapViewController.screenToGeo(point);
            }

            @Override
            public boolean isDropAccepted(float x, float y) {
                return mapViewController.isPointVisible(x, y);
            }

            @Override
            public void onChangeStatus() {
                MarkerLayer.super.requestRedraw();
            }

            @Override
            public float getMinZoomLevel() {
                return mapViewController.getMinZoomLevel();
            }

            @Override
            public float getMaxZoomLevel() {
                return mapViewController.getMaxZoomLevel();
            }

            @Override
            public boolean isCalloutCulled(AbstractMarker marker) {
                // オーバーラップしているかチェック
                return !rectList.containsData(marker);
            }

            @Override
            public void startAnimation(Animation animation) {
                mapViewController.setCameraListener(animation);
            }
        });
        markers.add(marker);
        super.requestRedraw();
    }

    @Override
    public void onDestroy() {
        // Releases the native cameras. The layer should not draw after this.
        viewCamera.destroy();
        savedCamera.destroy();
    }

    @Override
    public synchronized void onUnload() {
        // Markers still waiting for disposal are unloaded too.
        for (AbstractMarker marker : markers) {
            marker.onUnload();
        }
        for (AbstractMarker marker : removedMarkers) {
            marker.onUnload();
        }
    }

    /**
     * {@link LocationMarker3}の座標を取得します.
     *
     * @return {@link LocationMarker3}が存在する場合はその座標を返す。なければnull
     */
    public NTGeoLocation getLocationMarkerLocation() {
        // The field is read once into a local, so the null check and the call see the same marker
        // even if setLocationMarker runs between them.
        final AbstractMarker locationMarker = this.locationMarker;
        if (locationMarker == null) {
            return null;
        }

        return locationMarker.getMarkerLocation();
    }

    /**
     * マーカーの削除
     *
     * @param marker 削除するマーカー
     */
    public synchronized void removeMarker(AbstractMarker marker) {
        // A marker that is not listed, or null, is a no-op. Its listener is cleared now, and
        // disposal waits for the next drawLayer.
        if (!markers.remove(marker)) {
            return;
        }
        marker.setOnMarkerStatusListener(null);
        removedMarkers.add(marker);
        super.requestRedraw();
    }

    /**
     * {@link LocationMarker3}の取得
     *
     * @return LocationMarker3。なければnull
     */
    public LocationMarker3 getLocationMarker() {
        return locationMarker;
    }

    /**
     * 現在地表示に使⽤するマーカーの設定
     *
     * @param locationMarker 現在地マーカー
     */
    public void setLocationMarker(LocationMarker3 locationMarker) {
        // The old marker is queued for disposal before the new one is added. Passing null only
        // removes the current one.
        if (this.locationMarker != null) {
            removeMarker(this.locationMarker);
        }
        this.locationMarker = locationMarker;
        if (locationMarker == null) {
            return;
        }
        addMarker(this.locationMarker);
    }

    /**
     * {@link LocationMarker3}の向きを設定します.
     *
     * @param direction 向き
     */
    public void setLocationDirection(float direction) {
        // Read into a local for the same reason as in getLocationMarkerLocation. With no location
        // marker, the call does nothing.
        final AbstractMarker locationMarker = this.locationMarker;
        if (locationMarker != null) {
            locationMarker.setBaseDirection(direction);
        }
    }

    /**
     * LocationMarkerの座標をセット
     *
     * @param location 座標
     */
    public void setUserLocation(NTGeoLocation location) {
        // With no location marker, the location is dropped.
        final NTAbstractLocationMarker locationMarker = this.locationMarker;
        if (locationMarker != null) {
            locationMarker.setUserLocationPos(location);
        }
    }

}
