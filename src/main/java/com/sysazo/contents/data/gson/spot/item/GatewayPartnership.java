/*
 * Gateway link from a spot, made of a relation string and a target code.
 */
package com.sysazo.contents.data.gson.spot.item;

import java.io.Serializable;

/**
 * ゲートウェイ
 */
public class GatewayPartnership implements Serializable {

    private static final long serialVersionUID = 1L;
    String relation;
    String code;

    public String getCode() {
        return code;
    }

    public String getRelation() {
        return relation;
    }
}
