/*
 * Holds a SpotInfo result in the shared StateData holder: an empty result becomes SEARCH_NONE with
 * null data, and any other result becomes SUCCESS with the data kept.
 */
package com.sysazo.contents.data.internal.spot.detail.add;

import com.sysazo.contents.data.gson.spot.SpotInfo;
import com.sysazo.contents.data.internal.spot.detail.AdditionalDataState;

/**
 * ADサービスデータのステート
 */
public class StateAroundAdData extends StateData<SpotInfo> {

    private static final long serialVersionUID = -1L;

    /**
     * ADサービスデータを設定する
     *
     * @param spotInfo ADサービスデータ
     */
    public void setAroundAdData(SpotInfo spotInfo) {
        if (spotInfo.isEmpty()) {
            // Data is cleared along with the state, so a result from an earlier call is not left
            // behind.
            super.setData(null);
            super.setState(AdditionalDataState.SEARCH_NONE);
        } else {
            super.setData(spotInfo);
            super.setState(AdditionalDataState.SUCCESS);
        }
    }
}
