package com.sysazo.components.map3.type;

import com.sysazo.components.common.location.NTGeoLocation;

/**
 * A class for handling latitude / longitude coordinate regions.<br>
 * The latitude and longitude are in milliseconds units.
 */
public class GeoBoundsMilliSec {

    /**
     * Values are in milliseconds of arc: 1 degree is 3,600,000.
     */
    private final int minLatitude;
    private final int maxLatitude;
    private final int minLongitude;
    private final int maxLongitude;

    /**
     * @param southWest A southwest-side latitude/longitude coordinate.
     * @param northEast Information of latitude and longitude coordinates on the northeast side.
     */
    public GeoBoundsMilliSec(NTGeoLocation southWest, NTGeoLocation northEast) {
        // southWest must hold the smaller latitude and longitude, since nothing here reorders
        // them. If min longitude is greater than max, contains() is always false.
        this.minLatitude = southWest.getLatitudeMillSec();
        this.maxLatitude = northEast.getLatitudeMillSec();
        this.minLongitude = southWest.getLongitudeMillSec();
        this.maxLongitude = northEast.getLongitudeMillSec();
    }

    /**
     * Returns the coordinates within this range closest to the specified coordinates.
     *
     * @param location Latitude and longitude coordinates.
     * @return latitude longitude coordinates within this range at the shortest distance from the specified coordinates.
     */
    public NTGeoLocation clamp(NTGeoLocation location) {
        // Each axis is pinned to its own edge, with no wrap at the date line, unlike contains().
        int latitude = location.getLatitudeMillSec();
        int longitute = location.getLongitudeMillSec();
        if (latitude < minLatitude) {
            latitude = minLatitude;
        }
        if (latitude > maxLatitude) {
            latitude = maxLatitude;
        }
        if (longitute < minLongitude) {
            longitute = minLongitude;
        }
        if (longitute > maxLongitude) {
            longitute = maxLongitude;
        }
        return new NTGeoLocation(latitude, longitute);
    }

    /**
     * Returns whether the coordinates specified in the area indicated by this instance are included.
     *
     * @param location Latitude and longitude coordinates.
     * @return true if the specified coordinates are included, otherwise false.
     */
    public boolean contains(NTGeoLocation location) {
        int checkLatitude = location.getLatitudeMillSec();
        int checkLongitude = location.getLongitudeMillSec();
        // 648,000,000 is 180 degrees and 1,296,000,000 is 360. For example, 190 degrees
        // (684,000,000) becomes -170 (-612,000,000), and exactly 180 becomes -180.
        if (checkLongitude >= 648000000) {  //International date line is 180 degrees longitude
            checkLongitude -= 1296000000;   //-360 degrees
        } else if (checkLongitude <= -648000000) {
            checkLongitude += 1296000000;
        }
        // The comparisons are strict, so a point on an edge is not contained. A point returned by
        // clamp() can therefore fail this test.
        return checkLatitude > minLatitude && checkLatitude < maxLatitude
                && checkLongitude > minLongitude && checkLongitude < maxLongitude;
    }

    /**
     * Returns northeast latitude and longitude coordinates.
     * @return northeast latitude longitude coordinates.
     */
    public NTGeoLocation getNorthEast() {
        return new NTGeoLocation(maxLatitude, maxLongitude);
    }

    /**
     * Returns southwest latitude and longitude coordinates.
     * @return Latitude and longitude coordinates on the southwest side.
     */
    public NTGeoLocation getSouthWest() {
        return new NTGeoLocation(minLatitude, minLongitude);
    }

}
