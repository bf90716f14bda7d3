/*
 * Draws opened-road lines from a list of OpenedRoadItem. Each road's attribute is resolved to
 * stroke styles through a palette, and the result is cached per zoom level. Each frame, drawLayer
 * wraps drawRoads between the painter helper's preDraw and postDraw. drawRoads skips roads whose
 * line info is not visible and renders each other road once per stroke style, with a painter
 * pulled for that style. Nothing is drawn until setPalette is called, and touches are never
 * consumed.
 */
package render.openedroad;

import android.content.Context;

import com.sysazo.components.map3.render.internal.NTTouchEvent;
import com.sysazo.components.map3.render.manager.openedroad.NTOpenedRoadLineInfo;
import com.sysazo.components.map3.render.manager.openedroad.tool.NTOpenedRoadPainterHelper;
import com.sysazo.components.map3.render.ndk.gl.INTNvGLStrokePainter;
import com.sysazo.components.map3.render.ndk.palette.INTNvPalette;
import com.sysazo.components.map3.render.ndk.palette.NTNvPalettePolylinePaint;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.opengles.GL11;

import app.map2.MapRenderContext;

import map.stroke.SolidStroke;
import map.stroke.StrokeStyle;

import render.layer.BaseMapLayer;

public class OpenedRoadLayer extends BaseMapLayer {

    private Context context;
    private final List<OpenedRoadItem> roads;
    private final List<OpenedRoadItem> visibleRoads;
    private INTNvPalette palette;
    private NTOpenedRoadPainterHelper painterHelper;
    /**
     * Keyed by integer zoom level and attribute string, so each pair builds its line info only
     * once.
     */
    private Map<String, NTOpenedRoadLineInfo> lineInfoCache;

    public OpenedRoadLayer(Context context, MapRenderContext renderContext) {
        super(renderContext);
        this.context = context;
        this.roads = Collections.synchronizedList(new LinkedList<OpenedRoadItem>());
        this.visibleRoads = Collections.synchronizedList(new LinkedList<OpenedRoadItem>());
        this.painterHelper = new NTOpenedRoadPainterHelper(this.context);
        this.lineInfoCache = new HashMap<String, NTOpenedRoadLineInfo>();
    }

    private NTOpenedRoadLineInfo createLineInfo(String attr) {
        NTOpenedRoadLineInfo lineInfo = new NTOpenedRoadLineInfo();
        // The attribute must parse as a long; otherwise Long.parseLong throws
        // NumberFormatException out of the draw.
        NTNvPalettePolylinePaint paletteEntry = palette.getPolylinePaint(Long.parseLong(attr));
        // Without an inner paint the line info gets no stroke, so the road draws nothing. With
        // one, the width comes from the outer paint when present and from the inner paint
        // otherwise, while the color is always the inner color.
        if (paletteEntry.hasInPaint()) {
            int width = paletteEntry.hasOutPaint() ? paletteEntry.getOutWidth() : paletteEntry.getInWidth();
            lineInfo.addStrokeColorStyle(new SolidStroke(width, paletteEntry.getInColor()));
        }
        return lineInfo;
    }

    private void drawRoads(GL11 gl, MapRenderContext renderContext) {
        if (palette == null) {
            return;
        }

        // Rebuilt on every frame that has a palette; a road is appended once for each stroke it is
        // drawn with.
        visibleRoads.clear();

        if (roads.isEmpty()) {
            return;
        }

        for (OpenedRoadItem road : roads) {
            String attr = road.getRoadData().getAttr();
            // ズームレベルごとに線情報をキャッシュする
            String key = (int) renderContext.getGLCamera().getTileZoomLevel() + ":" + attr;
            // For zoom 15.7 and attribute "12" the key is "15:12", so fractional zooms within one
            // level share an entry.
            NTOpenedRoadLineInfo lineInfo = lineInfoCache.get(key);
            if (lineInfo == null) {
                lineInfo = createLineInfo(attr);
                lineInfoCache.put(key, lineInfo);
            }

            if (!lineInfo.isVisible()) {
                continue;
            }

            for (StrokeStyle strokeStyle : lineInfo.getStrokeColorStyles()) {
                INTNvGLStrokePainter painter = painterHelper.pullPainter(strokeStyle);
                visibleRoads.add(road);
                road.render(renderContext.getGLCamera(), painter);
            }
        }
    }

    @Override
    public void draw(GL11 gl) {

    }

    @Override
    protected synchronized boolean handleLayerTouch(NTTouchEvent event) {
        return false;
    }

    /**
     * Synchronized on the layer like addRoads and removeRoads, so list changes made through them
     * wait until the frame is done.
     */
    @Override
    protected synchronized void drawLayer(GL11 gl, MapRenderContext renderContext) {
        painterHelper.preDraw();
        drawRoads(gl, renderContext);
        painterHelper.postDraw(gl);
    }

    public synchronized void addRoads(List<OpenedRoadItem> roads) {
        this.roads.addAll(roads);
    }

    public synchronized void removeRoads(List<OpenedRoadItem> roads) {
        this.roads.removeAll(roads);
    }

    public void setPalette(INTNvPalette palette) {
        this.palette = palette;
    }

    @Override
    public void onDestroy() {
        painterHelper.dispose(null);
    }

    @Override
    public void onUnload() {
        painterHelper.onUnload();
    }

}
