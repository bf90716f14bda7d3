/*
 * Labeled integer value, as listed in SpotDetail scores; a missing value reads as 0.
 */
package com.sysazo.contents.data.gson.spot.item;

import java.io.Serializable;

/**
 * 数値項目
 */
public class NumberItem implements Serializable {

    private static final long serialVersionUID = 1L;

    String label; // ラベル
    int value; // 値

    public String getLabel() {
        return label;
    }

    public int getValue() {
        return value;
    }
}
