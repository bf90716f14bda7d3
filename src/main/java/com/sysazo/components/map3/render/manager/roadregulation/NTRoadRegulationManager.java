package com.sysazo.components.map3.render.manager.roadregulation;

import android.graphics.Color;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.config.NTMapDataType;
import com.sysazo.components.map3.options.access.loader.INTRoadRegulationLoader;
import com.sysazo.components.map3.options.access.loader.common.value.roadregulation.NTRoadRegulationKey;
import com.sysazo.components.map3.options.access.loader.common.value.roadregulation.NTRoadRegulationMainInfo;
import com.sysazo.components.map3.options.access.loader.common.value.roadregulation.NTRoadRegulationMetaInfo;
import com.sysazo.components.map3.options.access.loader.common.value.roadregulation.parse.NTRoadRegulationPointFeature;
import com.sysazo.components.map3.options.access.loader.common.value.roadregulation.request.NTRoadRegulationMainRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.roadregulation.request.NTRoadRegulationMainRequestResult;
import com.sysazo.components.map3.options.access.loader.common.value.roadregulation.request.NTRoadRegulationMetaRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.roadregulation.request.NTRoadRegulationMetaRequestResult;
import com.sysazo.components.map3.render.manager.NTAbstractGLManager;
import com.sysazo.components.map3.render.manager.common.type.NTAbstractGeoJsonFeature;
import com.sysazo.components.map3.render.manager.common.type.NTGeoJsonLineFeature;
import com.sysazo.components.map3.render.manager.common.type.NTGeoJsonMultiLineFeature;
import com.sysazo.components.map3.render.manager.roadregulation.tool.NTRoadRegulationItem;
import com.sysazo.components.map3.render.manager.roadregulation.tool.NTRoadRegulationLineStyle;
import com.sysazo.components.map3.render.manager.roadregulation.tool.NTRoadRegulationPainterHolder;
import com.sysazo.components.map3.render.ndk.gl.INTNvGLStrokePainter;
import com.sysazo.components.map3.type.LabelPair;
import com.sysazo.components.map3.type.TextPair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.microedition.khronos.opengles.GL11;

import app.map.overlay.OverlayLayer;
import app.map.overlay.RoadRegulationLabel;
import app.map.route.RouteSegment;
import app.map2.MapGLCamera;
import app.map2.MapManagerHost;
import app.map2.MapRenderContext;

/**
 * 道路規制(高さ・幅・重量などの車両制限)を表示する. 表示中のメッシュの規制を取得し,
 * 規制区間を線で描き, 規制地点にアイコンのラベルを置く. 規制は表示条件の車両情報で要求する.
 */
public class NTRoadRegulationManager extends NTAbstractGLManager {

    private static final int DEFAULT_IN_COLOR = Color.rgb(0xE6, 0x00, 0x12);
    private static final int DEFAULT_OUT_COLOR = Color.WHITE;
    /** dp */
    private static final float DEFAULT_IN_WIDTH = 4.0f;
    private static final float DEFAULT_OUT_WIDTH = 1.0f;
    /** 更新キーの先頭 10 文字がメッシュ */
    private static final int MESH_KEY_LENGTH = 10;

    private final INTRoadRegulationLoader mLoader;
    private final Map<String, NTRoadRegulationItem> mItemCache = new HashMap<>();
    private final Set<NTRoadRegulationItem> mShowItems = new HashSet<>();
    private final List<NTRoadRegulationItem> mDisposeItems = new ArrayList<>();
    private NTRoadRegulationPainterHolder mPainterHolder;
    private OverlayLayer mImageLabelLayer;
    private NTRoadRegulationCondition mCondition;
    private NTRoadRegulationMetaInfo mMetaInfo;
    private NTRoadRegulationKey mKey;

    public NTRoadRegulationManager(MapManagerHost mapManagerHost, INTRoadRegulationLoader loader) {
        super(mapManagerHost);
        mLoader = loader;
    }

    @Override
    public void init() {
        mImageLabelLayer = getGLLayerHelper().getImageLabelLayer();
        final float density = mMapGLContext.getResources().getDisplayMetrics().density;
        mPainterHolder = new NTRoadRegulationPainterHolder(mMapGLContext);
        mPainterHolder.createPainter(new NTRoadRegulationLineStyle(DEFAULT_IN_COLOR, DEFAULT_OUT_COLOR,
                DEFAULT_IN_WIDTH * density, DEFAULT_OUT_WIDTH * density));
    }

    /**
     * 表示条件を設定する. null で非表示.
     */
    public synchronized void setCondition(@Nullable NTRoadRegulationCondition condition) {
        if (mCondition == condition) {
            return;
        }
        if (mCondition != null) {
            mCondition.setOnRoadRegulationsStatusChangeListener(null);
        }
        mCondition = condition;
        if (mCondition != null) {
            mCondition.setOnRoadRegulationsStatusChangeListener(new NTRoadRegulationCondition.NTOnRoadRegulationStatusChangeListener() {
                @Override
                public void onChangeStatus(boolean isActivate) {
                    if (isActivate) {
                        // the vehicle changed: the regulations have to be requested again
                        clearCache();
                    }
                    invalidate();
                }
            });
        }
        clearCache();
        invalidate();
    }

    @Override
    public synchronized void updateCamera(GL11 gl, MapRenderContext context) {
        destroyDisposedItems();
        if (mCondition == null || !mCondition.isVisible() || mCondition.getVehicleParam() == null) {
            clearShowItems();
            return;
        }
        final MapGLCamera camera = context.getGLCamera();
        if (!mCondition.isValidZoom(camera.getTileZoomLevel())) {
            clearShowItems();
            return;
        }
        fetchMetaIfNeeded();
        final NTRoadRegulationKey key = new NTRoadRegulationKey(mCondition.getVehicleParam(), null);
        if (!key.equals(mKey)) {
            clearItems();
            mKey = key;
        }
        final Set<String> meshes = getMeshes(context);
        final Set<NTRoadRegulationItem> items = new HashSet<>();
        for (String mesh : meshes) {
            NTRoadRegulationItem item = mItemCache.get(mesh);
            if (item == null) {
                final NTRoadRegulationMainRequestParam param = new NTRoadRegulationMainRequestParam(mesh, key);
                final NTRoadRegulationMainRequestResult result = mLoader.getMainCacheData(param);
                if (result == null) {
                    mLoader.addMainRequestQueue(param);
                    continue;
                }
                item = createItem(mesh, result.getMainInfo());
                mItemCache.put(mesh, item);
            }
            items.add(item);
        }
        // meshes out of view are dropped; their items are destroyed on the next frame
        final Iterator<Map.Entry<String, NTRoadRegulationItem>> iterator = mItemCache.entrySet().iterator();
        while (iterator.hasNext()) {
            final Map.Entry<String, NTRoadRegulationItem> entry = iterator.next();
            if (!meshes.contains(entry.getKey())) {
                mDisposeItems.add(entry.getValue());
                iterator.remove();
            }
        }
        updateShowItems(items);
        drawSegments(gl, context);
    }

    private void fetchMetaIfNeeded() {
        if (mMetaInfo != null && mLoader.isLatestMeta(mMetaInfo.getSerial())) {
            return;
        }
        final NTRoadRegulationMetaRequestParam param = mMetaInfo == null
                ? new NTRoadRegulationMetaRequestParam() : new NTRoadRegulationMetaRequestParam(mMetaInfo.getSerial());
        final NTRoadRegulationMetaRequestResult result = mLoader.getMetaCacheData(param);
        if (result == null) {
            mLoader.addMetaRequestQueue(param);
            return;
        }
        if (mMetaInfo == null || !mMetaInfo.getSerial().equals(result.getMetaInfo().getSerial())) {
            mMetaInfo = result.getMetaInfo();
            // a new data version: what was built from the old one is dropped
            clearItems();
        }
    }

    private void updateShowItems(Set<NTRoadRegulationItem> items) {
        for (NTRoadRegulationItem item : mShowItems) {
            if (!items.contains(item)) {
                for (RoadRegulationLabel label : item.getRoadRegulatioLabelList()) {
                    mImageLabelLayer.removeOverlay(label);
                }
            }
        }
        for (NTRoadRegulationItem item : items) {
            if (!mShowItems.contains(item)) {
                for (RoadRegulationLabel label : item.getRoadRegulatioLabelList()) {
                    mImageLabelLayer.addOverlay(label);
                }
            }
        }
        mShowItems.clear();
        mShowItems.addAll(items);
    }

    private void drawSegments(GL11 gl, MapRenderContext context) {
        if (mPainterHolder == null || mPainterHolder.getPainterList() == null) {
            return;
        }
        for (NTRoadRegulationItem item : mShowItems) {
            final RouteSegment segment = item.getRoadRegulationSegment();
            if (segment == null) {
                continue;
            }
            for (INTNvGLStrokePainter painter : mPainterHolder.getPainterList()) {
                segment.draw(gl, context.getGLCamera(), context.getFloorData(), painter);
            }
        }
    }

    /**
     * メッシュデータから表示アイテムを作る. 線の Feature は規制区間, 点の Feature は規制地点.
     */
    private NTRoadRegulationItem createItem(String mesh, NTRoadRegulationMainInfo info) {
        final NTRoadRegulationItem item = new NTRoadRegulationItem();
        RouteSegment segment = null;
        final List<NTAbstractGeoJsonFeature> features = info.getGeoJsonRoot().getGeoJsonFeatureList();
        if (features == null) {
            return item;
        }
        for (NTAbstractGeoJsonFeature feature : features) {
            final List<List<NTGeoLocation>> lines = new ArrayList<>();
            if (feature instanceof NTGeoJsonLineFeature && ((NTGeoJsonLineFeature) feature).getLineStringGeometry() != null) {
                lines.add(((NTGeoJsonLineFeature) feature).getLineStringGeometry().getLocationList());
            } else if (feature instanceof NTGeoJsonMultiLineFeature && ((NTGeoJsonMultiLineFeature) feature).getMultiLineStringGeometry() != null) {
                lines.addAll(((NTGeoJsonMultiLineFeature) feature).getMultiLineStringGeometry().getLocationsList());
            } else if (feature instanceof NTRoadRegulationPointFeature) {
                addLabels(item, mesh, (NTRoadRegulationPointFeature) feature);
            }
            for (List<NTGeoLocation> line : lines) {
                if (line != null && line.size() >= 2) {
                    if (segment == null) {
                        segment = new RouteSegment(mMapGLContext);
                    }
                    segment.setLocations(line);
                }
            }
        }
        item.setRoadRegulationSegment(segment);
        return item;
    }

    private void addLabels(NTRoadRegulationItem item, String mesh, NTRoadRegulationPointFeature feature) {
        if (feature.getMultiPointmGeometry() == null || feature.getProperties() == null) {
            return;
        }
        for (NTGeoLocation location : feature.getMultiPointmGeometry().getLocationList()) {
            final NTRoadRegulationData data = createData(feature.getProperties(), location);
            final RoadRegulationLabel label = new RoadRegulationLabel(mMapGLContext, mesh, data);
            final int resId = mCondition.getRoadRegulationIconMap().getImageResource(data);
            if (resId != NTRoadRegulationIcon.RESOURCE_UNDEFINE) {
                label.setResourceId(resId);
            }
            item.addRoadRegulationLabel(label);
        }
    }

    /**
     * 規制地点の properties から規制データを作る. 無い項目は null (優先度は 0).
     */
    @NonNull
    static NTRoadRegulationData createData(@NonNull JsonObject properties, NTGeoLocation location) {
        final NTRoadRegulationData data = new NTRoadRegulationData();
        data.setLocation(location);
        data.setRoadRegulationType(NTMapDataType.NTRoadRegulationType.convert(getString(properties, "regulation_type")));
        data.setRegulationName(getString(properties, "regulation_name"));
        data.setCarType(getString(properties, "car_type"));
        data.setHeight(getString(properties, "height"));
        data.setWidth(getString(properties, "width"));
        data.setWeight(getString(properties, "weight"));
        data.setLength(getString(properties, "length"));
        data.setMaxLoad(getString(properties, "max_load"));
        final JsonElement priority = properties.get("priority");
        data.setPriority(priority != null && priority.isJsonPrimitive() ? priority.getAsInt() : 0);
        final JsonObject dateRange = getObject(properties, "date_range");
        if (dateRange != null) {
            data.setDateRange(new LabelPair(getString(dateRange, "start"), getString(dateRange, "end")));
        }
        final JsonObject timeRange = getObject(properties, "time_range");
        if (timeRange != null) {
            data.setTimeRange(new TextPair(getString(timeRange, "start"), getString(timeRange, "end")));
        }
        final JsonElement days = properties.get("day_of_week");
        if (days != null && days.isJsonArray()) {
            final List<String> dayList = new ArrayList<>();
            for (JsonElement day : (JsonArray) days) {
                if (day.isJsonPrimitive()) {
                    dayList.add(day.getAsString());
                }
            }
            data.setDayOfWeekList(dayList);
        }
        return data;
    }

    @Nullable
    private static String getString(JsonObject object, String name) {
        final JsonElement element = object.get(name);
        return element != null && element.isJsonPrimitive() ? element.getAsString() : null;
    }

    @Nullable
    private static JsonObject getObject(JsonObject object, String name) {
        final JsonElement element = object.get(name);
        return element != null && element.isJsonObject() ? element.getAsJsonObject() : null;
    }

    private static Set<String> getMeshes(MapRenderContext context) {
        final Set<String> meshes = new HashSet<>();
        for (String key : context.getUpdateKeys()) {
            if (key.length() >= MESH_KEY_LENGTH) {
                meshes.add(key.substring(0, MESH_KEY_LENGTH));
            }
        }
        return meshes;
    }

    private void clearShowItems() {
        for (NTRoadRegulationItem item : mShowItems) {
            for (RoadRegulationLabel label : item.getRoadRegulatioLabelList()) {
                mImageLabelLayer.removeOverlay(label);
            }
        }
        mShowItems.clear();
    }

    /** 表示を外し, 作ったアイテムを次の描画で破棄する */
    private void clearItems() {
        clearShowItems();
        mDisposeItems.addAll(mItemCache.values());
        mItemCache.clear();
    }

    private void destroyDisposedItems() {
        for (NTRoadRegulationItem item : mDisposeItems) {
            item.destroy();
        }
        mDisposeItems.clear();
    }

    private synchronized void clearCache() {
        mKey = null;
        clearItems();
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
        clearCache();
        super.onStop();
    }

    @Override
    public synchronized void onDestroy() {
        setCondition(null);
        clearCache();
        destroyDisposedItems();
        super.onDestroy();
    }
}
