/*
 * Draws customized routes as layered lines over the visible map meshes. On each camera update it
 * first checks the shape data version, then asks the info loader which routes cross each visible
 * mesh, keeps one native segment per route and mesh pair, and builds missing segments from cached
 * shapes. Anything not cached yet is queued as a loader request and picked up on a later update.
 * Segments for pairs that leave the view are destroyed, and all segments are destroyed on stop,
 * destroy or a version change; init creates the painters that updateCamera draws with.
 */
package com.sysazo.components.map3.render.manager.customizedroute;

import android.graphics.Color;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.options.access.loader.INTCustomizedRouteInfoLoader;
import com.sysazo.components.map3.options.access.loader.INTCustomizedRouteShapeLoader;
import com.sysazo.components.map3.options.access.loader.common.value.customizedrouteinfo.request.NTCustomizedRouteInfoMainRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.customizedrouteinfo.request.NTCustomizedRouteInfoMainRequestResult;
import com.sysazo.components.map3.options.access.loader.common.value.customizedrouteshape.NTCustomizedRouteShapeMetaInfo;
import com.sysazo.components.map3.options.access.loader.common.value.customizedrouteshape.request.NTCustomizedRouteShapeMainRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.customizedrouteshape.request.NTCustomizedRouteShapeMainRequestResult;
import com.sysazo.components.map3.options.access.loader.common.value.customizedrouteshape.request.NTCustomizedRouteShapeMetaRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.customizedrouteshape.request.NTCustomizedRouteShapeMetaRequestResult;
import com.sysazo.components.map3.render.manager.NTAbstractGLManager;
import com.sysazo.components.map3.render.manager.customizedroute.tool.NTCustomizedRoutePainterHolder;
import com.sysazo.components.map3.render.ndk.gl.INTNvGLStrokePainter;
import com.sysazo.components.map3.render.ndk.gl.route.NTNvMultiSegment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.microedition.khronos.opengles.GL11;

import app.map2.MapGLCamera;
import app.map2.MapManagerHost;
import app.map2.MapRenderContext;
import map.stroke.SolidStroke;
import map.stroke.StrokeStyle;

/**
 * カスタマイズルート(ツーリングルート)を描く. 表示中のメッシュを通るルートの一覧を取得し,
 * ルートごとのメッシュ内の形状を取得して線で描く.
 */
public class NTCustomizedRouteManager extends NTAbstractGLManager {

    /**
     * Colour of the inner line that is drawn on top of the wider white outline.
     */
    private static final int DEFAULT_IN_COLOR = Color.rgb(0xFF, 0x8C, 0x00);
    private static final int DEFAULT_OUT_COLOR = Color.WHITE;
    /** dp */
    private static final float DEFAULT_IN_WIDTH = 4.0f;
    /**
     * The outline is 2 dp wider than the inner line, so (6 - 4) / 2 = 1 dp of outline shows on
     * each side.
     */
    private static final float DEFAULT_OUT_WIDTH = 6.0f;

    private final INTCustomizedRouteInfoLoader mInfoLoader;
    private final INTCustomizedRouteShapeLoader mShapeLoader;
    /**
     * Creates and owns the painters built from the line info in init; onUnload releases them.
     */
    private final NTCustomizedRoutePainterHolder mPainterHolder = new NTCustomizedRoutePainterHolder();
    /** ルート・メッシュごとの形状 */
    private final Map<NTCustomizedRouteShapeMainRequestParam, NTNvMultiSegment> mSegments = new HashMap<>();
    /**
     * Shape data version that the current segments were built from; null until the first meta
     * result arrives, and a change of its serial drops every segment.
     */
    private NTCustomizedRouteShapeMetaInfo mMetaInfo;

    public NTCustomizedRouteManager(MapManagerHost mapManagerHost, INTCustomizedRouteInfoLoader infoLoader,
            INTCustomizedRouteShapeLoader shapeLoader) {
        super(mapManagerHost);
        mInfoLoader = infoLoader;
        mShapeLoader = shapeLoader;
    }

    @Override
    public void init() {
        final float density = mMapGLContext.getResources().getDisplayMetrics().density;
        // The outline comes first so that, with styles layered first to last, the narrower inner
        // stroke is drawn over it.
        final List<StrokeStyle> styles = Arrays.<StrokeStyle>asList(
                new SolidStroke(DEFAULT_OUT_WIDTH * density, DEFAULT_OUT_COLOR),
                new SolidStroke(DEFAULT_IN_WIDTH * density, DEFAULT_IN_COLOR));
        mPainterHolder.createPainter(new NTCustomizedRouteLineInfo(styles));
    }

    /**
     * Synchronized with onStop and onDestroy, so segments cannot be destroyed while this frame is
     * building or drawing them.
     */
    @Override
    public synchronized void updateCamera(GL11 gl, MapRenderContext context) {
        // Runs before the wanted set is built, so after a version change every pair is missing
        // from mSegments and is rebuilt from new shape data.
        fetchMetaIfNeeded();
        final Set<NTCustomizedRouteShapeMainRequestParam> wanted = new HashSet<>();
        // A mesh whose route list is not cached yet is queued and adds no routes this frame; the
        // lookup is repeated on every update until the result is cached.
        for (String mesh : context.getTileUrls()) {
            final NTCustomizedRouteInfoMainRequestParam infoParam = new NTCustomizedRouteInfoMainRequestParam(mesh);
            final NTCustomizedRouteInfoMainRequestResult info = mInfoLoader.getMainCacheData(infoParam);
            if (info == null) {
                mInfoLoader.addMainRequestQueue(infoParam);
                continue;
            }
            for (String routeId : info.getMainInfo().getRouteIdList()) {
                if (routeId != null) {
                    // The key pairs route and mesh, so a route crossing three visible meshes gives
                    // three entries, each built from that mesh's part of the shape.
                    wanted.add(new NTCustomizedRouteShapeMainRequestParam(routeId, mesh));
                }
            }
        }
        // Removes, through the iterator, the pairs that are no longer wanted, destroying each
        // segment's native data before dropping the entry.
        final Iterator<Map.Entry<NTCustomizedRouteShapeMainRequestParam, NTNvMultiSegment>> iterator = mSegments.entrySet().iterator();
        while (iterator.hasNext()) {
            final Map.Entry<NTCustomizedRouteShapeMainRequestParam, NTNvMultiSegment> entry = iterator.next();
            if (!wanted.contains(entry.getKey())) {
                entry.getValue().destroy();
                iterator.remove();
            }
        }
        for (NTCustomizedRouteShapeMainRequestParam param : wanted) {
            // A segment already built for this pair is reused as is, so a shape is built only once
            // while it stays visible.
            if (mSegments.containsKey(param)) {
                continue;
            }
            final NTCustomizedRouteShapeMainRequestResult shape = mShapeLoader.getMainCacheData(param);
            // Missing shape data is queued, and the pair is built on a later update once the
            // loader has cached it.
            if (shape == null) {
                mShapeLoader.addMainRequestQueue(param);
                continue;
            }
            final NTNvMultiSegment segment = new NTNvMultiSegment();
            // Every line of the shape goes into one multi-segment, so a route that enters a mesh
            // several times is still a single entry.
            for (List<NTGeoLocation> line : shape.getMainInfo().getLines()) {
                segment.addLocationList(line);
            }
            mSegments.put(param, segment);
        }
        final MapGLCamera camera = context.getGLCamera();
        // Painters form the outer loop, so all segments get the first style before any gets the
        // second; an outline of one route then cannot cover the inner line of another.
        for (INTNvGLStrokePainter painter : mPainterHolder.getPainterList()) {
            for (NTNvMultiSegment segment : mSegments.values()) {
                segment.render(camera, painter);
            }
        }
    }

    /**
     * Returns at once when meta is held and the loader reports its serial as latest; otherwise
     * asks for meta, with no serial the first time and with the current serial afterwards.
     */
    private void fetchMetaIfNeeded() {
        if (mMetaInfo != null && mShapeLoader.isLatestMeta(mMetaInfo.getSerial())) {
            return;
        }
        final NTCustomizedRouteShapeMetaRequestParam param = mMetaInfo == null
                ? new NTCustomizedRouteShapeMetaRequestParam() : new NTCustomizedRouteShapeMetaRequestParam(mMetaInfo.getSerial());
        final NTCustomizedRouteShapeMetaRequestResult result = mShapeLoader.getMetaCacheData(param);
        // On a cache miss the request is queued and the existing segments stay in use until a
        // result arrives.
        if (result == null) {
            mShapeLoader.addMetaRequestQueue(param);
            return;
        }
        // The first meta result is always stored; later ones replace it and clear the segments
        // only when the serial differs, so a result with the same serial keeps every built shape.
        if (mMetaInfo == null || !mMetaInfo.getSerial().equals(result.getMetaInfo().getSerial())) {
            mMetaInfo = result.getMetaInfo();
            // shapes of an older data version are built again
            clearSegments();
        }
    }

    /**
     * Destroys every segment before clearing the map, so no native segment outlives its entry.
     */
    private void clearSegments() {
        for (NTNvMultiSegment segment : mSegments.values()) {
            segment.destroy();
        }
        mSegments.clear();
    }

    /**
     * Releases the painters only; segments are cleared by onStop, onDestroy or a version change.
     */
    @Override
    public void onUnload() {
        mPainterHolder.onUnload();
        super.onUnload();
    }

    /**
     * Clearing here makes the next updateCamera rebuild each visible pair from the loader cache or
     * request it again.
     */
    @Override
    public synchronized void onStop() {
        clearSegments();
        super.onStop();
    }

    @Override
    public synchronized void onDestroy() {
        clearSegments();
        super.onDestroy();
    }
}
