package com.sysazo.components.map3.render.manager.quadetix;

import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.options.access.loader.INTQuadeTixLoader;
import com.sysazo.components.map3.options.access.loader.common.value.quadetix.NTQuadeTixMainInfo;
import com.sysazo.components.map3.options.access.loader.common.value.quadetix.request.NTQuadeTixMainRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.quadetix.request.NTQuadeTixMainRequestResult;
import com.sysazo.components.map3.render.manager.NTAbstractGLManager;
import com.sysazo.components.map3.render.manager.common.type.NTAbstractGeoJsonFeature;
import com.sysazo.components.map3.render.manager.common.type.NTGeoJsonLineFeature;
import com.sysazo.components.map3.render.manager.common.type.NTGeoJsonMultiLineFeature;
import com.sysazo.components.map3.render.manager.quadetix.tool.NTQuadeTixPainterHolder;
import com.sysazo.components.map3.render.manager.quadetix.type.NTQuadeTixItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.microedition.khronos.opengles.GL11;

import app.map2.MapManagerHost;
import app.map2.MapRenderContext;
import app.quadetix.QuadeTixLayer;
import app.quadetix.QuadeTixRenderer;
import app.quadetix.QuadeTixSegment;

/**
 * QuadeTix (独自の GeoJSON 線データ)を表示する. 表示中のメッシュのデータを取得し, 表示条件の
 * コールバックが決める線の描き方で線にしてレイヤーに載せる.
 */
public class NTQuadeTixManager extends NTAbstractGLManager {

    private final INTQuadeTixLoader mLoader;
    private final Map<String, NTQuadeTixItem> mItems = new HashMap<>();
    private NTQuadeTixPainterHolder mPainterHolder;
    private QuadeTixLayer mLayer;
    private NTQuadeTixCondition mCondition;

    public NTQuadeTixManager(MapManagerHost mapManagerHost, INTQuadeTixLoader loader) {
        super(mapManagerHost);
        mLoader = loader;
    }

    @Override
    public void init() {
        mLayer = getGLLayerHelper().getQuadeTixLayer();
        mPainterHolder = new NTQuadeTixPainterHolder(mMapGLContext);
    }

    /**
     * 表示条件を設定する. null で消す.
     */
    public synchronized void setCondition(@Nullable NTQuadeTixCondition condition) {
        if (mCondition == condition) {
            return;
        }
        if (mCondition != null) {
            mCondition.setQuadeTixStatusChangeListener(null);
        }
        mCondition = condition;
        if (mCondition != null) {
            mCondition.setQuadeTixStatusChangeListener(new NTQuadeTixCondition.NTOnQuadeTixStatusChangeListener() {
                @Override
                public void onChangeStatus(boolean isForce) {
                    if (isForce) {
                        clearItems();
                    }
                    invalidate();
                }
            });
        }
        clearItems();
        invalidate();
    }

    @Override
    public synchronized void updateCamera(GL11 gl, MapRenderContext context) {
        if (mLayer == null) {
            return;
        }
        if (mCondition == null || !mCondition.isVisible()
                || !mCondition.isValidZoom(context.getGLCamera().getTileZoomLevel())) {
            clearItems();
            return;
        }
        final Set<String> meshes = new HashSet<>(Arrays.asList(context.getTileUrls()));
        final Iterator<Map.Entry<String, NTQuadeTixItem>> iterator = mItems.entrySet().iterator();
        while (iterator.hasNext()) {
            final Map.Entry<String, NTQuadeTixItem> entry = iterator.next();
            if (!meshes.contains(entry.getKey())) {
                removeItem(entry.getValue());
                iterator.remove();
            }
        }
        boolean isAdded = false;
        for (String mesh : meshes) {
            if (mItems.containsKey(mesh)) {
                continue;
            }
            final NTQuadeTixMainRequestParam param = new NTQuadeTixMainRequestParam(mesh, mCondition.getQuadeTixKey());
            final NTQuadeTixMainRequestResult result = mLoader.getMainCacheData(param);
            if (result == null) {
                mLoader.addMainRequestQueue(param);
                continue;
            }
            final NTQuadeTixItem item = createItem(result.getMainInfo());
            mItems.put(mesh, item);
            mLayer.addRenderer(item.getQuadeTixMultiSegment());
            isAdded = true;
        }
        if (isAdded) {
            mLayer.setPainters(mPainterHolder.getPainterMap());
        }
    }

    /**
     * メッシュの GeoJSON から線を作る. 描き方の決まらない線は描かない.
     */
    private NTQuadeTixItem createItem(NTQuadeTixMainInfo info) {
        final JsonObject rootProperties = info.getGeoJsonRoot().getProperties();
        if (rootProperties != null) {
            mCondition.onUpdateMetadata(rootProperties.toString());
        }
        final QuadeTixRenderer renderer = new QuadeTixRenderer();
        final List<NTAbstractGeoJsonFeature> features = info.getGeoJsonRoot().getGeoJsonFeatureList();
        if (features != null) {
            for (NTAbstractGeoJsonFeature feature : features) {
                JsonObject properties = null;
                final List<List<NTGeoLocation>> lines = new ArrayList<>();
                if (feature instanceof NTGeoJsonLineFeature && ((NTGeoJsonLineFeature) feature).getLineStringGeometry() != null) {
                    properties = ((NTGeoJsonLineFeature) feature).getProperties();
                    lines.add(((NTGeoJsonLineFeature) feature).getLineStringGeometry().getLocationList());
                } else if (feature instanceof NTGeoJsonMultiLineFeature
                        && ((NTGeoJsonMultiLineFeature) feature).getMultiLineStringGeometry() != null) {
                    properties = ((NTGeoJsonMultiLineFeature) feature).getProperties();
                    lines.addAll(((NTGeoJsonMultiLineFeature) feature).getMultiLineStringGeometry().getLocationsList());
                }
                if (lines.isEmpty()) {
                    continue;
                }
                final NTQuadeTixLineInfo lineInfo = mCondition.loadLineInfo(properties);
                if (lineInfo == null) {
                    continue;
                }
                mPainterHolder.addLineInfo(lineInfo);
                final NTQuadeTixData data = new NTQuadeTixData(properties);
                for (List<NTGeoLocation> line : lines) {
                    if (line != null && line.size() >= 2) {
                        final QuadeTixSegment segment = new QuadeTixSegment(data);
                        segment.setLocationList(line);
                        renderer.addSegment(lineInfo, segment);
                    }
                }
            }
        }
        final NTQuadeTixItem item = new NTQuadeTixItem();
        item.setQuadeTixMultiSegment(renderer);
        return item;
    }

    private void removeItem(NTQuadeTixItem item) {
        if (item.getQuadeTixMultiSegment() != null) {
            mLayer.removeRenderer(item.getQuadeTixMultiSegment());
        }
        item.destroy();
    }

    private synchronized void clearItems() {
        if (mLayer != null) {
            for (NTQuadeTixItem item : mItems.values()) {
                removeItem(item);
            }
        }
        mItems.clear();
    }

    @Override
    public void onUnload() {
        if (mPainterHolder != null) {
            mPainterHolder.onUnload();
        }
        super.onUnload();
    }

    @Override
    public synchronized void onStop() {
        clearItems();
        super.onStop();
    }

    @Override
    public synchronized void onDestroy() {
        setCondition(null);
        clearItems();
        super.onDestroy();
    }
}
