/*
 * Holds one page of Spot results along with paging counts: the total number of matches, the page
 * limit and the offset of this page.
 */
package com.sysazo.contents.data.gson.spot;

import java.io.Serializable;
import java.util.ArrayList;

public class SpotInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    ArrayList<Spot> items;
    Count count;

    public static class Count implements Serializable {

        private static final long serialVersionUID = 1L;

        int total;
        int limit;
        int offset;

        public int getLimit() {
            return limit;
        }

        public int getOffset() {
            return offset;
        }

        public int getTotal() {
            return total;
        }
    }

    /**
     * Last-page test: total 30, offset 20 and limit 10 gives 30 <= 30, so true, while total 31
     * gives false. It returns false when count is missing.
     */
    public boolean isMax() {
        if (count != null) {
            return count.total <= count.offset + count.limit;
        }
        return false;
    }

    public Count getCount() {
        return count;
    }

    public ArrayList<Spot> getItems() {
        return items;
    }

    public boolean isEmpty() {
        return items == null || items.isEmpty();
    }
}
