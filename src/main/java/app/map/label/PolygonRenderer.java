/*
 * Draws a list of along-line labels as a GL map layer and keeps their textures in an LRU cache.
 * Callers add or remove labels and change palette, scale, line width, fill or outline through
 * setters that request a redraw; four of the five setters also mark the cache for rebuilding. Each
 * drawLayer frame first disposes textures queued for release and rebuilds if flagged. It then
 * orders labels so those shown last frame come first, and draws each label unless one with
 * matching names was already drawn. It keeps requesting frames while a shown label is unfinished.
 */
package app.map.label;

import android.content.Context;

import app.map2.MapGLCamera;
import app.map2.MapRenderContext;

import app.pool.GlTexture;

import com.sysazo.components.map3.render.internal.NTTouchEvent;
import com.sysazo.components.map3.render.ndk.NTNvPolygonReductor;
import com.sysazo.components.map3.render.ndk.palette.INTNvPalette;
import com.sysazo.components.map3.util.GeoUtils;
import com.sysazo.components.map3.util.NTLruCache;
import com.sysazo.components.map3.util.RectList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.opengles.GL11;

import render.layer.BaseMapLayer;

public class PolygonRenderer extends BaseMapLayer {
    /**
     * Textures keyed by TextureKey, capped at 1024 entries; entries pushed out go to evicted
     * through the listener set in the constructor.
     */
    private NTLruCache<TextureKey, GlTexture> cache;
    private List<AlongLineLabel> items;
    private INTNvPalette palette;

    private boolean fillEnabled;
    private boolean outlineEnabled;
    /**
     * Set by setters whose change invalidates cached textures; drawLayer then empties the cache
     * and resets it to false.
     */
    private boolean needsRebuild;

    private float scale = 1f;
    private float lineWidthDp = 2f;

    private Context context;

    /**
     * Textures that have left the cache and still await dispose(gl); they are released at the
     * start of the next drawLayer, where a GL11 is at hand.
     */
    private final List<GlTexture> evicted = new LinkedList<>();
    private final NTNvPolygonReductor reductor;
    /**
     * Labels drawn in the current frame; visibleFirst reads them during the next frame's sort
     * before they are cleared.
     */
    private List<AlongLineLabel> visibleItems;
    private final RectList startFilter;
    private final RectList endFilter;

    /**
     * Puts labels drawn last frame ahead of the rest and treats all others as equal; because
     * Collections.sort is stable, the order within each group is kept.
     */
    private final Comparator<AlongLineLabel> visibleFirst = new Comparator<AlongLineLabel>() {
        @Override
        public int compare(AlongLineLabel left, AlongLineLabel right) {
            if (visibleItems.contains(left) && !visibleItems.contains(right)) return -1;

            if (!visibleItems.contains(left) && visibleItems.contains(right)) return 1;

            return 0;
        }
    };


    public PolygonRenderer(Context context, MapRenderContext renderContext, NTNvPolygonReductor reductor, RectList startFilter, RectList endFilter) {
        super(renderContext);

        this.context = context;
        this.cache = new NTLruCache<>(1024);
        this.cache.setListener(createEvictionListener());
        this.visibleItems = new ArrayList<>();
        this.items = new ArrayList<>();
        this.needsRebuild = false;
        this.reductor = reductor;
        this.startFilter = startFilter;
        this.endFilter = endFilter;
        this.outlineEnabled = false;
        this.fillEnabled = false;
    }

    @Override
    public void draw(GL11 gl) {
    }


    @Override
    protected synchronized void drawLayer(GL11 gl, MapRenderContext renderContext) {
        MapGLCamera camera = renderContext.getGLCamera();
        // The projection is set before the early returns, so it applies even on frames where
        // nothing is drawn.
        camera.setProjectionPerspective();

        if (items.isEmpty()) return;

        if (palette == null || reductor == null) return;

        // Disposes textures evicted since the last frame; this needs the frame's GL11, which is
        // why evictions are queued rather than disposed in the listener.
        if (!evicted.isEmpty()) {
            releaseEvicted(gl);
        }

        // A flagged rebuild moves every cached texture to the release queue and disposes it, so
        // this frame's draws start with an empty cache.
        if (needsRebuild) {
            releaseCache(gl);
        }

        // sort so that items visible in the last frame are drawn first
        try { Collections.sort(items, visibleFirst); }
        catch(IllegalArgumentException ex) { }

        // Example: if degreesPerPixel returns 1e-5, unitsPerPixel is 1e-5 × 3.6e6 = 36 and
        // visualScale is 1/36 ≈ 0.0278.
        double unitsPerPixel = GeoUtils.degreesPerPixel(camera.getLocation(), camera.getTileZoomLevel(), camera.getTileSize()) * 3.6E06;
        float visualScale = (float)(1.0 / unitsPerPixel);
        // Both filters receive the reductor before any label is drawn this frame.
        startFilter.applyReductor(reductor);
        endFilter.applyReductor(reductor);

        // Cleared only after sorting, because visibleFirst reads last frame's entries.
        visibleItems.clear();
        // Converts the dp width to pixels by screen density; 2 dp at density 3.0 gives 6 pixels.
        float widthPixels = lineWidthDp * context.getResources().getDisplayMetrics().density;

        for (AlongLineLabel item : items) {
            // skip labels that match one already drawn in this frame
            boolean hasDuplicates = false;
            // A label whose names match one already drawn this frame is skipped; earlier labels in
            // sort order win, so labels visible last frame keep their place.
            for(AlongLineLabel visible : visibleItems) {
                if (visible.matchesNames(item)) {
                    hasDuplicates = true;
                    break;
                }
            }
            if (hasDuplicates) {
                continue;
            }



            // Only labels whose draw returns true join visibleItems, which then feeds both the
            // duplicate check above and the next frame's sort.
            if (item.draw(gl, renderContext, palette, outlineEnabled, fillEnabled, visualScale, scale, widthPixels, cache, reductor)) {
                visibleItems.add(item);
            }
        }

        // With fill enabled, no further frames are requested here.
        if (fillEnabled) return;

        // One redraw request is enough, so the loop stops at the first unfinished visible label.
        for (AlongLineLabel curItem : visibleItems) {
            if (!curItem.isFinished()) {
                requestRedraw();
                break;
            }
        }
    }

    @Override
    public synchronized void onUnload() {
        evicted.clear();
        cache.clear();
    }

    @Override
    public void onDestroy() {
        palette = null;
        cache.clear();
        evicted.clear();
    }

    /**
     * Collects every cached texture into the release queue, empties the cache, disposes the queue
     * and only then resets needsRebuild.
     */
    private synchronized void releaseCache(GL11 gl) {
        for (Map.Entry<TextureKey, GlTexture> entry : cache.entrySet()) {
            evicted.add(entry.getValue());
        }

        cache.clear();
        releaseEvicted(gl);
        needsRebuild = false;
    }

    private synchronized void releaseEvicted(GL11 gl) {
        for (GlTexture glTexture : evicted) {
            glTexture.dispose(gl);
        }

        evicted.clear();
    }

    @Override
    protected boolean handleLayerTouch(NTTouchEvent event) {
        return false;
    }

    /**
     * Adding or removing a label requests a redraw; removal matches by equals, and a label not in
     * the list leaves items unchanged.
     */
    public synchronized void addItem(AlongLineLabel label) {
        items.add(label);
        requestRedraw();
    }

    public synchronized void removeItem(AlongLineLabel label) {
        items.remove(label);
        requestRedraw();
    }

    public synchronized void setPalette(INTNvPalette palette) {
        this.palette = palette;
        needsRebuild = true;
        requestRedraw();
    }

    public synchronized void setLineWidthDp(float lineWidthDp) {
        // An unchanged value returns early, so no rebuild or redraw is triggered.
        if (this.lineWidthDp == lineWidthDp) return;

        this.lineWidthDp = lineWidthDp;
        needsRebuild = true;
        requestRedraw();
    }

    public synchronized void setScale(float scale) {
        if (this.scale == scale) return;

        this.scale = scale;
        needsRebuild = true;
        requestRedraw();
    }

    /**
     * Unlike the other setters, this one does not set needsRebuild, so cached textures are kept
     * when fill is toggled.
     */
    public void setFillEnabled(boolean fillEnabled) {
        if (this.fillEnabled == fillEnabled) return;

        this.fillEnabled = fillEnabled;
        requestRedraw();
    }

    public synchronized void setOutlineEnabled(boolean outlineEnabled) {
        if (this.outlineEnabled == outlineEnabled) return;

        this.outlineEnabled = outlineEnabled;
        needsRebuild = true;
        requestRedraw();
    }

    /**
     * Entries leaving the cache are only queued here; disposal waits for the GL11 passed to
     * drawLayer.
     */
    private NTLruCache.OnLeavedEntryListener<TextureKey, GlTexture> createEvictionListener() {
        return new NTLruCache.OnLeavedEntryListener<TextureKey, GlTexture>() {
            @Override
            public void onLeavedEntry(Map.Entry<TextureKey, GlTexture> entry) {
                evicted.add(entry.getValue());
            }
        };
    }
}
