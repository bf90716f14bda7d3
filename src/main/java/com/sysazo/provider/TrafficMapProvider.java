/*
 * Traffic map database provider configured only by the fixed address it passes to its superclass.
 */
package com.sysazo.provider;

import com.sysazo.trafficmap.database.TrafficMapDatabaseProvider;

public class TrafficMapProvider extends TrafficMapDatabaseProvider {

    private static final String ADDRESS = "com.sysazo.local.audrive.gl.trafficmap";

    public TrafficMapProvider() {
        super(ADDRESS);
    }
}
