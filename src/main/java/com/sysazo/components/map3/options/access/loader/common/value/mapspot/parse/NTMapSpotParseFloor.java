package com.sysazo.components.map3.options.access.loader.common.value.mapspot.parse;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 地図スポット取得情報 : フロア情報. 階数は地上1階を 1、地下1階を -1 とする.
 */
public class NTMapSpotParseFloor implements Serializable {

    /** 階数. */
    @SerializedName("floor")
    private int mFloor;

    /**
     * 地上階か.
     *
     * @return 地上階(1階以上)なら true
     */
    public boolean onGround() {
        return mFloor > 0;
    }
}
