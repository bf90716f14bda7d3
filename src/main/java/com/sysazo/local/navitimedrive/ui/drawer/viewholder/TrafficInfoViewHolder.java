/*
 * Extends the main-menu row so that, when the item data says isMember() is false, a traffic probe
 * search runs around the item's coordinates and a congestion note appears if any returned item is
 * congested. onUpdate hides the note and starts a search unless one is already running. The
 * searcher reports back through onFinish or onError on this holder, registered as its listener in
 * the constructor. mDescription is the description view inherited from MainMenuViewHolder.
 */
package com.sysazo.local.navitimedrive.ui.drawer.viewholder;

import android.view.View;

import androidx.core.content.ContextCompat;

import com.sysazo.contents.data.gson.traffic.TrafficProbeInfo;
import com.sysazo.contents.data.gson.traffic.TrafficProbeInfoList;
import com.sysazo.contents.data.gson.traffic.TrafficProbeInfoListKt;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.drawer.data.DrawerItemData;
import com.sysazo.local.navitimedrive.ui.drawer.data.TrafficInfoItemData;

import java.util.List;

import trafficprobe.TrafficProbeSearcher;
import trafficprobe.TrafficProbeListener;

public class TrafficInfoViewHolder extends MainMenuViewHolder implements TrafficProbeListener {

    /**
     * One searcher per holder, built with the item view's context and reused across every rebind.
     */
    private final TrafficProbeSearcher mProbeSearcher;

    public TrafficInfoViewHolder(View itemView) {
        super(itemView);

        mProbeSearcher = new TrafficProbeSearcher(itemView.getContext());
        mProbeSearcher.setListener(this);
    }

    /**
     * Returns true at the first item whose congestion code isCongestion accepts; a null item list
     * or a null congestion counts as no congestion.
     */
    private boolean hasCongestion(TrafficProbeInfoList list) {
        List<TrafficProbeInfo> items = list.getItems();
        if (items == null) {
            return false;
        }

        for (TrafficProbeInfo info : items) {
            if (info.getCongestion() != null
                    && TrafficProbeInfoListKt.isCongestion(info.getCongestion().getCode())) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void onFinish(TrafficProbeInfoList result) {
        // A null result leaves the description hidden, as onUpdate left it.
        if (result == null) {
            return;
        }

        // Without congestion nothing changes, so the note stays hidden as onUpdate left it.
        if (hasCongestion(result)) {
            mDescription.setText(R.string.drawer_item_traffic_probe_text);
            mDescription.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.text_color_annotation));
            mDescription.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onUpdate(DrawerItemData drawerItemData) {
        // The parent binds the common row fields first, including for data that is not
        // TrafficInfoItemData.
        super.onUpdate(drawerItemData);

        if (!(drawerItemData instanceof TrafficInfoItemData)) {
            return;
        }

        TrafficInfoItemData itemData = (TrafficInfoItemData) drawerItemData;
        if (itemData.isMember()) {
            mDescription.setVisibility(View.GONE);
            return;
        }

        // Reset first because the holder is reused. Only a search result with congestion shows the
        // note again.
        mDescription.setVisibility(View.GONE);

        // While a search is running no new one starts, so that pending result, possibly for
        // earlier coordinates, decides the note.
        if (!mProbeSearcher.isSearching()) {
            mProbeSearcher.search(itemData.getLat(), itemData.getLon());
        }
    }

    @Override
    public void onError() {
        // A failed search hides the note.
        mDescription.setVisibility(View.GONE);
    }
}
