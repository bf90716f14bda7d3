/*
 * The two location source kinds a caller can pick: GPS or FUSED.
 */
package com.sysazo.components.sensor2.location;

public enum NTLocationManager$LocationType {
        GPS, FUSED
    }
