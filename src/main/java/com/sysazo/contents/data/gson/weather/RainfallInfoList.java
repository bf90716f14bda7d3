/*
 * Wraps a list of Rainfall items, returned as the stored reference by getRainfallItems, next to a
 * unit value typed from InfoDataJson.
 */
package com.sysazo.contents.data.gson.weather;

import com.sysazo.trafficmap.data.json.InfoDataJson;

import java.io.Serializable;
import java.util.ArrayList;

public class RainfallInfoList implements Serializable {
    private static final long serialVersionUID = 1L;

    private ArrayList<Rainfall> items;

    private InfoDataJson.Unit unit;

    public ArrayList<Rainfall> getRainfallItems() {
        return items;
    }
}
