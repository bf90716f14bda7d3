/*
 * Wraps a list of TabEstimate items; isEmpty treats a null list and an empty list alike, so
 * callers can test it before iterating.
 */
package com.sysazo.contents.data.gson.tab;

import java.io.Serializable;
import java.util.ArrayList;

public class TabEstimateInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    ArrayList<TabEstimate> items;

    public ArrayList<TabEstimate> getItems() {
        return items;
    }

    public boolean isEmpty() {
        return (null == items || items.isEmpty());
    }
}
