/*
 * Callback that receives the spot list after each load or cache replay.
 */
package com.sysazo.local.navitimedrive.ui.fragment.spot.freeword.result.spot;

import com.sysazo.contents.data.gson.spot.Spot;

import java.util.ArrayList;

public interface SpotListPageListener {
    void onSearchedSpotList(ArrayList<Spot> spotList, boolean cachedData);
}
