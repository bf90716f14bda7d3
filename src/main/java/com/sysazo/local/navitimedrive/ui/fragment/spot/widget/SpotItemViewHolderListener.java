/*
 * Callback a spot row holder uses to report a tap on the whole row or on its button, with the spot
 * and search options.
 */
package com.sysazo.local.navitimedrive.ui.fragment.spot.widget;

import com.sysazo.contents.data.gson.spot.Spot;
import com.sysazo.contents.data.internal.spot.SpotSearchOptions;

public interface SpotItemViewHolderListener {

    public void onClickItemAction(Spot spot, SpotSearchOptions spotSearchOptions);

    void onClickButtonAction(Spot spot, SpotSearchOptions spotSearchOptions);
}
