/*
 * Gson target for a list of area paths. Each path has a bounding rectangle given as integer left,
 * top, right and bottom, an ordered list of integer x/y points, and draw and sub-area tags. The
 * fields have no setters and are filled by reflection. When parsed through JsonConverter, keys are
 * lower case with underscores, so drawAreaTag is read from "draw_area_tag".
 */
package com.sysazo.trafficmap.data.json;

import java.io.Serializable;
import java.util.List;

public class AreaPathJson implements JsonImpl {

    private static final long serialVersionUID = 1L;

    List<AreaPath> pathList;

    public List<AreaPath> getPathList() {
        return pathList;
    }

    public static class AreaPath implements Serializable {

        private static final long serialVersionUID = 1L;

        AreaRect rect;

        /**
         * Points keep their list order, and the list is null when its key is absent from the JSON.
         */
        List<PathPoint> path;

        String drawAreaTag;

        String subAreaTag;

        public String getDrawAreaTag() {
            return drawAreaTag;
        }

        public List<PathPoint> getPath() {
            return path;
        }

        public AreaRect getRect() {
            return rect;
        }

        public String getSubAreaTag() {
            return subAreaTag;
        }

    }

    public static class AreaRect implements Serializable {

        private static final long serialVersionUID = 1L;

        int bottom;

        int left;

        int right;

        int top;

        public int getBottom() {
            return bottom;
        }

        public int getLeft() {
            return left;
        }

        public int getRight() {
            return right;
        }

        public int getTop() {
            return top;
        }

    }

    public static class PathPoint implements Serializable {

        private static final long serialVersionUID = 1L;

        int x;

        int y;

        public int getX() {
            return x;
        }

        public int getY() {
            return y;
        }

    }

}
