/*
 * Callback that receives the current satellite list as SatelliteInfo objects.
 */
package com.sysazo.components.sensor.gps;

import java.util.ArrayList;

import listener.BaseListener;

public interface SatelliteListener extends BaseListener {

    void onSatellitesUpdated(ArrayList<SatelliteInfo> satellites);

}
