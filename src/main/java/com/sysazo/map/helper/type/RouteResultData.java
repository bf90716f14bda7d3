package com.sysazo.map.helper.type;

import com.sysazo.consts.route.RouteSearchPriority;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * 引き継ぎ用経路情報<br>
 */
public class RouteResultData implements Serializable {

    /**
     * 経路検索タグ
     */
    public RouteSearchTag routeSearchTag;

    /**
     * 起点出発時間
     */
    public Date startTime;

    /**
     * 到着時間<br>
     */
    public Date goalTime;

    /**
     * 通行止めの経路を含むか<br>
     */
    public boolean hasClosedRoute;

    /**
     * 全所要時間
     */
    public int totalTime;

    /**
     * 全距離(メートル)
     */
    public int totalDistance;

    /**
     * 総料金<br>
     */
    public int totalToll;

    /** 
     * 燃料利用量[L]<br>
     */
    public double gasConsumption;

    /**
     * 経路のPriority<br>
     */
    public RouteSearchPriority priority;

    /**
     * ポイント情報
     */
    public List<RoutePointDetailData> routePointDetailDataList;

    /**
     * 通過リンク情報<br>
     */
    public List<RoutePassedRoadData> routePassedRoadDataList;

    /**
     * 引き継ぐ景勝地のIDリスト<br>
     */
    public List<Integer> scenicIdList;

    /**
     * 経路中有料道路区間情報<br>
     */
    public List<TollDetailData> tollDetailDataList;
}
