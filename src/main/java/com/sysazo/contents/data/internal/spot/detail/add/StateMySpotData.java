/*
 * Holds a MySpot together with the MyFolder it belongs to. Unlike the base class, its reset clears
 * the state, the spot and the folder whatever the current state is.
 */
package com.sysazo.contents.data.internal.spot.detail.add;

import com.sysazo.contents.data.internal.spot.detail.AdditionalDataState;
import com.sysazo.contents.data.internal.userdata.MyFolder;
import com.sysazo.contents.data.internal.userdata.MySpot;

/**
 * マイスポットのステートを持つデータ
 */
public class StateMySpotData extends StateData<MySpot> {

    private static final long serialVersionUID = -1L;

    private MyFolder mMyFolder;

    @Override
    public void initStateErrorData() {
        super.initStateErrorData();
        // The reset is unconditional here, because the base call changes nothing unless the state
        // was SEARCH_ERROR.
        setState(AdditionalDataState.UNKNOWN);
        setData(null);
        mMyFolder = null;
    }

    public MyFolder getMyFolder() {
        return mMyFolder;
    }

    public void setMyFolder(MyFolder myFolder) {
        mMyFolder = myFolder;
    }
}
