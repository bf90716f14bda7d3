/*
 * Gson target for road traffic information: a unit block naming the datum, coordinate, distance
 * and time units as strings, and a list of roads, each with its traffic entries. A traffic entry
 * runs from one point to another; each point has a name, a suffix and a latitude/longitude pair
 * kept as strings. The entry also carries cause, regulation and congestion as code/name pairs,
 * plus distance, time and direction. Keys are lower case with underscores, so roadName comes from
 * "road_name" and trafficInfo from "traffic_info".
 */
package com.sysazo.trafficmap.data.json;

import java.io.Serializable;
import java.util.ArrayList;

public class InfoDataJson implements JsonImpl {

    private static final long serialVersionUID = 1L;

    Unit unit;

    ArrayList<RoadInfo> items;

    public ArrayList<RoadInfo> getRoadInfoList() {
        return items;
    }

    public Unit getUnit() {
        return unit;
    }

    public static class RoadInfo implements Serializable {

        private static final long serialVersionUID = 1L;

        String roadName;

        ArrayList<TrafficInfo> trafficInfo;

        public String getRoadName() {
            return roadName;
        }

        public ArrayList<TrafficInfo> getTrafficInfo() {
            return trafficInfo;
        }

    }

    public static class TrafficInfo implements Serializable {

        private static final long serialVersionUID = 1L;

        PointInfo from;

        PointInfo to;

        Cause cause;

        Regulation regulation;

        Congestion congestion;

        /**
         * These are plain ints, so a missing key leaves 0, and a zero distance or time cannot be
         * told apart from an absent one.
         */
        int distance;

        String direction;

        int time;

        public Cause getCause() {
            return cause;
        }

        public Congestion getCongestion() {
            return congestion;
        }

        public String getDirection() {
            return direction;
        }

        public int getDistance() {
            return distance;
        }

        public PointInfo getFrom() {
            return from;
        }

        public Regulation getRegulation() {
            return regulation;
        }

        public int getTime() {
            return time;
        }

        public PointInfo getTo() {
            return to;
        }

    }

    public static class PointInfo implements Serializable {

        private static final long serialVersionUID = 1L;

        String name;

        Coordinate coord;

        String suffix;

        public Coordinate getCoord() {
            return coord;
        }

        public String getName() {
            return name;
        }

        public String getSuffix() {
            return suffix;
        }

    }

    public static class Coordinate implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * Latitude and longitude stay as text, so callers must parse them before using them as
         * numbers.
         */
        String lat;

        String lon;

        public String getLat() {
            return lat;
        }

        public String getLon() {
            return lon;
        }

    }

    public static class Cause implements Serializable {

        private static final long serialVersionUID = 1L;

        String code;

        String name;

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }

    }

    public static class Regulation implements Serializable {

        private static final long serialVersionUID = 1L;

        String code;

        String name;

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }

    }

    public static class Congestion implements Serializable {

        private static final long serialVersionUID = 1L;

        String code;

        String name;

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }

    }

    /**
     * Unit values are kept as strings taken from the "unit" object, and nothing in these classes
     * applies them to distances, times or coordinates.
     */
    public static class Unit implements Serializable {

        private static final long serialVersionUID = 1L;

        String datum;

        String coord;

        String distance;

        String time;

        public String getCoord() {
            return coord;
        }

        public String getDatum() {
            return datum;
        }

        public String getDistance() {
            return distance;
        }

        public String getTime() {
            return time;
        }

    }

}
