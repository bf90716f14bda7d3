/*
 * Holds a gourmet SpotInfo result in the shared StateData holder: an empty result maps to
 * SEARCH_NONE with null data, and anything else maps to SUCCESS with the data kept.
 */
package com.sysazo.contents.data.internal.spot.detail.add;

import com.sysazo.contents.data.gson.spot.SpotInfo;
import com.sysazo.contents.data.internal.spot.detail.AdditionalDataState;

/**
 * グルメAPIデータのステート
 */
public class StateAroundGourmetData extends StateData<SpotInfo> {

    private static final long serialVersionUID = -1L;

    /**
     * グルメデータを設定する
     *
     * @param aroundGourmetData グルメデータ
     */
    public void setAroundGourmetData(SpotInfo aroundGourmetData) {
        if (aroundGourmetData.isEmpty()) {
            // Clearing the data here stops a previous result from showing beside the SEARCH_NONE
            // state.
            super.setData(null);
            super.setState(AdditionalDataState.SEARCH_NONE);
        } else {
            super.setData(aroundGourmetData);
            super.setState(AdditionalDataState.SUCCESS);
        }
    }
}
