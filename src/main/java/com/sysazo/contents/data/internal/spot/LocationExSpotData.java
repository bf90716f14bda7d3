package com.sysazo.contents.data.internal.spot;

import com.sysazo.contents.data.gson.spot.event.EventSpot;

/**
 * 地図上のイベントスポットの地点.
 */
public class LocationExSpotData extends LocationData {

    private static final long serialVersionUID = 1L;

    private EventSpot eventSpot;

    public EventSpot getEventSpot() {
        return eventSpot;
    }

    public void setEventSpot(EventSpot eventSpot) {
        this.eventSpot = eventSpot;
    }
}
