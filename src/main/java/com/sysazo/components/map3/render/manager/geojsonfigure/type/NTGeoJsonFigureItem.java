/*
 * Groups map figure segments under one condition, keeping one FigureSegments bucket per line-info
 * key. addSegment creates a bucket the first time a key is seen and appends to it afterwards,
 * while destroy clears every bucket and then the map. addSegment and destroy are synchronized on
 * the item; setClickable and the getters are not.
 */
package com.sysazo.components.map3.render.manager.geojsonfigure.type;

import com.sysazo.components.map3.render.manager.geojsonfigure.NTGeoJsonFigureCondition;
import com.sysazo.components.map3.render.manager.geojsonfigure.NTGeoJsonFigureLineInfo;

import app.geojsonlayer.FigureSegments;
import app.geojsonlayer.GeoJsonSegment;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class NTGeoJsonFigureItem {
    private NTGeoJsonFigureCondition mCondition;
    private Map<NTGeoJsonFigureLineInfo, FigureSegments> mSegmentsMap;

    public NTGeoJsonFigureItem(NTGeoJsonFigureCondition condition) {
        mCondition = condition;
        mSegmentsMap = new HashMap<>();
    }

    /**
     * A null segment or key is ignored. Keys are matched by the line info's equals and hashCode in
     * a HashMap, so two equal line infos share one bucket.
     */
    public synchronized void addSegment(NTGeoJsonFigureLineInfo lineInfo, GeoJsonSegment segment) {
        if (segment == null || lineInfo == null) {
            return;
        } else {
            if (mSegmentsMap.containsKey(lineInfo)) {
                FigureSegments segments = mSegmentsMap.get(lineInfo);
                segments.addSegment(segment);
            } else {
                FigureSegments segments = new FigureSegments();
                segments.addSegment(segment);
                mSegmentsMap.put(lineInfo, segments);
            }
        }
    }

    public synchronized void destroy() {
        for (Map.Entry<NTGeoJsonFigureLineInfo, FigureSegments> entry : mSegmentsMap.entrySet()) {
            entry.getValue().clearSegments();
        }
        mSegmentsMap.clear();
    }

    /**
     * Each bucket's visibility becomes the condition's clickable flag AND the argument, so a
     * non-clickable condition keeps every bucket hidden even when true is passed.
     */
    public void setClickable(boolean clickable) {
        for (FigureSegments segment : mSegmentsMap.values()) {
            segment.setVisible(getCondition().isClickable() && clickable);
        }
    }

    public NTGeoJsonFigureCondition getCondition() {
        return mCondition;
    }

    /**
     * Returns the HashMap's live key view, not a copy, so it reflects later adds and the clear in
     * destroy.
     */
    public Set<NTGeoJsonFigureLineInfo> getLineInfoList() {
        return mSegmentsMap.keySet();
    }

    /**
     * Returns null for a key that has no bucket.
     */
    public FigureSegments getMultiSegment(NTGeoJsonFigureLineInfo lineInfo) {
        return mSegmentsMap.get(lineInfo);
    }

}
