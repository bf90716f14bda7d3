package com.sysazo.map.helper.type;

import java.io.Serializable;
import java.util.Date;

/**
 * 引き継ぎ経路情報ポイント情報
 */
public class RoutePointDetailData implements Serializable {

    /** 緯度(ミリ秒) */
    public int latitudeMs;

    /** 経度(ミリ秒) */
    public int longitudeMs;

    /** 先頭ガイドポイントからの所要時間 */
    public int timeFromFirstGp;

    /** 先頭ガイドポイントからの距離 */
    public int distanceFromFirstGp;

    /** ガイドポイントIndex */
    public int guidePointIndex;

    /** 通過ポイント種別 */
    public int targetPointType;

    /** 進行方向 */
    public int direction;

    /** 所属サブ経路Index */
    public int subRouteIndex;

    /** 所属リンクIndex */
    public int linkIndex;

    /**
     * 道路名<br>
     */ 
    public String roadName;

    /**
     * 交差点名
     */
    public String intersectionName;

    /**
     * 経由フラグ<br>
     */
    public boolean isThroughPoint;
    
    /**
     * 有料道路-一般区間<br>
     */
    public boolean isExpressOutLink;
    
    /**
     * 有料道路リンク区間<br>
     */
    public boolean isExpressInLink;

    /**
     * このポイントを通過する予定の時間<br>
     */
    public Date passedTime;
}
