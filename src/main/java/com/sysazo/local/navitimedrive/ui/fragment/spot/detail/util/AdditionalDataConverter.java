/*
 * Dispatches an additional-data object to the single callback method that matches its concrete
 * type, so callers can handle each spot kind without casting. The type checks run in a fixed order
 * and stop at the first match. An object of none of the five types, including null, triggers no
 * callback at all.
 */
package com.sysazo.local.navitimedrive.ui.fragment.spot.detail.util;

import com.sysazo.contents.data.internal.spot.detail.AdditionalClosedSpotData;
import com.sysazo.contents.data.internal.spot.detail.AdditionalExSpotData;
import com.sysazo.contents.data.internal.spot.detail.AdditionalMySpotData;
import com.sysazo.contents.data.internal.spot.detail.AdditionalPointData;
import com.sysazo.contents.data.internal.spot.detail.AdditionalSpotData;
import com.sysazo.contents.data.internal.spot.detail.IAdditionalData;

/**
 * 付加情報の種別判別をし、それぞれのモデルに変換するコンバータ.
 */
public class AdditionalDataConverter {

    /**
     * Because instanceof is tested in order, an object that is an instance of several checked
     * types goes to the earliest branch. For example, a subclass of AdditionalSpotData would be
     * reported through onConvertSpot.
     */
    public static void convert(IAdditionalData data, Callback callback) {
        if (data instanceof AdditionalSpotData) {
            callback.onConvertSpot((AdditionalSpotData) data);
        } else if (data instanceof AdditionalExSpotData) {
            callback.onConvertExSpot((AdditionalExSpotData) data);
        } else if (data instanceof AdditionalMySpotData) {
            callback.onConvertMySpot((AdditionalMySpotData) data);
        } else if (data instanceof AdditionalPointData) {
            callback.onConvertPoint((AdditionalPointData) data);
        } else if (data instanceof AdditionalClosedSpotData) {
            callback.onConvertClosedSpot((AdditionalClosedSpotData) data);
        }
    }

    /**
     * Each convert call makes at most one call on an implementation, so no method here should rely
     * on another being invoked.
     */
    public interface Callback {

        void onConvertSpot(AdditionalSpotData spotData);

        void onConvertExSpot(AdditionalExSpotData exSpotData);

        void onConvertMySpot(AdditionalMySpotData mySpotData);

        void onConvertPoint(AdditionalPointData pointData);

        void onConvertClosedSpot(AdditionalClosedSpotData closedData);
    }
}
