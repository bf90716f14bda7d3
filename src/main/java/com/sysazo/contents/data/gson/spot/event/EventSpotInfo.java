/*
 * Wrapper for a list of event spots, with a null-tolerant emptiness check.
 */
package com.sysazo.contents.data.gson.spot.event;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 観光イベント情報
 */
public class EventSpotInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    ArrayList<EventSpot> items; // 観光イベントスポット

    public ArrayList<EventSpot> getItems() {
        return items;
    }

    /**
     * Returns true both when items was never set and when it is an empty list.
     */
    public boolean isEmpty() {
        return items == null || items.isEmpty();
    }
}
