/*
 * Connects the spot lettering helper to its manager: the helper reads display settings through
 * these calls and reports clicks and redraw needs back. Settings are read when labels are built or
 * regrouped, so a changed answer reaches existing labels only when the helper refreshes them.
 */
package com.sysazo.components.map3.render.manager.mapspot;

import com.sysazo.components.common.location.NTCoordinateRegion;
import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.options.access.loader.common.value.mapspot.NTMapSpotKey;
import com.sysazo.components.map3.render.manager.mapspot.data.NTMapSpotData;

import java.util.List;

/**
 * 周辺検索(地点文字)ヘルパーがマネージャーの表示条件を読み, 操作を伝えるための窓口.
 */
public interface NTMapSpotLetteringManagerListener {

    /** 地点がルート沿いにあるか */
    boolean requestCheckAlongRoute(NTGeoLocation location);

    /** この数以上の地点が集まるとまとめる */
    int getGroupingBorderCount();

    /** まとめる地点間の距離(dp) */
    int getGroupingDistanceDp();

    /**
     * A null key makes the helper's update stop before requesting or rendering any mesh in that
     * call.
     */
    NTMapSpotKey getMapSpotKey();

    INTMapSpotLetteringStyleMapper getStyleMapper();

    /**
     * When false, the helper marks no label as along the route and never calls
     * requestCheckAlongRoute.
     */
    boolean isAlongRouteEmphasisEnable();

    boolean isAnimationEnable();

    boolean isGroupingEnable();

    void onGroupedMapSpotLetteringClick(List<NTMapSpotData> spotDataList, NTCoordinateRegion region);

    void onMapSpotLetteringClick(NTMapSpotData spotData);

    /** 表示データが増えたので再描画する */
    void requestInvalidate();
}
