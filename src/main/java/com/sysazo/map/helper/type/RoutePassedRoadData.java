package com.sysazo.map.helper.type;

import java.io.Serializable;

/**
 * 通過リンク情報<br>
 */
public class RoutePassedRoadData implements Serializable {
    /** 緯度 */
    public int lat;
    /** 経度 */
    public int lon;
    /** 通過リンクID */
    public int roadId;
}
