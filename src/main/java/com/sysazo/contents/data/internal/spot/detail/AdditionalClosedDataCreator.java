/*
 * Static factory that wraps a Spot in an AdditionalClosedSpotData and returns it as
 * IAdditionalData.
 */
package com.sysazo.contents.data.internal.spot.detail;

import com.sysazo.contents.data.gson.spot.Spot;

public class AdditionalClosedDataCreator {

    public static IAdditionalData build(final Spot spot) {
        return new AdditionalClosedSpotData(spot);
    }

}
