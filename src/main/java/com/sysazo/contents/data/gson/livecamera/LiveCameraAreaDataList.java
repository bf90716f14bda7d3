/*
 * Bundles one page of camera spots with its unit block and paging counts into a single
 * deserialized response object.
 */
package com.sysazo.contents.data.gson.livecamera;

import java.io.Serializable;
import java.util.ArrayList;

public class LiveCameraAreaDataList implements Serializable {

    private static final long serialVersionUID = 1L;

    private LiveCameraAreaDataUnit unit;
    private LiveCameraAreaDataCount count;
    private ArrayList<LiveCameraSpotInfo> items;

    public LiveCameraAreaDataCount getCount() {
        return count;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made by callers alter this object; it
     * is null when nothing set it.
     */
    public ArrayList<LiveCameraSpotInfo> getItems() {
        return items;
    }

    public LiveCameraAreaDataUnit getUnitData() {
        return unit;
    }

}
