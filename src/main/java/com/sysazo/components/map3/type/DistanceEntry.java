/*
 * Pairs an NTDistance with a float value; both are fixed by the constructor and can only be read
 * back afterwards.
 */
package com.sysazo.components.map3.type;

public class DistanceEntry {

    private NTDistance distance;
    private float value;

    public DistanceEntry(NTDistance distance, float value) {
        this.distance = distance;
        this.value = value;
    }

    public NTDistance getDistance() {
        return distance;
    }

    public float getValue() {
        return value;
    }

}
