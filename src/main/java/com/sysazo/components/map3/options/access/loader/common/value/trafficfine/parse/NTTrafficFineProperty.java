/*
 * Gson target for urban-traffic feature properties, carrying only the road type code.
 */
package com.sysazo.components.map3.options.access.loader.common.value.trafficfine.parse;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 都市交通(リアル詳細)情報 : Feature の属性.
 */
public class NTTrafficFineProperty implements Serializable {

    /** 道路種別コード. */
    @SerializedName("road_type")
    private int mRoadType;

    public int getRoadType() {
        // A missing road_type reads 0.
        return mRoadType;
    }
}
