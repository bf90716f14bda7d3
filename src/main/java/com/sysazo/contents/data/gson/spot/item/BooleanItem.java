/*
 * Labeled true/false attribute, as listed in SpotDetail flags; an absent value reads as false.
 */
package com.sysazo.contents.data.gson.spot.item;

import java.io.Serializable;

/**
 * フラグ
 */
public class BooleanItem implements Serializable {

    private static final long serialVersionUID = 1L;

    String label; // ラベル
    boolean value; // フラグ

    public String getLabel() {
        return label;
    }

    public boolean isValue() {
        return value;
    }
}
