/*
 * Pairs a location with its distance from the previous track point; the constructor stores a new
 * NTGeoLocation built from the argument, and getLocation returns that stored object itself.
 */
package app.trail;

import com.sysazo.components.common.location.NTGeoLocation;

public class TrackPoint {
    private NTGeoLocation location;
    private int distance;

    public TrackPoint(NTGeoLocation location, int distance) {
        this.location = new NTGeoLocation(location);
        this.distance = distance;
    }

    public int getDistance() {
        return distance;
    }

    public NTGeoLocation getLocation() {
        return location;
    }
}
