/*
 * Holds a read-only view of a spot's gas prices. The regular, premium and diesel values are copied
 * from the parsed record once, at construction, and a null Integer means there is no price for
 * that fuel. NTMapSpotData.getGasPrice makes a new instance on each call.
 */
package com.sysazo.components.map3.render.manager.mapspot.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sysazo.components.map3.options.access.loader.common.value.mapspot.parse.NTMapSpotParseGasPrice;

/**
 * 地図スポットのガソリン価格. 価格のない油種は null.
 */
public class NTMapSpotGasPrice {

    private final Integer mRegular;
    private final Integer mPremium;
    private final Integer mDiesel;

    /**
     * The parsed record must be non-null; its three values are read once here and never change
     * afterwards.
     */
    NTMapSpotGasPrice(@NonNull NTMapSpotParseGasPrice parse) {
        mRegular = parse.getRegular();
        mPremium = parse.getPremium();
        mDiesel = parse.getDiesel();
    }

    @Nullable
    public Integer getRegular() {
        return mRegular;
    }

    @Nullable
    public Integer getPremium() {
        return mPremium;
    }

    @Nullable
    public Integer getDiesel() {
        return mDiesel;
    }
}
