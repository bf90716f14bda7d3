/*
 * Gson target for a road offered as a candidate, giving its id, full name and short name; with no
 * setters, the fields are filled by deserialization.
 */
package com.sysazo.contents.data.gson.routecustom;

import java.io.Serializable;

/**
 * 候補となる道路のデータ.
 */
public class CandidateRoadData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String roadName;
    private int roadId;
    private String shortName;

    /**
     * Explicit no-argument constructor lets Gson create the instance before it sets the fields.
     */
    public CandidateRoadData() {
    }

    public int getRoadId() {
        return roadId;
    }

    public String getRoadName() {
        return roadName;
    }

    public String getShortName() {
        return shortName;
    }

}
