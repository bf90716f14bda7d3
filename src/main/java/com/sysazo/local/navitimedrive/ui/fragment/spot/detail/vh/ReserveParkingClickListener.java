/*
 * Handles a tap on the reserve-parking row. It ignores the tap once the page context is finished
 * or when the spot lacks a detail provider id. Otherwise it logs an analytics click labeled with
 * that id, then opens the holder's cached reservation URL or asks the holder to fetch one. The
 * provider checks here also meet startReserveParkingRequest's precondition of a non-null detail
 * and provider.
 */
package com.sysazo.local.navitimedrive.ui.fragment.spot.detail.vh;

import android.view.View;

import com.sysazo.contents.data.gson.spot.Spot;
import com.sysazo.contents.data.gson.spot.item.SpotDetail;
import com.sysazo.local.navitimedrive.ui.fragment.spot.detail.widget.SpotDetailContext;

import analytics.AnalyticsHub;

import analytics.event.ActionLogEvent;

import spotdetail.SpotDetailUtils;

class ReserveParkingClickListener implements View.OnClickListener {
    final DetailInfoViewHolder holder;
    final SpotDetailContext sdContext;
    final Spot spot;

    ReserveParkingClickListener(DetailInfoViewHolder holder, SpotDetailContext sdContext, Spot spot) {
        this.holder = holder;
        this.sdContext = sdContext;
        this.spot = spot;
    }

    @Override
    public void onClick(View view) {
        if (sdContext.isFinished()) {
            return;
        }

        SpotDetail detail = SpotDetailUtils.getSpotDetail(spot.getDetails());
        if (detail == null || detail.getProvider() == null || detail.getProvider().getId() == null) {
            return;
        }

        // Logged before the cache check, so every accepted tap is counted, including taps served
        // from the cache.
        AnalyticsHub.trackEvents(sdContext.getFragment().getContext(),
                new ActionLogEvent.ActionLogEventBuilder("予約連携駐車場")
                        .setAction("クリック")
                        .setLabel(detail.getProvider().getId())
                        .setValue(0L)
                        .build());

        // A URL cached by an earlier successful request skips a second network call.
        if (holder.mReserveParkingResultUrl != null) {
            sdContext.getFragment().getMapActivity().getActionHandler().showExternalLink(holder.mReserveParkingResultUrl, false);
            return;
        }

        holder.startReserveParkingRequest(sdContext, spot);
    }
}
