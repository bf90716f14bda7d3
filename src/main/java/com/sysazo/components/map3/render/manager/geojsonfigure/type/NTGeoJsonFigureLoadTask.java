/*
 * Holds a GeoJSON string waiting to be parsed together with the display condition used to report
 * its result; both are kept in final fields exactly as passed, with no null checks.
 */
package com.sysazo.components.map3.render.manager.geojsonfigure.type;

import com.sysazo.components.map3.render.manager.geojsonfigure.NTGeoJsonFigureCondition;

/**
 * 解析待ちの GeoJSON 図形: 解析する GeoJSON 文字列と, 結果の通知に使う表示条件.
 */
public class NTGeoJsonFigureLoadTask {

    private final NTGeoJsonFigureCondition mCondition;
    private final String mGeoJson;

    public NTGeoJsonFigureLoadTask(NTGeoJsonFigureCondition condition, String geoJson) {
        mCondition = condition;
        mGeoJson = geoJson;
    }

    public NTGeoJsonFigureCondition getCondition() {
        return mCondition;
    }

    public String getGeoJson() {
        return mGeoJson;
    }
}
