/*
 * Holds one page of Node results together with paging counts: the total number of matches, the
 * page limit and the offset of this page.
 */
package com.sysazo.contents.data.gson.spot;

import java.io.Serializable;
import java.util.ArrayList;

public class NodeInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    ArrayList<Node> items;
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
     * True when this page reaches the end: total 45, offset 40 and limit 10 gives 45 <= 50, so
     * true; total 60 would give false. It returns false when count is absent.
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

    public ArrayList<Node> getItems() {
        return items;
    }

    public boolean isEmpty() {
        return items == null || items.isEmpty();
    }
}
