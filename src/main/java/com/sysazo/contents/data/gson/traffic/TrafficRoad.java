/*
 * One traffic section of a road: start and end points with names and integer coordinates, coded
 * cause, regulation and congestion entries, a road name, direction, distance and time. Nested
 * types carry the code/name pairs and the points, and every value is read through getters only.
 */
package com.sysazo.contents.data.gson.traffic;

import java.io.Serializable;

public class TrafficRoad implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Null when the source gave no point; getFrom and getTo pass it through without a check.
     */
    TrafficPoint from;
    TrafficPoint to;
    TrafficCode cause;
    TrafficCode regulation;
    TrafficCode congestion;
    String roadName;
    String direction;
    /**
     * Integer fields default to 0 when absent, so 0 cannot be told apart from a missing value.
     */
    int distance;
    int time;

    // コード情報を持つ項目
    public static class TrafficCode implements Serializable {

        private static final long serialVersionUID = 1L;

        String code;
        String name;

        public String getCode() {
            return this.code;
        }

        public String getName() {
            return this.name;
        }
    }

    // 座標を持つ項目
    public static class Coordinate implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * Plain ints with no scaling applied here; 0 also results when the value is unset.
         */
        int lat;
        int lon;

        public int getLat() {
            return this.lat;
        }

        public int getLon() {
            return this.lon;
        }
    }

    // 座標を持つ項目
    public static class TrafficPoint implements Serializable {

        private static final long serialVersionUID = 1L;

        String name;
        String suffix;
        Coordinate coord;

        public Coordinate getCoord() {
            return this.coord;
        }

        public String getName() {
            return this.name;
        }

        public String getSuffix() {
            return this.suffix;
        }
    }

    public TrafficCode getCause() {
        return cause;
    }

    public TrafficCode getCongestion() {
        return congestion;
    }

    public String getDirection() {
        return direction;
    }

    public int getDistance() {
        return distance;
    }

    public TrafficPoint getFrom() {
        return from;
    }

    public TrafficCode getRegulation() {
        return regulation;
    }

    public String getRoadName() {
        return roadName;
    }

    public int getTime() {
        return time;
    }

    public TrafficPoint getTo() {
        return to;
    }
}
