/*
 * Holds the limit, offset and total paging counts of a camera area response; with no setters or
 * constructor, each value comes from deserialization or stays 0.
 */
package com.sysazo.contents.data.gson.livecamera;

import java.io.Serializable;

public class LiveCameraAreaDataCount implements Serializable {

    private static final long serialVersionUID = 1L;

    private int limit;
    private int offset;
    private int total;

    public int getLimitCount() {
        return limit;
    }

    public int getOffsetCount() {
        return offset;
    }

    public int getTotalCount() {
        return total;
    }
}
