/*
 * Gson model for a spot linked to content: a spot code, address code, coordinate, country code, a
 * list of area codes and a name. All are filled from JSON keys, and setCode is the only setter,
 * which overwrites the parsed spot code.
 */
package com.sysazo.contents.data.gson.curation.curation;

import com.google.gson.annotations.SerializedName;
import com.sysazo.contents.data.gson.spot.item.Coordinate;

import java.io.Serializable;
import java.util.List;

public class SpotRelation implements Serializable {

    private static final long serialVersionUID = 1L;

    /** コード */
    @SerializedName("code")
    String mCode;

    /** 住所コード */
    @SerializedName("address_code")
    public String mAddressCode;

    /** 座標 */
    @SerializedName("coord")
    Coordinate mCoord;

    /** 国情報 */
    @SerializedName("country")
    GeneralCode mCountry;

    /** エリア情報 */
    @SerializedName("areas")
    List<Area> mAreaList;

    /** 名前 */
    @SerializedName("name")
    String mName;

    /**
     * Returns the field that is also declared public, so callers can read or change it directly as
     * well.
     */
    public String getAddressCode() {
        return mAddressCode;
    }

    /**
     * スポットコードを取得します.
     * @return スポットコード
     */
    public String getCode() {
        return mCode;
    }

    /**
     * 座標を取得します.
     * @return 座標
     */
    public Coordinate getCoord() {
        return mCoord;
    }

    /**
     * 名前を取得します.
     * @return スポットの名前
     */
    public String getName() {
        return mName;
    }

    /**
     * Each element is the Area type from this package and holds one code. The list is null when
     * "areas" is absent.
     */
    public List<Area> getAreaList() {
        return mAreaList;
    }

    /**
     * The country is a GeneralCode wrapping one code string, or null if "country" is missing.
     */
    public GeneralCode getCountry() {
        return mCountry;
    }

    /**
     * コードを設定します.
     * @param code コード
     */
    public void setCode(String code) {
        mCode = code;
    }
}
