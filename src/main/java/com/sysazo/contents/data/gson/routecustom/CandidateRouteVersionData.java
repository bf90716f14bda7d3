/*
 * Gson target holding the version string of the candidate route data.
 */
package com.sysazo.contents.data.gson.routecustom;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 経路候補のバージョンデータ.
 */
public class CandidateRouteVersionData implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Maps the snake_case JSON key self_version onto the camelCase field; without it the key would
     * not match the field name.
     */
    @SerializedName("self_version")
    private String selfVersion;

    public CandidateRouteVersionData() {
    }

    public String getSelfVersion() {
        return selfVersion;
    }

}
