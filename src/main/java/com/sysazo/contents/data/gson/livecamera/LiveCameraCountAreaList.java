/*
 * Wraps the items array of a per-area camera count response; the getter returns that list itself,
 * or null if it is absent.
 */
package com.sysazo.contents.data.gson.livecamera;

import java.io.Serializable;
import java.util.ArrayList;

public class LiveCameraCountAreaList implements Serializable {

    private static final long serialVersionUID = 1L;

    private ArrayList<LiveCameraCountArea> items;

    public ArrayList<LiveCameraCountArea> getAreaDataArrayList() {
        return items;
    }
}
