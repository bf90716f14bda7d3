/*
 * A light Candidate for a facility, holding its code, name, coordinate and categories. It
 * implements getName, so code typed to Candidate reads its name the same way as for Address.
 */
package com.sysazo.contents.data.gson.spot;

import com.sysazo.contents.data.gson.spot.item.Coordinate;

import java.io.Serializable;
import java.util.ArrayList;

public class SpotCandidate extends Candidate implements Serializable {

    private static final long serialVersionUID = 1L;

    String code;
    String name;
    Coordinate coord;
    ArrayList<Category> categories;

    public ArrayList<Category> getCategories() {
        return categories;
    }

    public String getCode() {
        return code;
    }

    public Coordinate getCoord() {
        return coord;
    }

    @Override
    public String getName() {
        return name;
    }

}
