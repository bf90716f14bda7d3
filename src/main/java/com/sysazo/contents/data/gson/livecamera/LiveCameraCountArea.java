/*
 * Pairs an area, given by its code, level and name, with a count, as one item of a per-area camera
 * count list; toString turns the pair into a label.
 */
package com.sysazo.contents.data.gson.livecamera;

import java.io.Serializable;

public class LiveCameraCountArea implements Serializable {

    private static final long serialVersionUID = 1L;

    private Area area;
    private int count;

    @Override
    public String toString() {
        // Builds, for example, "North (12)" from name North and count 12; a missing area makes
        // this throw NullPointerException.
        return area.getName() + " (" + count + ")";
    }

    public static class Area implements Serializable {

        private static final long serialVersionUID = 1L;

        private String code;
        private String level;
        private String name;

        public String getCode() {
            return code;
        }

        public String getLevel() {
            return level;
        }

        public String getName() {
            return name;
        }
    }

    public Area getArea() {
        return area;
    }

    public int getCount() {
        return count;
    }
}
