package com.sysazo.contents.data.gson.spot.item;

import java.io.Serializable;

/**
 * Road data: a road code and direction type code (ints), with a road name and direction display
 * name.
 */
public class RoadInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    int mnaviCode; // 道路コード
    int directionTypeCode; // 方向種別内部コード
    String name; // 道路名称
    String directionTypeName; // 方向種別出力名称

    public int getDirectionTypeCode() {
        return directionTypeCode;
    }

    public String getDirectionTypeName() {
        return directionTypeName;
    }

    public int getMnaviCode() {
        return mnaviCode;
    }

    public String getName() {
        return name;
    }
}
