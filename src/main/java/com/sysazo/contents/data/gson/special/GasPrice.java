/*
 * Holds one area's fuel price entry: an address code and name, four general price values and
 * member values for regular, kerosene and diesel only, since high-octane has no member value.
 * Every value is a String, so a caller must parse it before doing arithmetic. With no setters or
 * constructor, the private fields are filled only by reflection-based deserialization.
 */
package com.sysazo.contents.data.gson.special;

import java.io.Serializable;

public class GasPrice implements Serializable {

    private static final long serialVersionUID = 1L;

    private String addressCode;
    private String addressName;
    private String regular;
    private String highoctane;
    private String diesel;
    private String kerosene;

    private String memberRegular;
    private String memberKerosene;
    private String memberDiesel;

    public String getAddressCode() {
        return addressCode;
    }

    public String getAddressName() {
        return addressName;
    }

    public String getDiesel() {
        return diesel;
    }

    public String getHighoctane() {
        return highoctane;
    }

    public String getKerosene() {
        return kerosene;
    }

    public String getMemberDiesel() {
        return memberDiesel;
    }

    public String getMemberKerosene() {
        return memberKerosene;
    }

    public String getMemberRegular() {
        return memberRegular;
    }

    public String getRegular() {
        return regular;
    }
}
