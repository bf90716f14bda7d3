/*
 * Holds the spot list of a map-icon response through a getter and setter; items stays null until
 * set.
 */
package com.sysazo.components.map3.render.mapIcon;

import java.util.List;

/**
 * 地図アイコンの応答: 地点の一覧. 応答に "items" が無い場合(エラー応答)は null.
 */
public class NTMapSpotList {

    private List<NTMapSpot> items;

    public List<NTMapSpot> getItems() {
        return items;
    }

    public void setItems(List<NTMapSpot> items) {
        this.items = items;
    }
}
