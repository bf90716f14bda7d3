/*
 * Pairs a code string with a relation string, read through plain getters; without setters both
 * stay null unless filled from outside.
 */
package com.sysazo.contents.data.gson.spot.item;

import java.io.Serializable;

public class TenantPartnership implements Serializable {
    private static final long serialVersionUID = 1L;

    String code;
    String relation;

    public String getCode() {
        return this.code;
    }

    public String getRelation() {
        return this.relation;
    }

}
