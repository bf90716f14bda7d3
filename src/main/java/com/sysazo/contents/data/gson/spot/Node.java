/*
 * Describes one node entry: id, name, ruby, a Coordinate, the address code and name it belongs to,
 * and a list of type strings. The fields are package-private with no setters, so code outside this
 * package can only read them through the getters.
 */
package com.sysazo.contents.data.gson.spot;

import com.sysazo.contents.data.gson.spot.item.Coordinate;

import java.io.Serializable;
import java.util.ArrayList;

public class Node implements Serializable {

    private static final long serialVersionUID = 1L;

    String id;
    String name;
    String ruby;
    Coordinate coord;
    String addressName;
    String addressCode;
    ArrayList<String> types;

    public String getAddressCode() {
        return addressCode;
    }

    public String getAddressName() {
        return addressName;
    }

    public Coordinate getCoord() {
        return coord;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getRuby() {
        return ruby;
    }

    public ArrayList<String> getTypes() {
        return types;
    }
}
