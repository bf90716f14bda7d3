package com.sysazo.components.map3.render.manager.clustermarker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.render.layer.marker.Marker;
import com.sysazo.components.map3.render.layer.marker.MarkerLayer;
import com.sysazo.components.map3.render.manager.NTAbstractGLManager;
import com.sysazo.components.map3.render.manager.clustermarker.type.INTClusterMarkerImage;
import com.sysazo.components.map3.render.manager.clustermarker.type.NTClusterMarkerImageData;
import com.sysazo.components.map3.util.GeoUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.microedition.khronos.opengles.GL11;

import app.map2.MapManagerHost;
import app.map2.MapRenderContext;

/**
 * クラスタマーカー. 表示条件の要素のうち, 画面上で条件の距離(px)より近いものを 1 つのマーカーに
 * まとめて表示する. まとめ方は整数のズームレベルごとに作り直す.
 */
public class NTClusterMarkerManager extends NTAbstractGLManager {

    /** 優先度の高い要素からクラスタの代表にする */
    private static final Comparator<NTClusterElement> PRIORITY_ORDER = new Comparator<NTClusterElement>() {
        @Override
        public int compare(NTClusterElement lhs, NTClusterElement rhs) {
            return Integer.compare(rhs.getClusterPriority(), lhs.getClusterPriority());
        }
    };

    private MarkerLayer mMarkerLayer;
    private NTClusterMarkerCondition mCondition;
    private NTClusterMarkerData mClusterData;
    /** レイヤーに載せているマーカー */
    private final Set<Marker> mShowMarkers = new HashSet<>();
    private boolean mIsDirty;

    public NTClusterMarkerManager(MapManagerHost mapManagerHost) {
        super(mapManagerHost);
    }

    @Override
    public void init() {
        mMarkerLayer = getGLLayerHelper().getMarkerLayer();
    }

    /**
     * 表示条件を設定する. null で全て消す.
     */
    public synchronized void setCondition(@Nullable NTClusterMarkerCondition condition) {
        if (mCondition == condition) {
            return;
        }
        if (mCondition != null) {
            mCondition.setOnClusterMarkerConditionChangeListener(null);
        }
        mCondition = condition;
        if (mCondition != null) {
            mCondition.setOnClusterMarkerConditionChangeListener(new NTClusterMarkerCondition.NTOnClusterMarkerConditionChangeListener() {
                @Override
                public void onChangeStatus() {
                    synchronized (NTClusterMarkerManager.this) {
                        mIsDirty = true;
                    }
                    invalidate();
                }
            });
        }
        mIsDirty = true;
        invalidate();
    }

    @Override
    public synchronized void updateCamera(GL11 gl, MapRenderContext context) {
        if (mMarkerLayer == null) {
            return;
        }
        final int zoomLevel = (int) context.getGLCamera().getTileZoomLevel();
        if (!mIsDirty && mClusterData != null && mClusterData.getZoomLevel() == zoomLevel) {
            return;
        }
        mIsDirty = false;
        final NTClusterMarkerData data = mCondition == null ? null : createClusterData(zoomLevel,
                GeoUtils.getTileSizePx(mMapGLContext));
        showClusterData(data);
    }

    /**
     * 要素をまとめる. 優先度の高い要素から順に, まだまとめていない要素のうち距離内のものを集める.
     * 1 つしか集まらない要素は単独で表示する.
     */
    private NTClusterMarkerData createClusterData(int zoomLevel, int tileSizePx) {
        final List<NTClusterElement> elements = new ArrayList<>();
        for (NTClusterElement element : mCondition.getAllClusterElement()) {
            if (element.isVisible()) {
                elements.add(element);
            }
        }
        final NTClusterMarkerData data = new NTClusterMarkerData(zoomLevel, mCondition.getClusterDistance(), elements,
                mCondition.getOnClusterMarkerClickListener());
        if (!mCondition.isClusterEnable() || mCondition.getClusterDistance() <= 0) {
            return data;
        }
        final List<List<NTClusterElement>> groups = groupElements(elements, mCondition.getClusterDistance(), zoomLevel, tileSizePx);
        for (List<NTClusterElement> group : groups) {
            if (group.size() < 2) {
                continue;
            }
            data.addCluster(createLeader(group), new LinkedHashSet<>(group));
        }
        return data;
    }

    /**
     * 近い要素の組. 先頭が代表(最も優先度の高い要素)で, 代表からの距離がしきい値以内の要素が入る.
     */
    @NonNull
    static List<List<NTClusterElement>> groupElements(List<NTClusterElement> elements, int distancePx, int zoomLevel, int tileSizePx) {
        final List<NTClusterElement> sorted = new ArrayList<>(elements);
        Collections.sort(sorted, PRIORITY_ORDER);
        final List<List<NTClusterElement>> groups = new ArrayList<>();
        final Set<NTClusterElement> assigned = new HashSet<>();
        for (NTClusterElement leader : sorted) {
            if (assigned.contains(leader)) {
                continue;
            }
            final NTGeoLocation center = leader.getLocation();
            final double limit = distancePx * (double) GeoUtils.metersPerPixel(center, zoomLevel, tileSizePx);
            final List<NTClusterElement> group = new ArrayList<>();
            group.add(leader);
            assigned.add(leader);
            for (NTClusterElement other : sorted) {
                if (!assigned.contains(other) && distanceMeters(center, other.getLocation()) <= limit) {
                    group.add(other);
                    assigned.add(other);
                }
            }
            groups.add(group);
        }
        return groups;
    }

    /** 近距離用の平面近似による距離(m) */
    static double distanceMeters(NTGeoLocation a, NTGeoLocation b) {
        final double earthRadius = 6378137.0;
        final double lat = Math.toRadians((a.getLatitude() + b.getLatitude()) / 2);
        final double dx = Math.toRadians(b.getLongitude() - a.getLongitude()) * Math.cos(lat);
        final double dy = Math.toRadians(b.getLatitude() - a.getLatitude());
        return earthRadius * Math.sqrt(dx * dx + dy * dy);
    }

    private Marker createLeader(List<NTClusterElement> group) {
        final Marker leader = new Marker(mMapGLContext);
        leader.setLocation(group.get(0).getLocation());
        leader.setDragable(false);
        leader.setCalloutEnable(false);
        leader.setRotateble(false);
        leader.setProjectionEnabled(false);
        final INTClusterMarkerImage image = mCondition.getClusterMarkerImageAsset();
        final NTClusterMarkerImageData imageData = image != null ? image.getMarkerImageData(group.size()) : null;
        if (imageData != null && imageData.getMarkerBitmap() != null) {
            leader.setIconBitmap(imageData.getMarkerBitmap());
            leader.setGravity(imageData.getGravity());
        }
        return leader;
    }

    /** 前のまとめ方のマーカーを外し, 新しいまとめ方のマーカー(代表と単独の要素)を載せる */
    private void showClusterData(@Nullable NTClusterMarkerData data) {
        final Set<Marker> markers = new HashSet<>();
        if (data != null) {
            markers.addAll(data.getLeaderMarkerSet());
            markers.addAll(data.getRemainElementMarkerSet());
        }
        for (Marker marker : mShowMarkers) {
            if (!markers.contains(marker)) {
                mMarkerLayer.removeMarker(marker);
            }
        }
        for (Marker marker : markers) {
            if (!mShowMarkers.contains(marker)) {
                mMarkerLayer.addMarker(marker);
            }
        }
        if (mClusterData != null) {
            for (Marker leader : new ArrayList<>(mClusterData.getLeaderMarkerSet())) {
                mClusterData.removeCluster(leader);
            }
        }
        mShowMarkers.clear();
        mShowMarkers.addAll(markers);
        mClusterData = data;
    }

    @Override
    public synchronized void onDestroy() {
        setCondition(null);
        if (mMarkerLayer != null) {
            showClusterData(null);
        }
        super.onDestroy();
    }
}
