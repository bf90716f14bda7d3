/*
 * Declares what a traffic-info manager offers: a request to refresh the result date, a redraw
 * request, a lookup of icon values by regulation type, and handlers for clicks on congestion
 * segments and regulation labels.
 */
package com.sysazo.components.map3.render.manager.trafficinfo;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.config.NTMapDataType;

import app.traffic.CongestionSegment;

import app.map.overlay.TrafficRegulationLabel;

import java.util.Map;

public interface INTTrafficInfoManager {

    void requestUpdateResultDate();

    void requestInvalidate();

    Map<NTMapDataType.NTTrafficRegulationType, Integer> getRegulationIconMap();

    void onCongestionSegmentClick(CongestionSegment value, NTGeoLocation location);

    void onRegulationLabelClick(TrafficRegulationLabel label);

}
