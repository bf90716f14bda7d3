/*
 * Holds a nearby live camera list in the shared StateData holder, mapping a list with no items to
 * SEARCH_NONE and a non-empty one to SUCCESS.
 */
package com.sysazo.contents.data.internal.spot.detail.add;

import com.sysazo.contents.data.gson.livecamera.LiveCameraAreaDataList;
import com.sysazo.contents.data.internal.spot.detail.AdditionalDataState;

/**
 * ライブカメラ(周辺)データのステート
 */
public class StateAroundLiveCameraData extends StateData<LiveCameraAreaDataList> {

    private static final long serialVersionUID = -1L;

    /**
     * ライブカメラデータを設定する
     *
     * @param list ライブカメラデータ
     */
    public void setAroundLiveCameraData(LiveCameraAreaDataList list) {
        // A null item list and an empty one both count as no results. The null check comes first,
        // so isEmpty is never called on null.
        if (list.getItems() == null || list.getItems().isEmpty()) {
            super.setData(null);
            super.setState(AdditionalDataState.SEARCH_NONE);
        } else {
            super.setData(list);
            super.setState(AdditionalDataState.SUCCESS);
        }
    }
}
