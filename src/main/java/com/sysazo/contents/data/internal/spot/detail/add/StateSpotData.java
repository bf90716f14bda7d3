/*
 * Holds a Spot result. Null means SEARCH_NONE, and a spot whose code differs from the one already
 * held is rejected as SEARCH_ERROR while the old spot is kept.
 */
package com.sysazo.contents.data.internal.spot.detail.add;

import android.text.TextUtils;

import com.sysazo.contents.data.gson.spot.Spot;
import com.sysazo.contents.data.internal.spot.detail.AdditionalDataState;

/**
 * スポットAPIデータのステート
 */
public class StateSpotData extends StateData<Spot> {

    private static final long serialVersionUID = -1L;

    /**
     * 取得失敗データの準備をする
     *
     * @return スポットAPIデータ
     */
    public static StateSpotData createNoneData() {
        // The data is left null, so the holder reports no result without any fetch.
        StateSpotData stateSpotData = new StateSpotData();
        stateSpotData.setState(AdditionalDataState.SEARCH_NONE);
        return stateSpotData;
    }

    /**
     * スポットデータを設定する
     *
     * @param spotData スポットAPIデータ
     */
    public void setSpotData(Spot spotData) {
        if (spotData == null) {
            super.setData(null);
            super.setState(AdditionalDataState.SEARCH_NONE);
        } else {
            Spot oldSpot = getData();
            // Example: when spot A is held and spot B arrives, the state becomes SEARCH_ERROR and
            // A is kept. When A arrives again, or nothing is held yet, the data is replaced.
            // TextUtils.equals treats two null codes as equal.
            if (oldSpot != null && !TextUtils.equals(oldSpot.getCode(), spotData.getCode())) {
                super.setState(AdditionalDataState.SEARCH_ERROR);
            } else {
                super.setData(spotData);
                super.setState(AdditionalDataState.SUCCESS);
            }
        }
    }
}
