/*
 * Gson model grouping car names: carMap maps each string key to its list of CarName entries, and
 * the unannotated initial list is read from the JSON key "initial".
 */
package com.sysazo.contents.data.gson.cartype.old;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 車種情報（旧）
 */
@Deprecated
public class CarNameMap implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("carMap")
    private HashMap<String, ArrayList<CarName>> carMap;
    private ArrayList<String> initial;

    public CarNameMap() {
    }

    public HashMap<String, ArrayList<CarName>> getCarMap() {
        return carMap;
    }

    public ArrayList<String> getInitial() {
        return initial;
    }
}
