/*
 * Gson wrapper for a list of Vehicle specs, filled from the JSON key "items" because the field has
 * no annotation.
 */
package com.sysazo.contents.data.gson.cartype.old;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 車種情報（旧）
 */
@Deprecated
public class CarSpecList implements Serializable {
    private static final long serialVersionUID = 1L;

    private ArrayList<Vehicle> items;

    public CarSpecList() {
    }

    public ArrayList<Vehicle> getItems() {
        return items;
    }

}
