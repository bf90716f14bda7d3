/*
 * Gson target for a single "result" object naming an area with an integer latitude and longitude;
 * getMapArea returns null when "result" is absent.
 */
package com.sysazo.trafficmap.data.json;

import java.io.Serializable;

public class MapAreaJson implements JsonImpl {

    private static final long serialVersionUID = 1L;

    MapArea result;

    public MapArea getMapArea() {
        return result;
    }

    public static class MapArea implements Serializable {

        private static final long serialVersionUID = 1L;

        String area;

        int lat;

        int lon;

        public String getArea() {
            return area;
        }

        public int getLat() {
            return lat;
        }

        public int getLon() {
            return lon;
        }

    }

}
