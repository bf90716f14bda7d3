/*
 * Wraps a list of TrafficCount entries; isEmpty returns true both when the list is null and when
 * it has no elements.
 */
package com.sysazo.contents.data.gson.traffic;

import java.io.Serializable;
import java.util.ArrayList;

public class TrafficCountInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    ArrayList<TrafficCount> items;

    public ArrayList<TrafficCount> getItems() {
        return items;
    }

    public boolean isEmpty() {
        return (null == items || items.isEmpty());
    }

}
