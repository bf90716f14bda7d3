/*
 * Map layer that draws MapOverlay objects in screen space and routes touches to them. Each frame,
 * drawLayer first releases GL resources of overlays queued by removeOverlay, then keeps the
 * overlays that are in zoom range, placed, inside the draw area and not hidden by floor, gives
 * each its projected client position, sorts them by z-order and draws them with alpha blending.
 * The sorted list is kept for handleLayerTouch, which tries the topmost overlay first. Overlay
 * lists are changed and read under the layer's lock.
 */
package app.map.overlay;

import android.content.Context;
import android.graphics.RectF;

import com.sysazo.components.common.location.NTFloorData;
import com.sysazo.components.map3.config.NTMapDataType;
import com.sysazo.components.map3.render.internal.NTTouchEvent;
import com.sysazo.components.map3.render.layer.internal.math.NTVector2;
import com.sysazo.components.map3.render.ndk.NTNvCamera;

import app.map2.FrameTickListener;
import app.map2.MapGLCamera;
import app.map2.MapRenderContext;
import app.mapcontrol.MapViewController;
import render.layer.BaseMapLayer;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

import javax.microedition.khronos.opengles.GL11;

/**
 * 地図ポップアップの表示レイヤー.
 * 
 */
public class OverlayLayer extends BaseMapLayer {

    /** NULLフロアデータ. */
    private static final NTFloorData NO_FLOOR = new NTFloorData();

    /** Glのレイヤ. */
    private final MapViewController surface;

    /** Context. */
    private Context context;

    /** カメラ. */
    private NTNvCamera camera;

    /** フレーム更新リスナー. */
    private FrameTickListener renderer;

    /** 表示中のフロア. */
    private NTFloorData currentFloor;

    /** 地図重畳表示オブジェクトリスト. */
    private List<MapOverlay> overlays;

    /** 表示対象の地図重畳表示オブジェクトリスト. */
    private List<MapOverlay> visibleOverlays;

    /**
     * 削除対象.
     */
    private List<MapOverlay> pendingRemovals;

    /**
     * Zオーダー.
     * 
     */
    private Comparator<MapOverlay> zOrderComparator = new Comparator<MapOverlay>() {
        /** {@inheritDoc} */
        @Override
        public int compare(final MapOverlay object1, final MapOverlay object2) {
            // Ascending order puts a higher priority later in the draw, on top; e.g. priority 1
            // against 0 returns 1.
            if (object1.getPriority() > object2.getPriority()) {
                return 1;
            } else if (object1.getPriority() < object2.getPriority()) {
                return -1;
            }

            // At equal priority, overlays on the current floor go above off-floor ones;
            // currentFloor is set in drawVisibleOverlays just before sorting.
            if (object1.isOnFloor(currentFloor) && !object2.isOnFloor(currentFloor)) {
                return 1;
            } else if (!object1.isOnFloor(currentFloor) && object2.isOnFloor(currentFloor)) {
                return -1;
            }

            // Last tie-break is client y: a larger y sorts later and is drawn over a smaller one.
            final float objlat1 = object1.getPosition().y;
            final float objlat2 = object2.getPosition().y;

            if (objlat1 > objlat2) {
                return 1;
            } else if (objlat1 == objlat2) {
                return 0;
            }

            return -1;
        }
    };

    /**
     * コンストラクタ.
     * 
     * @param context Context
     * @param renderContext 描画のコンテキスト.
     * @param renderer フレーム更新リスナー.
     */
    public OverlayLayer(Context context, final MapRenderContext renderContext, final FrameTickListener renderer) {
        super(renderContext);

        this.context = context;
        this.renderer = renderer;

        surface = renderContext.getLayerSet();

        camera = new NTNvCamera();

        currentFloor = NO_FLOOR;

        // The overlay and removal lists are synchronized wrappers; visibleOverlays is a plain list
        // touched only inside the synchronized drawLayer and handleLayerTouch.
        overlays = Collections.synchronizedList(new LinkedList<MapOverlay>());
        pendingRemovals = Collections.synchronizedList(new LinkedList<MapOverlay>());
        visibleOverlays = new LinkedList<MapOverlay>();
    }

    @Override
    public void draw(GL11 gl) {
    }

    /**
     * 可視オーバーレイを描画.
     * @param gl GL
     * @param renderContext 描画コンテキスト
     */
    private void drawVisibleOverlays(final GL11 gl, final MapRenderContext renderContext) {
        // 可視のオーバーレイを取得.
        final MapGLCamera mapGlCamera = renderContext.getGLCamera();
        final float zoomLevel = mapGlCamera.getTileZoomLevel();
        currentFloor = renderContext.getFloorData();
        if (currentFloor == null) {
            currentFloor = NO_FLOOR;
        }

        visibleOverlays.clear();
        NTVector2 convert = new NTVector2();
        final RectF drawArea = mapGlCamera.getDrawArea();
        for (final MapOverlay overlay : overlays) {
            if (!overlay.isInZoomRange(zoomLevel)) {
                continue;
            }

            final int lat = overlay.getLatitudeMillSec();
            final int lon = overlay.getLongitudeMillSec();
            // Skips overlays still at INVALID_LOCATION, which were never given a location.
            if (lat == Integer.MIN_VALUE || lon == Integer.MIN_VALUE) {
                continue;
            }

            mapGlCamera.worldToClient(lat, lon, convert);
            // As && binds tighter than ||, an overlay is skipped if it projects outside the draw
            // area, or if it is off the current floor and its display type is INVISIBLE.
            if (!drawArea.contains(convert.x, convert.y)
                    || !overlay.isOnFloor(renderContext.getFloorData())
                    && overlay.getFloorDisplayType() == NTMapDataType.NTFloorDisplayType.INVISIBLE) {
                continue;
            }

            // Stored before sorting, because the comparator orders by the y read back through
            // getPosition.
            overlay.setScreenPosition(convert);

            visibleOverlays.add(overlay);
        }

        // Collections.sort throws IllegalArgumentException when it detects an inconsistent
        // comparator; the exception is swallowed and the frame is drawn in whatever order the list
        // then holds.
        try {
            // Zオーダーでソート.
            Collections.sort(this.visibleOverlays, zOrderComparator);
        } catch (IllegalArgumentException e) {
            // 比較結果の不整合による例外は無視する.
        }

        // アルファブレンドを設定する.
        gl.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);

        // オーバーレイの描画.
        for (final MapOverlay overlay : visibleOverlays) {
            // The list is in z-order, so later overlays cover earlier ones; all are drawn under
            // source-alpha blending, which is switched to GL_ONE source blending after the loop.
            overlay.draw(gl, renderContext);
        }

        // ブレンド設定を戻す.
        gl.glBlendFunc(GL11.GL_ONE, GL11.GL_ONE_MINUS_SRC_ALPHA);

    }

    @Override
    protected synchronized void drawLayer(GL11 gl, final MapRenderContext renderContext) {
        final MapGLCamera mapGlCamera = renderContext.getGLCamera();

        // 削除処理.
        for (final MapOverlay overlayToRemove : pendingRemovals) {
            // Releases happen here because they need the render thread's GL11; removeOverlay only
            // queues the overlay.
            overlayToRemove.releaseResources(gl);
        }
        pendingRemovals.clear();

        if (overlays.size() == 0) {
            // Clearing the visible list keeps handleLayerTouch from hitting overlays that are no
            // longer held.
            visibleOverlays.clear();
            return;
        }

        // Overlays are drawn with an orthographic projection in client coordinates; the
        // perspective projection is set again after drawing.
        mapGlCamera.setProjectionOrtho2D();
        final float clientWidth = mapGlCamera.getClientWidth();
        final float clientHeight = mapGlCamera.getClientHeight();
        camera.set(mapGlCamera);
        // camera takes the GL camera's state with the client size enlarged by 5%, e.g. 1080x1920
        // becomes 1134x2016.
        camera.setClientSize(clientWidth * 1.05f, clientHeight * 1.05f);

        drawVisibleOverlays(gl, renderContext);

        mapGlCamera.setProjectionPerspective();
    }

    @Override
    protected synchronized boolean handleLayerTouch(final NTTouchEvent evt) {
        // タッチ判定は表示の優先度に従う.
        final ListIterator<MapOverlay> iter = visibleOverlays.listIterator(visibleOverlays.size());
        // Walks the last drawn z-order from its end, so the topmost overlay gets the touch first
        // and the first one that consumes it wins.
        while (iter.hasPrevious()) {
            final MapOverlay overlay = iter.previous();
            if (overlay.onTouchEvent(evt)) {
                return true;
            }
        }
        return false;
    }

    /**
     * オーバーレイを追加する.
     * 
     * @param overlay オーバーレイ
     */
    public synchronized void addOverlay(final MapOverlay overlay) {
        // Turns every status change of the overlay into a layer redraw; adding the same overlay
        // twice leaves two entries in the list.
        overlay.setChangeListener(new MapOverlay.ChangeListener() {
            public void onChangeStatus() {
                OverlayLayer.this.requestRedraw();
            }
        });
        overlays.add(overlay);
        super.requestRedraw();
    }

    /**
     * オーバーレイを削除する.
     * 
     * @param overlay オーバーレイ
     */
    public synchronized void removeOverlay(final MapOverlay overlay) {
        // Overlays not held are ignored; held ones are queued so their textures are released on
        // the next drawLayer.
        if (!overlays.remove(overlay)) {
            return;
        }
        pendingRemovals.add(overlay);
        requestRedraw();
    }

    @Override
    public void onDestroy() {
        camera.destroy();
    }

    @Override
    public synchronized void onUnload() {
        // Resets the view textures of held overlays and of those still awaiting release.
        for (MapOverlay overlay : overlays) {
            overlay.reset();
        }
        for (MapOverlay overlay : pendingRemovals) {
            overlay.reset();
        }
    }
}
