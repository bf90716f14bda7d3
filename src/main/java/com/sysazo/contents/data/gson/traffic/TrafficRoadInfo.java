/*
 * One page of TrafficRoad items with its paging counts. isEmpty checks for a missing or empty
 * list, and isMax tells whether this page reaches the total.
 */
package com.sysazo.contents.data.gson.traffic;

import java.io.Serializable;
import java.util.ArrayList;

public class TrafficRoadInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    Count count;
    ArrayList<TrafficRoad> items;

    public Count getCount() {
        return count;
    }

    public ArrayList<TrafficRoad> getItems() {
        return items;
    }

    public boolean isEmpty() {
        return (null == items || items.isEmpty());
    }

    /**
     * The only setter here; it stores the given list reference in place of the current page items.
     */
    public void setItems(final ArrayList<TrafficRoad> items) {
        this.items = items;
    }

    // True when the current page reaches the total item count
    public boolean isMax() {
        // Stays false when there is no count data, so a missing count reads as more pages
        // remaining.
        boolean isMax = false;
        if (null != count) {
            // Example: offset 40 plus limit 20 gives 60; with total 55, 55 <= 60 makes isMax true,
            // and with total 61 it is false.
            final int offset = count.offset + count.limit;
            isMax = count.total <= offset;
        }
        return isMax;
    }

    public static class Count implements Serializable {

        private static final long serialVersionUID = 1L;

        int limit;
        int offset;
        int total;

        public int getLimit() {
            return this.limit;
        }

        public int getOffset() {
            return this.offset;
        }

        public int getTotal() {
            return this.total;
        }

    }

}
