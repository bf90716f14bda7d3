/*
 * Gson model of one maker entry: id, name and car size, read from the keys in the annotations.
 */
package com.sysazo.contents.data.gson.cartype.old;

import com.google.gson.annotations.SerializedName;
import com.sysazo.util.StringUtils;

import java.io.Serializable;

/**
 * 車種情報（旧）
 */
@Deprecated
public class CarMaker implements Serializable {
    private static final long serialVersionUID = 1L;

    /** メーカーID */
    @SerializedName("makerId")
    private int makerId;

    /** メーカー名 */
    @SerializedName("makerName")
    private String makerName;

    /** 車種サイズ */
    @SerializedName("carSize")
    private int carSize;

    /**
     * コンストラクタ.
     */
    public CarMaker() {
    }

    /**
     * 車種サイズの取得
     * @return carSize 車種サイズ
     */
    public int getCarSize() {
        return carSize;
    }

    /**
     * メーカーIdの取得
     * @return makerId メーカーID
     */
    public int getMakerId() {
        return makerId;
    }

    /**
     * メーカー名の取得
     * @return makerName メーカー名
     */
    public String getMakerName() {
        return makerName;
    }

    /**
     * Returns StringUtils.convert of the maker name rather than the raw field, so anything showing
     * the object as text gets the converted name.
     */
    @Override
    public String toString() {
        return StringUtils.convert(makerName);
    }
}
