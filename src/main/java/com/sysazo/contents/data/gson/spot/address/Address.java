/*
 * One address candidate: a code, a list of AddressLevel entries, a name, a coordinate, a postal
 * code and an old flag. It satisfies Candidate by returning name from getName. Unlike most types
 * here it has setters for code and name, so a caller can overwrite both after parsing.
 */
package com.sysazo.contents.data.gson.spot.address;

import com.sysazo.contents.data.gson.spot.Candidate;
import com.sysazo.contents.data.gson.spot.item.Coordinate;

import java.io.Serializable;
import java.util.ArrayList;

public class Address extends Candidate implements Serializable {

    private static final long serialVersionUID = 1L;

    String code;
    ArrayList<AddressLevel> address;
    String name;
    Coordinate coord;
    boolean old;
    String postalCode;

    public ArrayList<AddressLevel> getAddress() {
        return address;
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

    public String getPostalCode() {
        return postalCode;
    }

    public boolean isOld() {
        return old;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }
}
