/*
 * Describes one regulation entry: date, hours and note strings, a prefecture, road names,
 * regulation types and addresses. The getters return the stored lists themselves, which are null
 * when the response lacked them.
 */
package com.sysazo.contents.data.gson.regulation;

import java.io.Serializable;
import java.util.ArrayList;

public class RegulationInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String date;
    private String hours;
    private String note;
    private Prefecture prefecture;
    /**
     * The snake-case field name also serves as the JSON key; getRoadNames exposes it.
     */
    private ArrayList<String> road_names;
    private ArrayList<RegulationType> types;
    private ArrayList<RegulationAddress> addresses;

    public ArrayList<RegulationAddress> getAddresses() {
        return addresses;
    }

    public String getDate() {
        return date;
    }

    public String getHours() {
        return hours;
    }

    public String getNote() {
        return note;
    }

    public Prefecture getPrefecture() {
        return prefecture;
    }

    public ArrayList<String> getRoadNames() {
        return road_names;
    }

    public ArrayList<RegulationType> getTypes() {
        return types;
    }

}
