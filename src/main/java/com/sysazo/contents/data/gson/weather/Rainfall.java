/*
 * Rainfall for one location: a coordinate and a time series of precipitation entries. The
 * index-based getters read one entry and return -1 or null instead of throwing when the list is
 * null or the index is too large. getLat and getLon return -1 when the coordinate is absent. The
 * private nested Precipitation turns its intensity text into a numeric level.
 */
package com.sysazo.contents.data.gson.weather;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class Rainfall implements Serializable {
    private static final long serialVersionUID = 1L;

    private Coordinate coord;

    private ArrayList<Precipitation> precipitations;

    public int getLat() {
        if (coord == null) {
            // -1 is the sentinel for a missing coordinate.
            return -1;
        }
        return coord.getLat();
    }

    public int getLon() {
        if (coord == null) {
            return -1;
        }
        return coord.getLon();
    }

    public ArrayList<Precipitation> getPrecipitations() {
        return precipitations;
    }

    public int getIntensity(final int index) {
        int result = -1;
        // The check covers only the upper bound; a negative index makes get throw, so callers must
        // pass 0 or more.
        if (precipitations != null && precipitations.size() > index) {
            result = precipitations.get(index).getIntensity();
        }
        return result;
    }

    public String getIntensityText(final int index) {
        String result = null;
        if (precipitations != null && precipitations.size() > index) {
            result = precipitations.get(index).getIntensityText();
        }
        return result;
    }

    public String getTime(final int index) {
        String result = null;
        if (precipitations != null && precipitations.size() > index) {
            result = precipitations.get(index).getTime();
        }
        return result;
    }

    public String getType(final int index) {
        String result = null;
        if (precipitations != null && precipitations.size() > index) {
            result = precipitations.get(index).getType();
        }
        return result;
    }

    private class Coordinate implements Serializable {
        private static final long serialVersionUID = 1L;

        int lat;
        int lon;

        int getLat() {
            return lat;
        }

        int getLon() {
            return lon;
        }
    }

    private class Precipitation implements Serializable {
        private static final long serialVersionUID = 1L;
        private String intensity;
        private String time;
        private String type;

        /**
         * Rebuilds the six known level names on every call; a name's position in this list sets
         * its level.
         */
        private ArrayList<String> getLevelList() {
            final ArrayList<String> list = new ArrayList<>();
            list.add(0, "lv1");
            list.add(1, "lv2");
            list.add(2, "lv3");
            list.add(3, "lv4");
            list.add(4, "lv5");
            list.add(5, "lv6");
            return list;
        }

        // 1-based level of the intensity text, or -1 if unknown
        public int getIntensity() {
            final ArrayList<String> levelList = getLevelList();
            for (int i = 0; i < levelList.size(); i++) {
                // TextUtils.equals is true when both are null, but the list holds no null, so a
                // null intensity falls through to -1. Example: "lv3" matches at index 2 and
                // returns 3.
                if (TextUtils.equals(levelList.get(i), intensity)) {
                    return i + 1;
                }
            }
            return -1;
        }

        public String getIntensityText() {
            return intensity;
        }

        public String getTime() {
            return time;
        }

        public String getType() {
            return type;
        }
    }
}
