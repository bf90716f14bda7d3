/*
 * Keeps road-following labels on the renderer in step with the visible tiles. On each camera
 * update it checks visibility and zoom, refreshes the meta info, and drops the labels of meshes
 * that left the view. For each visible mesh it then re-adds cached labels, builds labels from the
 * loader's cached main data, or queues a main request when nothing is cached yet. The shared state
 * is the per-mesh label cache and the mIsShowing flag. Updates do nothing until init has set the
 * renderer, and a change of meta serial clears every cached label so all meshes are rebuilt.
 */
package com.sysazo.components.map3.render.manager.annotationalongline;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.options.access.loader.INTAnnotationAlongLineLoader;
import com.sysazo.components.map3.options.access.loader.common.value.annotationalongline.NTAnnotationAlongLineMainInfo;
import com.sysazo.components.map3.options.access.loader.common.value.annotationalongline.NTAnnotationAlongLineMetaInfo;
import com.sysazo.components.map3.options.access.loader.common.value.annotationalongline.NTAnnotationAlongLineProperty;
import com.sysazo.components.map3.options.access.loader.common.value.annotationalongline.request.NTAnnotationAlongLineMainRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.annotationalongline.request.NTAnnotationAlongLineMainRequestResult;
import com.sysazo.components.map3.options.access.loader.common.value.annotationalongline.request.NTAnnotationAlongLineMetaRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.annotationalongline.request.NTAnnotationAlongLineMetaRequestResult;
import com.sysazo.components.map3.options.access.loader.common.value.common.type.NTGeoBufGeometry;
import com.sysazo.components.map3.render.manager.NTAbstractGLManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.microedition.khronos.opengles.GL11;

import app.map.label.AlongLineLabel;
import app.map.label.PolygonRenderer;
import app.map2.MapManagerHost;
import app.map2.MapRenderContext;

/**
 * 道なり注記(道路名などを道路に沿って描く注記)を管理する. 表示中のメッシュのデータを取得して
 * 注記ラベルにし, 描画するレンダラーに登録する.
 */
public class NTAnnotationAlongLineManager extends NTAbstractGLManager {

    private final INTAnnotationAlongLineLoader mLoader;
    private final NTAnnotationAlongLineCondition mCondition = new NTAnnotationAlongLineCondition();
    /** メッシュごとの注記ラベル */
    private final Map<String, List<AlongLineLabel>> mLabelCache = new HashMap<>();
    /**
     * Null until init runs. While it is null, updateCamera returns at once and changeStringRatio
     * skips the scale change.
     */
    private PolygonRenderer mRenderer;
    /**
     * Null until the first meta result comes back from the loader cache.
     */
    private NTAnnotationAlongLineMetaInfo mMetaInfo;
    /**
     * True while the cached labels are meant to be on the renderer. hideAll sets it false after
     * removing them, and the next visible update uses it to put the cached labels back.
     */
    private boolean mIsShowing;

    public NTAnnotationAlongLineManager(MapManagerHost mapManagerHost, INTAnnotationAlongLineLoader loader) {
        super(mapManagerHost);
        mLoader = loader;
    }

    @Override
    public void init() {
        mRenderer = getGLLayerHelper().getPolygonRenderer();
    }

    /**
     * 文字の拡大率を変える.
     *
     * @param ratio 拡大率 (1 が等倍)
     */
    public synchronized void changeStringRatio(float ratio) {
        if (mRenderer != null) {
            mRenderer.setScale(ratio);
        }
        // invalidate runs even when there is no renderer yet.
        invalidate();
    }

    @Override
    public synchronized void updateCamera(GL11 gl, MapRenderContext context) {
        if (mRenderer == null) {
            return;
        }
        // When hidden or out of the zoom range, labels come off the renderer but stay cached, so a
        // later visible update re-adds them without rebuilding.
        if (!mCondition.isVisible() || !mCondition.isValidZoom(context.getGLCamera().getTileZoomLevel())) {
            hideAll();
            return;
        }
        // Meta is refreshed before the mesh loop because a serial change clears the cache, and the
        // loop then rebuilds every visible mesh from the new data.
        fetchMetaIfNeeded();
        // Tile URLs serve as mesh keys. The set drops duplicates, so each mesh is handled once per
        // update.
        final Set<String> meshes = new HashSet<>(Arrays.asList(context.getTileUrls()));
        // meshes that left the view take their labels off the renderer
        final Iterator<Map.Entry<String, List<AlongLineLabel>>> iterator = mLabelCache.entrySet().iterator();
        // Removal goes through the iterator so the map can be changed while it is being walked.
        while (iterator.hasNext()) {
            final Map.Entry<String, List<AlongLineLabel>> entry = iterator.next();
            if (!meshes.contains(entry.getKey())) {
                removeLabels(entry.getValue());
                iterator.remove();
            }
        }
        for (String mesh : meshes) {
            if (mLabelCache.containsKey(mesh)) {
                // Cached labels are re-added only after hideAll took them off. While showing, they
                // are already on the renderer and are not added again.
                if (!mIsShowing) {
                    addLabels(mLabelCache.get(mesh));
                }
                continue;
            }
            final NTAnnotationAlongLineMainRequestParam param = new NTAnnotationAlongLineMainRequestParam(mesh);
            final NTAnnotationAlongLineMainRequestResult result = mLoader.getMainCacheData(param);
            // When nothing is cached yet, a main request is queued and the mesh stays out of the
            // label cache, so a later update checks the loader cache again.
            if (result == null) {
                mLoader.addMainRequestQueue(param);
                continue;
            }
            final List<AlongLineLabel> labels = createLabels(result.getMainInfo());
            // Labels are cached even when the list is empty, so a mesh with no drawable lines is
            // not looked up again while it stays in view.
            mLabelCache.put(mesh, labels);
            addLabels(labels);
        }
        // The flag is set even when some meshes were only queued and have no labels yet.
        mIsShowing = true;
    }

    private void fetchMetaIfNeeded() {
        // A known serial that the loader reports as latest skips the meta lookup entirely.
        if (mMetaInfo != null && mLoader.isLatestMeta(mMetaInfo.getSerial())) {
            return;
        }
        // The first request carries no serial. Later ones carry the serial currently held.
        final NTAnnotationAlongLineMetaRequestParam param = mMetaInfo == null
                ? new NTAnnotationAlongLineMetaRequestParam() : new NTAnnotationAlongLineMetaRequestParam(mMetaInfo.getSerial());
        final NTAnnotationAlongLineMetaRequestResult result = mLoader.getMetaCacheData(param);
        if (result == null) {
            // When no meta is cached yet, the request is queued and the labels built so far are
            // kept.
            mLoader.addMetaRequestQueue(param);
            return;
        }
        // On the first meta or a different serial, the new info is adopted. An equal serial keeps
        // both the current info and the current labels.
        if (mMetaInfo == null || !mMetaInfo.getSerial().equals(result.getMetaInfo().getSerial())) {
            mMetaInfo = result.getMetaInfo();
            // a new data version: labels are built again from the new data
            clearLabels();
        }
    }

    /**
     * 注記データからラベルを作る. 線の無い注記は作らない.
     */
    static List<AlongLineLabel> createLabels(NTAnnotationAlongLineMainInfo info) {
        // Gives one label per property with at least one usable line. For example, a multi-line
        // geometry whose parts have 5, 1 and 0 points yields one label holding one line.
        final List<AlongLineLabel> labels = new ArrayList<>();
        for (Map.Entry<NTAnnotationAlongLineProperty, NTGeoBufGeometry> entry : info.getGeoBufMap().entrySet()) {
            final List<List<NTGeoLocation>> lines = toLines(entry.getValue());
            // Properties with no usable line are skipped, so the result can be shorter than the
            // map, or empty.
            if (lines.isEmpty()) {
                continue;
            }
            final NTAnnotationAlongLineProperty property = entry.getKey();
            // Every property field is copied into the label data, and the lines go to the label
            // separately.
            final NTAnnotationAlongLineData data = NTAnnotationAlongLineData.builder()
                    .mesh(property.getMesh())
                    .ordinalNo(property.getOrdinalNo())
                    .lineNtjCode(property.getLineNtjCode())
                    .mainNameNtjCode(property.getMainNameNtjCode())
                    .subNameNtjCode(property.getSubNameNtjCode())
                    .mainName(property.getMainName())
                    .subName(property.getSubName())
                    .countId(property.getCountId())
                    .targetIndex(property.getTargetIndex())
                    .build();
            labels.add(new AlongLineLabel(lines, data));
        }
        return labels;
    }

    private static List<List<NTGeoLocation>> toLines(NTGeoBufGeometry geometry) {
        final List<List<NTGeoLocation>> lines = new ArrayList<>();
        // A null geometry gives an empty list, which createLabels then skips.
        if (geometry == null) {
            return lines;
        }
        // A single line is checked first. A geometry that is neither a line nor a multi-line gives
        // no lines.
        if (geometry.asLineGeometry() != null) {
            lines.add(geometry.asLineGeometry().getLocationList());
        } else if (geometry.asMultiLineGeometry() != null) {
            lines.addAll(geometry.asMultiLineGeometry().getLocationsList());
        }
        final Iterator<List<NTGeoLocation>> iterator = lines.iterator();
        while (iterator.hasNext()) {
            final List<NTGeoLocation> line = iterator.next();
            // Lines with fewer than two points are dropped because they cannot form a segment.
            // Removal touches only this new outer list, not the geometry's own list.
            if (line == null || line.size() < 2) {
                iterator.remove();
            }
        }
        return lines;
    }

    private void addLabels(List<AlongLineLabel> labels) {
        for (AlongLineLabel label : labels) {
            // The renderer is non-null whenever this runs, because labels exist only after
            // updateCamera has passed its renderer check.
            mRenderer.addItem(label);
        }
    }

    private void removeLabels(List<AlongLineLabel> labels) {
        for (AlongLineLabel label : labels) {
            mRenderer.removeItem(label);
        }
    }

    private void hideAll() {
        // When already hidden, the labels are off the renderer, so nothing is removed twice.
        if (!mIsShowing) {
            return;
        }
        for (List<AlongLineLabel> labels : mLabelCache.values()) {
            removeLabels(labels);
        }
        mIsShowing = false;
    }

    private void clearLabels() {
        hideAll();
        // The cache is cleared after hiding, so labels leave the renderer before their references
        // are dropped.
        mLabelCache.clear();
    }

    @Override
    public synchronized void onStop() {
        // Labels leave the renderer and the cache before the base class handles the stop.
        clearLabels();
        super.onStop();
    }

    @Override
    public synchronized void onDestroy() {
        // Labels leave the renderer and the cache before the base class handles the destroy.
        clearLabels();
        super.onDestroy();
    }
}
