/*
 * Map layer that shows a scale bar. It keeps one ScaleBarItem per preset distance, sorted by
 * getDistance().b() from largest to smallest, and on each draw it shows the first item whose bar
 * length fits the drawer's range. When none fits, getScaleFor builds a fallback entry and a single
 * currentItem is made for it. Textures are created lazily on the GL thread. items, pendingItems
 * and currentItem are touched only under the lock on items, which rebuildItems, drawForView,
 * getScaleFor and onUnload share.
 */
package scalebar;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.config.NTMapDataType;
import com.sysazo.components.map3.render.internal.NTTouchEvent;
import com.sysazo.components.map3.type.NTDistance;
import com.sysazo.components.map3.type.DistanceEntry;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.microedition.khronos.opengles.GL11;

import app.map2.MapGLCamera;
import app.map2.MapRenderContext;
import render.layer.BaseMapLayer;

public class ScaleBarLayer extends BaseMapLayer {
    /**
     * The items built from these are sorted in rebuildItems, so the order here does not matter.
     */
    private final NTDistance[] distances = {
        new NTDistance(new BigDecimal(2000), NTDistance.NTDistanceUnit.KILOMETER),
        new NTDistance(new BigDecimal(1000), NTDistance.NTDistanceUnit.KILOMETER),
        new NTDistance(new BigDecimal(500), NTDistance.NTDistanceUnit.KILOMETER),
        new NTDistance(new BigDecimal(200), NTDistance.NTDistanceUnit.KILOMETER),
        new NTDistance(new BigDecimal(100), NTDistance.NTDistanceUnit.KILOMETER),
        new NTDistance(new BigDecimal(50), NTDistance.NTDistanceUnit.KILOMETER),
        new NTDistance(new BigDecimal(20), NTDistance.NTDistanceUnit.KILOMETER),
        new NTDistance(new BigDecimal(10), NTDistance.NTDistanceUnit.KILOMETER),
        new NTDistance(new BigDecimal(5), NTDistance.NTDistanceUnit.KILOMETER),
        new NTDistance(new BigDecimal(2), NTDistance.NTDistanceUnit.KILOMETER),
        new NTDistance(new BigDecimal(1), NTDistance.NTDistanceUnit.KILOMETER),
        new NTDistance(new BigDecimal(500), NTDistance.NTDistanceUnit.METER),
        new NTDistance(new BigDecimal(200), NTDistance.NTDistanceUnit.METER),
        new NTDistance(new BigDecimal(100), NTDistance.NTDistanceUnit.METER),
        new NTDistance(new BigDecimal(50), NTDistance.NTDistanceUnit.METER),
        new NTDistance(new BigDecimal(20), NTDistance.NTDistanceUnit.METER),
        new NTDistance(new BigDecimal(10), NTDistance.NTDistanceUnit.METER),
        new NTDistance(new BigDecimal(5), NTDistance.NTDistanceUnit.METER),
        new NTDistance(new BigDecimal(1), NTDistance.NTDistanceUnit.METER),
    };

    private Context context;
    /** 描画相关アクセッサ */
    private ScaleBarDrawer drawer;

    private List<ScaleBarItem> items = null;
    /**
     * Holds the items replaced by rebuildItems until the next draw runs on the GL thread.
     */
    private List<ScaleBarItem> pendingItems = null;

    /** 対応するZoomレベル以外の描画要素 */
    private ScaleBarItem currentItem = null;
    /**
     * Sorts descending, so dividing by one mpp gives bar lengths that shrink along the list. Both
     * search loops rely on this order.
     */
    private Comparator<ScaleBarItem> comparator = new Comparator<ScaleBarItem>() {
        @Override
        public int compare(ScaleBarItem lhs, ScaleBarItem rhs) {
            if (lhs.getDistance().b() > rhs.getDistance().b()) {
                return -1;
            } else if (lhs.getDistance().b() < rhs.getDistance().b()) {
                return 1;
            }
            return 0;
        }
    };
    /** 文字色 */
    private Paint fillPaint = null;
    /** 文字縁取り色 */
    private Paint strokePaint = null;

    public ScaleBarLayer(Context context, MapRenderContext renderContext) {
        super(renderContext);
        this.context = context;
        drawer = new ScaleBarDrawer(context);
        items = new ArrayList<>();
        pendingItems = new ArrayList<>();
        // Both paints are built once here and reused for every texture.
        fillPaint = drawer.createTextPaint();
        strokePaint = drawer.createStrokePaint(fillPaint);
        rebuildItems(distances);
    }

    /**
     * Empties pendingItems whenever it has entries, then gives a texture to each current item that
     * lacks one. It needs the GL context current, as it has inside drawForView.
     */
    private void drawItems(GL11 gl) {
        if (pendingItems.size() > 0) {
            for (ScaleBarItem item : pendingItems) {
                if (item.hasTexture()) {
                    continue;
                }
                item.deleteTexture(gl);
            }
            pendingItems.clear();
        }
        for (ScaleBarItem item : items) {
            if (item.hasTexture()) {
                continue;
            }
            item.createTexture(gl, fillPaint, strokePaint);
        }
    }

    /**
     * width is the mark length in pixels. The boxes are drawn before the label.
     */
    private void drawItem(GL11 gl, MapGLCamera camera, ScaleBarItem item, float width) {
        RectF barBounds = drawer.computeBarBounds(camera.getClientWidth(), camera.getClientHeight(), item);
        RectF textBounds = drawer.computeTextBounds(barBounds, width);

        // ボックス描画
        drawer.drawBoxes(gl, textBounds);
        // 文字列描画
        PointF pt = drawer.computeTextPosition(barBounds, item);
        item.draw(gl, camera, pt);
    }

    /**
     * Swaps in a fresh sorted list under the lock. Old items keep their textures until the render
     * thread takes them from pendingItems.
     */
    private void rebuildItems(NTDistance[] distances) {
        synchronized (items) {
            // 中身を全削除する
            for (ScaleBarItem item : items) {
                pendingItems.add(item);
            }
            // delete textures in render thread
            items.clear();
            // データを読み直して再構築する
            for (NTDistance d : distances) {
                items.add(new ScaleBarItem(context, d));
            }
            try {
                Collections.sort(items, comparator);
            } catch (IllegalArgumentException e) {}
        }
        // エリア外に追加されても再描画されるようにしておく
        super.requestRedraw();
    }

    /**
     * Scans from the largest distance down and draws the first item in range, using its length as
     * the mark width. For example, with limits 40 and 120 and lengths 300, 150 and 60, the third
     * item is drawn 60 px wide. Otherwise getScaleFor supplies a distance and length, and a new
     * currentItem is built each time this path runs.
     */
    private void drawForView(GL11 gl, MapGLCamera camera) {
        synchronized (items) {
            ScaleBarItem match = null;
            float ratio = 0f;

            drawItems(gl);

            // 対応するZoomレベルの要素を探す
            float mpp = com.sysazo.components.map3.util.GeoUtils.metersPerPixel(
                    camera.getLocation(),
                    camera.getTileZoomLevel(),
                    camera.getTileSize());
            for (ScaleBarItem item : items) {
                ratio = drawer.measureBarRatio(mpp, item);
                if (ratio == -2f || ratio == -1f) {
                    continue;
                }
                match = item;
                break;
            }

            if (match != null) {
                drawItem(gl, camera, match, ratio);
            } else {
                // 対応するZoomレベルの要素がない場合
                DistanceEntry entry = getScaleFor(camera.getLocation(),
                        camera.getTileZoomLevel(),
                        camera.getTileSize());
                if (entry == null) {
                    return;
                }
                // 既存要素削除
                if (currentItem != null) {
                    // The previous fallback texture is deleted before the reference is replaced by
                    // a new item.
                    currentItem.deleteTexture(gl);
                }
                // 作成登録
                currentItem = new ScaleBarItem(context, entry.getDistance());
                if (!currentItem.hasTexture()) {
                    currentItem.createTexture(gl, fillPaint, strokePaint);
                }
                drawItem(gl, camera, currentItem, entry.getValue());
            }
        }
    }

    @Override
    public void draw(GL11 gl) {
        // do nothing
    }

    @Override
    protected void drawLayer(GL11 gl, MapRenderContext context) {
        MapGLCamera camera = context.getGLCamera();
        // The bar is laid out in screen pixels, so the 2D orthographic projection is set for the
        // draw and the perspective projection is restored afterwards.
        camera.setProjectionOrtho2D();
        drawForView(gl, camera);
        camera.setProjectionPerspective();
    }

    @Override
    protected boolean handleLayerTouch(NTTouchEvent event) {
        return false;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        super.requestRedraw();
    }

    /**
     * Returns the first in-range item with its length. A too-long item is skipped unless it is the
     * last one, in which case it is scaled by buildScaleResult. At the first too-short item, the
     * item before it (or the item itself at index 0) is scaled instead. With limits 40 and 120 and
     * lengths 150 then 30, the first item is scaled to a 120 px bar. Returns null only when items
     * is empty.
     */
    public DistanceEntry getScaleFor(NTGeoLocation location, float zoom, float tileSize) {
        final float mpp = com.sysazo.components.map3.util.GeoUtils.metersPerPixel(location, zoom, tileSize);
        float ratio = 0f;
        synchronized (items) {
            ScaleBarItem match = null;
            for (ScaleBarItem item : items) {
                int idx = items.indexOf(item);
                ratio = drawer.measureBarRatio(mpp, item);
                if (ratio == -1f) {
                    if (idx == items.size()-1) {
                        // 範囲内に収まっていない場合は最小値をマッチさせる
                        match = item;
                        return drawer.buildScaleResult(mpp, match);
                    }
                    continue;
                } else if (ratio == -2f) {
                    // 見つからない場合
                    match = (idx >= 1) ? items.get(idx - 1) : item;
                    return drawer.buildScaleResult(mpp, match);
                }
                match = item;
                break;
            }

            if (match == null) {
                return null;
            }
            // 対応する入れ子を返す
            return new DistanceEntry(match.getDistance(), ratio);
        }
    }

    public void setGravity(NTMapDataType.NTGravity gravity) {
        drawer.setGravity(gravity);
        super.requestRedraw();
    }

    /**
     * x and y become the drawer's minimum and maximum bar length in pixels, while setMargin sets
     * the drawer's offset.
     */
    public void setOffset(float x, float y) {
        drawer.setBarRange(x, y);
        super.requestRedraw();
    }

    public void setMargin(PointF ptf) {
        drawer.setOffset(ptf);
        super.requestRedraw();
    }

    @Override
    public void onDestroy() {
        // do nothing
    }

    /**
     * Drops texture references without GL calls and forgets the pending and current items.
     * hasTexture then returns false, so the next drawForView recreates each texture.
     */
    @Override
    public void onUnload() {
        synchronized (items) {
            pendingItems.clear();
            for (ScaleBarItem item : items) {
                item.clearTexture();
            }
            if (currentItem != null) {
                currentItem.clearTexture();
                currentItem = null;
            }
        }
    }
}
