/*
 * Gson target for in-link properties: the arrow icon's angle, type and position, plus the in-link
 * ID string.
 */
package com.sysazo.components.map3.options.access.loader.common.value.turnrestriction.parse;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * インリンク情報の属性. 矢印アイコンの種別・角度・位置とインリンクID.
 */
public class NTTurnRestrictionInLinkProperty implements Serializable {
    @SerializedName("icon_angle")
    private float mIconAngle;
    @SerializedName("icon_type")
    private int mIconType;
    /** GeoJSON order: longitude first, then latitude. */
    @SerializedName("icon_coord")
    private List<Double> mIconCoord;
    @SerializedName("id_link_in")
    private String mIdLinkIn;

    public float getIconAngle() {
        // A missing icon_angle reads 0.0, and a missing icon_type reads 0.
        return mIconAngle;
    }

    public int getIconType() {
        return mIconType;
    }

    /**
     * Index 0 is the longitude and index 1 the latitude; the list is null when icon_coord is
     * missing, and its size is not checked here.
     */
    public List<Double> getIconCoord() {
        return mIconCoord;
    }

    public String getIdLinkIn() {
        return mIdLinkIn;
    }
}
