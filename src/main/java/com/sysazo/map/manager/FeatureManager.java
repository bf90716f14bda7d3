/*
 * Keeps the route features and the single guidance arrow drawn on the main map in step with a
 * local record, forwarding each add and remove to the MapManager obtained in init. init must run
 * before any other call, since mMapManager is only assigned there. The synchronized methods guard
 * the route list and the arrow reference with this object's lock.
 */
package com.sysazo.map.manager;

import com.sysazo.components.map3.render.layer.route.NTAbstractRoute;
import com.sysazo.map.MapContext;

import app.routeguide.RouteArrowLayer;

import java.util.ArrayList;
import java.util.List;

public class FeatureManager extends AbstractManager{
    /** ルートフィーチャーのリスト */
    private List<NTAbstractRoute> mRouteFeatureList = new ArrayList<>();
    private MapManager mMapManager;
    /** 案内ガイド矢印 */
    private RouteArrowLayer mGuidanceGuideArrowFeature;

    public FeatureManager(MapContext mapContext) {
        super(mapContext);
    }

    @Override
    public void init() {
        mMapManager = mMapContext.getMapManager();
    }

    /**
     * ルートフィーチャーの追加
     * @param routeFeature ルートフィーチャー
     */
    public synchronized void addRouteFeature(NTAbstractRoute routeFeature) {
        if (routeFeature == null) {
            return;
        }
        mMapManager.addRouteFeature(routeFeature);
        mRouteFeatureList.add(routeFeature);
    }

    /**
     * ルートフィーチャーの削除
     * @param routeFeature ルートフィーチャー
     */
    public synchronized void removeRouteFeature(NTAbstractRoute routeFeature) {
        if (routeFeature == null) {
            return;
        }
        mMapManager.removeRouteFeature(routeFeature);
        mRouteFeatureList.remove(routeFeature);
    }

    /**
     * 案内ガイド矢印の設定
     *
     * @param arrow 案内ガイド矢印
     */
    synchronized void setGuidanceGuideArrowFeature(RouteArrowLayer arrow) {
        if (arrow == null) {
            return;
        }
        // Removes the arrow currently shown before adding the new one, so only one arrow stays on
        // the map. A null argument is ignored, so clearing the arrow has to go through
        // deleteGuidanceGuideArrowFeature.
        deleteGuidanceGuideArrowFeature(mGuidanceGuideArrowFeature);
        mMapManager.addGuideArrowRouteFeature(arrow);
        mGuidanceGuideArrowFeature = arrow;
    }

    /**
     * 案内ガイド矢印の削除
     *
     * @param arrow 案内ガイド矢印
     */
    synchronized void deleteGuidanceGuideArrowFeature(RouteArrowLayer arrow) {
        if (arrow == null) {
            return;
        }
        // Ignores any arrow that is not the current one, so a stale reference cannot remove a
        // newer arrow.
        if (mGuidanceGuideArrowFeature == null
                || !arrow.equals(mGuidanceGuideArrowFeature)) {
            return;
        }
        mMapManager.removeGuideArrowRouteFeature(mGuidanceGuideArrowFeature);
        mGuidanceGuideArrowFeature = null;
    }

    /**
     * インスタンスから案内ガイド矢印の取得
     */
    RouteArrowLayer getGuidanceGuideArrowFeature() {
        return mGuidanceGuideArrowFeature;
    }

    /**
     * ルートのFeatureを保持しているかどうかを確認
     */
    synchronized boolean hasRouteFeature(NTAbstractRoute routeFeature) {
        if (routeFeature == null) {
            return false;
        }
        if (mRouteFeatureList.contains(routeFeature)) {
            return true;
        }
        return false;
    }

    /**
     * Returns the list field itself, so callers see later additions and removals.
     */
    public List<NTAbstractRoute> getRouteFeatureList() {
        return mRouteFeatureList;
    }
}
