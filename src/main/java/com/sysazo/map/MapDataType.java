/*
 * Collects the map setting enums, each tying a stored setting string or id to a map SDK value or
 * scale factor. Most enums have a static lookup that scans values() in order and returns the first
 * exact, case-sensitive match. They differ on a miss: palette, map mode, font size, spot icon size
 * and gas price return a fallback the caller passes in, and gas price also treats an empty string
 * as a miss. Traffic line mode returns null, icon size returns DEFAULT and the 3D model lookups
 * return UNKOWN. MapCustomPaletteMode and MyLocation3DModelCampaign have no lookup.
 */
package com.sysazo.map;

import android.text.TextUtils;

import com.sysazo.components.map3.config.NTMapDataType;

public class MapDataType {

    public enum MapRotateMode {
        NORTH_UP,
        HEADING_UP
    }

    /**
     * settingName is the stored string form; dayNightMode is the value handed to the map SDK.
     */
    public enum MapPaletteMode {
        AUTO("auto", NTMapDataType.NTDayNightMode.AUTOMATIC),
        DAY("day", NTMapDataType.NTDayNightMode.DAY),
        NIGHT("night", NTMapDataType.NTDayNightMode.NIGHT);

        public final String settingName;
        public final NTMapDataType.NTDayNightMode dayNightMode;

        MapPaletteMode(String settingName, NTMapDataType.NTDayNightMode dayNightMode) {
            this.settingName = settingName;
            this.dayNightMode = dayNightMode;
        }

        /**
         * A null name skips the scan and returns the fallback; matching is case-sensitive, so
         * "night" gives NIGHT while "Night" gives the fallback.
         */
        public static MapPaletteMode fromSettingName(String name, MapPaletteMode methodIfIsNotFound) {
            if (name == null) {
                return methodIfIsNotFound;
            }
            for (MapPaletteMode mode : MapPaletteMode.values()) {
                if (name.equals(mode.settingName)) {
                    return mode;
                }
            }
            return methodIfIsNotFound;
        }
    }

    /**
     * HALLOWEEN uses the DAY day/night mode, so it follows the day setting.
     */
    public enum MapCustomPaletteMode {
        HALLOWEEN("halloween", NTMapDataType.NTDayNightMode.DAY);

        public final String settingName;
        public final NTMapDataType.NTDayNightMode dayNightMode;

        MapCustomPaletteMode(String settingName, NTMapDataType.NTDayNightMode dayNightMode) {
            this.settingName = settingName;
            this.dayNightMode = dayNightMode;
        }
    }


    /**
     * RAINFALL, SNOW_COVER and TYPHOON all map to the SDK's NORMAL mode and only SATELLITE
     * differs, so an SDK mode cannot be turned back into a single MapMode.
     */
    public enum MapMode {
        NORMAL("normal", NTMapDataType.NTMapMode.NORMAL),
        SATELLITE("satellite", NTMapDataType.NTMapMode.SATELLITE),
        RAINFALL("rainfall", NTMapDataType.NTMapMode.NORMAL),
        SNOW_COVER("snow_cover", NTMapDataType.NTMapMode.NORMAL),
        TYPHOON("typhoon", NTMapDataType.NTMapMode.NORMAL);

        public final String settingName;
        public final NTMapDataType.NTMapMode ntMapMode;

        MapMode(String settingName, NTMapDataType.NTMapMode ntMapMode) {
            this.settingName = settingName;
            this.ntMapMode = ntMapMode;
        }

        /**
         * Same lookup rules as the palette lookup: null or unmatched names return the fallback.
         */
        public static MapMode fromSettingName(String name, MapMode methodIfIsNotFound) {
            if (name == null) {
                return methodIfIsNotFound;
            }
            for (MapMode mode : MapMode.values()) {
                if (name.equals(mode.settingName)) {
                    return mode;
                }
            }
            return methodIfIsNotFound;
        }

    }

    /**
     * ratio is a scale relative to MEDIUM's 1.0; for example LARGE gives 1.4 times the medium
     * size.
     */
    public enum MapFontSize {
        SMALL("small", 0.7f),
        MEDIUM("medium", 1.0f),
        LARGE("large", 1.4f),
        KING_LARGE("king_large", 1.7f);

        public final String settingName;
        public final float ratio;

        MapFontSize(String settingName, float ratio) {
            this.settingName = settingName;
            this.ratio = ratio;
        }

        public static MapFontSize fromSettingName(String name, MapFontSize methodIfIsNotFound) {
            if (name == null) {
                return methodIfIsNotFound;
            }
            for (MapFontSize size : MapFontSize.values()) {
                if (name.equals(size.settingName)) {
                    return size;
                }
            }
            return methodIfIsNotFound;
        }
    }

    /**
     * Holds separate scales for icons off and along a route; every entry sets both to the same
     * value now.
     */
    public enum MapSpotIconSize {
        XSMALL("xsmall", 0.6f, 0.6f),
        SMALL("small", 0.8f, 0.8f),
        MEDIUM("medium", 1.0f, 1.0f),
        LARGE("large", 1.2f, 1.2f);

        public final String settingName;
        public final float offRouteScale;
        public final float alongRouteScale;

        MapSpotIconSize(String settingName, float offRoute, float alongRoute) {
            this.settingName = settingName;
            this.offRouteScale = offRoute;
            this.alongRouteScale = alongRoute;
        }

        public static MapSpotIconSize fromSettingName(String name, MapSpotIconSize methodIfIsNotFound) {
            if (name == null) {
                return methodIfIsNotFound;
            }
            for (MapSpotIconSize size : MapSpotIconSize.values()) {
                if (name.equals(size.settingName)) {
                    return size;
                }
            }
            return methodIfIsNotFound;
        }
    }

    public enum MapGasPriceType {
        REGULAR("regular", NTMapDataType.NTGasPriceType.REGULAR),
        PREMIUM("premium", NTMapDataType.NTGasPriceType.PREMIUM),
        DIESEL("diesel", NTMapDataType.NTGasPriceType.DIESEL),
        NONE("none", NTMapDataType.NTGasPriceType.NONE);

        public final String settingName;
        public final NTMapDataType.NTGasPriceType gasPriceType;

        MapGasPriceType(String settingName, NTMapDataType.NTGasPriceType gasPriceType) {
            this.settingName = settingName;
            this.gasPriceType = gasPriceType;
        }

        public static MapGasPriceType fromSettingName(String name, MapGasPriceType methodIfIsNotFound) {
            // TextUtils.isEmpty catches both null and "", so either returns the fallback without
            // scanning.
            if (TextUtils.isEmpty(name)) {
                return methodIfIsNotFound;
            }
            for (MapGasPriceType type : MapGasPriceType.values()) {
                if (TextUtils.equals(name, type.settingName)) {
                    return type;
                }
            }
            return methodIfIsNotFound;
        }

    }

    public enum TrafficInfoLineMode {
        ALL("all"),
        EXPRESS("express"),
        ORDINARY("ordinary"),
        NONE("none");

        private final String mSettingName;

        TrafficInfoLineMode(String mode) {
            mSettingName = mode;
        }

        public String getSettingName() {
            return mSettingName;
        }

        /**
         * Returns null when nothing matches, including a null name, since TextUtils.equals(null,
         * "all") is false; callers must handle a null result.
         */
        public static TrafficInfoLineMode fromSettingName(String name) {
            for (TrafficInfoLineMode mode : TrafficInfoLineMode.values()) {
                if (TextUtils.equals(name, mode.mSettingName)) {
                    return mode;
                }
            }
            return null;
        }
    }


    public enum MyLocation3DModelCarTypes {
        /**
         * UNKOWN is the only constant, so the lookup below returns UNKOWN for every id.
         */
        UNKOWN(-1, -1, false);

        private final int id;
        private final int nameResId;
        // false：ボディカラーなし、　true：ボディカラーあり
        private final boolean hasColor;

        /**
         * The isPalette argument is stored as hasColor.
         */
        MyLocation3DModelCarTypes(int id, int nameResId, boolean isPalette) {
            this.id = id;
            this.nameResId = nameResId;
            this.hasColor = isPalette;
        }

        public int getId() {
            return id;
        }

        public int getNameResId() {
            return nameResId;
        }

        public boolean hasColor() {
            return hasColor;
        }

        /**
         * Scans by id and falls back to UNKOWN, so an unknown id and -1 give the same result.
         */
        public static MyLocation3DModelCarTypes getMyLocation3DModelCarById(int id) {
            for (MyLocation3DModelCarTypes carType : MyLocation3DModelCarTypes.values()) {
                if (carType.getId() == id) {
                    return carType;
                }
            }
            return UNKOWN;
        }
    }

    public enum MyLocation3DModelsColor {
        UNKOWN(-1, -1);

        private final int id;
        private final int nameResId;

        MyLocation3DModelsColor(int id, int nameResId) {
            this.id = id;
            this.nameResId = nameResId;
        }

        public int getId() {
            return id;
        }

        public int getNameResId() {
            return nameResId;
        }


        /**
         * Same scan-and-fallback rule as the car type lookup: unknown ids give UNKOWN.
         */
        public static MyLocation3DModelsColor getMyLocation3DModelByColorId(int id) {
            for (MyLocation3DModelsColor color : MyLocation3DModelsColor.values()) {
                if (color.getId() == id) {
                    return color;
                }
            }
            return UNKOWN;
        }
    }

    public enum MyLocation3DModelCampaign {
        HALLOWEEN("halloween");
        private final String name;

        /**
         * The constructor argument is stored as name and returned by getName.
         */
        MyLocation3DModelCampaign(String filename) {
            this.name = filename;
        }

        public String getName() {
            return name;
        }
    }

    public enum MyLocationIconSize {

        /**
         * Size is a scale factor; DEFAULT is 1, SMALL 0.8 and XSMALL 0.6.
         */
        DEFAULT("default", 1f),
        SMALL("small", 0.8f),
        XSMALL("xsmall", 0.6f);

        private final String mKey;
        private final float mSize;

        MyLocationIconSize(String key, float size) {
            mKey = key;
            mSize = size;
        }

        public String getKey() {
            return mKey;
        }

        public float getSize() {
            return mSize;
        }

        /**
         * Compares keys with TextUtils.equals, so a null or unknown key returns DEFAULT rather
         * than null.
         */
        public static MyLocationIconSize getMyLocationSizeFromKey(String name) {
            for (MyLocationIconSize size : MyLocationIconSize.values()) {
                if (TextUtils.equals(size.mKey, name)) {
                    return size;
                }
            }
            return DEFAULT;
        }
    }
}
