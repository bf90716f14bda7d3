/*
 * Related-spot entry with code, name, reading, address, categories, coordinates and distance.
 */
package com.sysazo.contents.data.gson.spot.item;

import com.google.gson.annotations.SerializedName;
import com.sysazo.contents.data.gson.spot.Category;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * リレーション
 */
public class RelationalPartnership implements Serializable {

    private static final long serialVersionUID = 1L;
    String code;
    String name;
    String ruby;
    @SerializedName("address_name")
    String addressName;
    ArrayList<Category> categories;
    Coordinate coord;
    /**
     * The distance is an int that defaults to 0 when absent; its unit is set by the data source.
     */
    int distance;

    public String getAddressName() {
        return addressName;
    }

    public ArrayList<Category> getCategories() {
        return categories;
    }

    public String getCode() {
        return code;
    }

    public Coordinate getCoord() {
        return coord;
    }

    public int getDistance() {
        return distance;
    }

    public String getName() {
        return name;
    }

    public String getRuby() {
        return ruby;
    }

}
