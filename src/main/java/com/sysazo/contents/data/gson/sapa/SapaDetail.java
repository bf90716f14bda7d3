/*
 * Groups the detailed content of an area: one recommendation block, one special block, and lists
 * of services and tenants, each mapped from its own JSON key by Gson.
 */
package com.sysazo.contents.data.gson.sapa;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class SapaDetail implements Serializable {


    private static final long serialVersionUID = 1L;

    @SerializedName("recommend")
    SapaRecommend recommend;

    /**
     * Null, not empty, when the JSON has no service key; the getter returns this list itself, so
     * changes made through it affect this object.
     */
    @SerializedName("service")
    ArrayList<SapaService> service;

    @SerializedName("special")
    SapaSpecial special;

    @SerializedName("tenant")
    ArrayList<SapaTenant> tenant;

        public SapaRecommend getRecommend() {
        return recommend;
    }

    public ArrayList<SapaService> getService() {
        return service;
    }

    public SapaSpecial getSpecial() {
        return special;
    }

    public ArrayList<SapaTenant> getTenant() {
        return tenant;
    }
}
