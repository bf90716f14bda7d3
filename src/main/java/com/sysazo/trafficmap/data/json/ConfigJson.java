/*
 * Gson target for the map configuration: a list of per-area entries. Each entry gives codes, a
 * tag, an id and a name, data, image and zip paths, a col by row grid, a base point, colors, a
 * scale range, a base rectangle and the areas one can move to. A MoveArea names another area, with
 * a centre coordinate and a button coordinate for it. When parsed through JsonConverter, keys are
 * lower case with underscores, so emptyImagePath comes from "empty_image_path".
 */
package com.sysazo.trafficmap.data.json;

import java.io.Serializable;
import java.util.List;

public class ConfigJson implements JsonImpl {

    private static final long serialVersionUID = 1L;

    List<AreaConfig> config;

    public List<AreaConfig> getAreaConfigList() {
        return config;
    }

    public static class AreaConfig implements Serializable {

        private static final long serialVersionUID = 1L;

        String areaCode;

        String areaTag;

        int areaId;

        String dataPath;

        String imagePath;

        String areaName;

        List<MoveArea> moveArea;

        /**
         * The "col" and "row" keys fill these fields directly, and the getters below read them as
         * getColY and getRowX.
         */
        int col;

        int row;

        int baseX;

        int baseY;

        /**
         * Both colors stay as the raw JSON strings, and nothing in these classes parses them.
         */
        String bgColor;

        String emptyImagePath;

        String emptyImageColor;

        String imageZipPath;

        int scaleMax;

        int scaleMin;

        /**
         * Read from the "base_area" key; getBaseAreaRect returns null when that key is absent.
         */
        AreaRect baseArea;

        public String getAreaCode() {
            return areaCode;
        }

        public int getAreaId() {
            return areaId;
        }

        public String getAreaName() {
            return areaName;
        }

        public String getAreaTag() {
            return areaTag;
        }

        public AreaRect getBaseAreaRect() {
            return baseArea;
        }

        public int getBaseX() {
            return baseX;
        }

        public int getBaseY() {
            return baseY;
        }

        public String getBgColor() {
            return bgColor;
        }

        public int getColY() {
            return col;
        }

        public String getDataPath() {
            return dataPath;
        }

        public String getEmptyImageColor() {
            return emptyImageColor;
        }

        public String getEmptyImagePath() {
            return emptyImagePath;
        }

        public String getImagePath() {
            return imagePath;
        }

        public String getImageZipPath() {
            return imageZipPath;
        }

        public List<MoveArea> getMoveArea() {
            return moveArea;
        }

        public int getRowX() {
            return row;
        }

        public int getScaleMax() {
            return scaleMax;
        }

        public int getScaleMin() {
            return scaleMin;
        }

    }

    public static class MoveArea implements Serializable {

        private static final long serialVersionUID = 1L;

        String areaCode;

        String areaTag;

        String displayName;

        int areaId;

        Coord centerCoord;

        Coord buttonCoord;

        public String getAreaCode() {
            return areaCode;
        }

        public int getAreaId() {
            return areaId;
        }

        public String getAreaTag() {
            return areaTag;
        }

        public Coord getButtonCoord() {
            return buttonCoord;
        }

        public Coord getCenterCoord() {
            return centerCoord;
        }

        public String getDisplayName() {
            return displayName;
        }

    }

    public static class Coord implements Serializable {

        private static final long serialVersionUID = 1L;

        int y;

        int x;

        public int getCoordX() {
            return x;
        }

        public int getCoordY() {
            return y;
        }

    }

    /**
     * Rectangle given by the corners (x1, y1) and (x2, y2), separate from AreaPathJson.AreaRect,
     * which uses left, top, right and bottom.
     */
    public static class AreaRect implements Serializable {

        private static final long serialVersionUID = 1L;

        int y1;

        int x1;

        int y2;

        int x2;

        /**
         * Includes all four edges. With x1=0, x2=100, y1=0 and y2=50, the point (100, 50) is
         * inside and (101, 50) is not. If x1 exceeds x2 or y1 exceeds y2, no point matches.
         */
        public boolean contains(int x, int y) {
            boolean isInclude;
            isInclude = (x1 <= x) && (x2 >= x) && (y1 <= y) && (y2 >= y);
            return isInclude;
        }

        public int getX1() {
            return x1;
        }

        public int getX2() {
            return x2;
        }

        public int getY1() {
            return y1;
        }

        public int getY2() {
            return y2;
        }

    }

}
