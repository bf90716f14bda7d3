/*
 * Wraps a list of TrafficArea entries; isEmpty returns true both when the list is null and when it
 * has no elements.
 */
package com.sysazo.contents.data.gson.traffic;

import java.io.Serializable;
import java.util.ArrayList;

public class TrafficAreaInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    ArrayList<TrafficArea> items;

    public ArrayList<TrafficArea> getItems() {
        return items;
    }

    public boolean isEmpty() {
        return (null == items || items.isEmpty());
    }

}
