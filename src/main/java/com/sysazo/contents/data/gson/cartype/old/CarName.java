/*
 * Gson model of one car name; carName is annotated while initial, unannotated, is read from the
 * key "initial" by field name, and getConvertCarName passes the raw name through
 * StringUtils.convert.
 */
package com.sysazo.contents.data.gson.cartype.old;

import com.google.gson.annotations.SerializedName;
import com.sysazo.util.StringUtils;

import java.io.Serializable;

/**
 * 車種情報（旧）
 */
@Deprecated
public class CarName implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("carName")
    private String carName;

    private String initial;

    public CarName() {
    }

    public String getCarName() {
        return carName;
    }

    public String getConvertCarName() {
        return StringUtils.convert(carName);
    }

    public String getInitial() {
        return initial;
    }
}
