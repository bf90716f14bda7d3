/*
 * Holds the integer image resource ids used to draw weather marks and wind-direction arrows, and
 * returns the id to draw for a given weather or wind-speed type, with -1 meaning no image. The
 * outer class wraps one mark asset and one wind asset, and each of its getters falls back to -1
 * (or to single-image mode) when the asset it needs is null, so callers never check for null
 * themselves. Completeness is checked top-down: the outer hasRequiredImage needs both assets
 * present, then asks each nested class whether every slot it holds is set. The wind asset takes
 * one of two shapes, either four per-speed images or one SINGLE image, and the number of map
 * entries tells them apart.
 */
package com.sysazo.components.map3.render.manager.weather;

import com.sysazo.components.map3.render.manager.weather.type.NTLocationWeatherForecastData;

import java.util.EnumMap;

public class NTWeatherInfoImageAsset {

    /**
     * Sentinel for a missing image; getters return it when there is nothing to draw, and both
     * nested hasRequiredImage checks test slots against it.
     */
    private final static int RESOURCE_UNDEFINED = -1;

    private NTWeatherMarkImageAsset mWeatherMarkAsset;
    private NTWeatherWindDirectionImageAsset mWindDirectionAsset;

    public NTWeatherInfoImageAsset(NTWeatherMarkImageAsset weatherMarkAsset,
                                   NTWeatherWindDirectionImageAsset windDirectionAsset) {
        mWeatherMarkAsset = weatherMarkAsset;
        mWindDirectionAsset = windDirectionAsset;
    }

    /**
     * True only when both assets exist and neither has a -1 slot; for example, a complete mark
     * asset paired with a four-image wind asset whose storm id is -1 still gives false.
     */
    boolean hasRequiredImage() {
        if (mWeatherMarkAsset == null || mWindDirectionAsset == null) {
            return false;
        }
        if (!mWeatherMarkAsset.hasRequiredImage() || !mWindDirectionAsset.hasRequiredImage()) {
            return false;
        }
        return true;
    }

    /**
     * Five weather types map to their own slots; a null mark asset or any other constant, such as
     * one added to the enum later, returns -1 rather than an image.
     */
    int getWeatherMark(NTLocationWeatherForecastData.NTWeatherType type) {
        if (mWeatherMarkAsset == null) {
            return RESOURCE_UNDEFINED;
        }
        switch (type) {
            case SUNNY:
                return mWeatherMarkAsset.getSunnyResId();
            case CLOUDY:
                return mWeatherMarkAsset.getCloudyResId();
            case RAINY:
                return mWeatherMarkAsset.getRainyResId();
            case RAINY_OR_SNOWY:
                return mWeatherMarkAsset.getRainyOrSnowyResId();
            case SNOWY:
                return mWeatherMarkAsset.getSnowyResId();
            default:
                return RESOURCE_UNDEFINED;
        }
    }

    int getWeatherMarkBackgroundImage() {
        return mWeatherMarkAsset != null ? mWeatherMarkAsset.getMarkBackgroundResId() : RESOURCE_UNDEFINED;
    }

    int getWeatherMarkTransitionToImage() {
        return mWeatherMarkAsset != null ? mWeatherMarkAsset.getTransitionToResId() : RESOURCE_UNDEFINED;
    }

    /**
     * With a single-image wind asset only the SINGLE key is stored, so callers must pass SINGLE in
     * that mode.
     */
    int getWindDirectionImage(NTLocationWeatherForecastData.NTWindSpeedType windSpeedType) {
        return mWindDirectionAsset != null ? mWindDirectionAsset.getWindDirectionImageResId(windSpeedType) : RESOURCE_UNDEFINED;
    }

    boolean isWindDirectionImageSingle() {
        // A missing wind asset counts as single-image mode.
        return mWindDirectionAsset != null ? mWindDirectionAsset.isWindDirectionImageSingle() : true;
    }

    /**
     * Seven ids fixed at construction; hasRequiredImage fails if any one of them is -1, including
     * the background and transition images.
     */
    public static class NTWeatherMarkImageAsset {
        private int mSunnyResId;
        private int mCloudyResId;
        private int mRainyResId;
        private int mRainyOrSnowyResId;
        private int mSnowyResId;
        private int mMarkBackgroundResId;
        private int mTransitionToResId;

        public NTWeatherMarkImageAsset(int sunnyResId, int cloudyResId, int rainyResId,
                                       int rainyOrSnowyResId, int snowyResId,
                                       int markBackgroundResId, int transitionToResId) {
            mSunnyResId = sunnyResId;
            mCloudyResId = cloudyResId;
            mRainyResId = rainyResId;
            mRainyOrSnowyResId = rainyOrSnowyResId;
            mSnowyResId = snowyResId;
            mMarkBackgroundResId = markBackgroundResId;
            mTransitionToResId = transitionToResId;
        }

        boolean hasRequiredImage() {
            if (isUndefinedImage(mSunnyResId) || isUndefinedImage(mCloudyResId)
                    || isUndefinedImage(mRainyResId) || isUndefinedImage(mRainyOrSnowyResId)
                    || isUndefinedImage(mSnowyResId) || isUndefinedImage(mMarkBackgroundResId)
                    || isUndefinedImage(mTransitionToResId)) {
                return false;
            }
            return true;
        }

        private boolean isUndefinedImage(int imageId) {
            return imageId == RESOURCE_UNDEFINED;
        }

        int getSunnyResId() {
            return mSunnyResId;
        }

        int getCloudyResId() {
            return mCloudyResId;
        }

        int getRainyResId() {
            return mRainyResId;
        }

        int getRainyOrSnowyResId() {
            return mRainyOrSnowyResId;
        }

        int getSnowyResId() {
            return mSnowyResId;
        }

        int getMarkBackgroundResId() {
            return mMarkBackgroundResId;
        }

        int getTransitionToResId() {
            return mTransitionToResId;
        }

    }

    /**
     * Stores per-speed image ids in an EnumMap filled once by one of two constructors and never
     * changed afterwards, so its size permanently records which shape was built.
     */
    public static class NTWeatherWindDirectionImageAsset {
        /**
         * Entry count that identifies the one-image shape.
         */
        private static final int WIND_DIRECTION_IMAGE_SINGLE = 1;
        private EnumMap<NTLocationWeatherForecastData.NTWindSpeedType, Integer> mWindDirectionImageMap;

        /**
         * Four-image shape: one image per speed band, with no SINGLE entry, so the map size is 4.
         */
        public NTWeatherWindDirectionImageAsset(int breezeResId, int lowWindResId,
                                                int highWindResId, int stormResId) {
            mWindDirectionImageMap = new EnumMap<>(NTLocationWeatherForecastData.NTWindSpeedType.class);
            mWindDirectionImageMap.put(NTLocationWeatherForecastData.NTWindSpeedType.BREEZE, breezeResId);
            mWindDirectionImageMap.put(NTLocationWeatherForecastData.NTWindSpeedType.LOW_WIND, lowWindResId);
            mWindDirectionImageMap.put(NTLocationWeatherForecastData.NTWindSpeedType.HIGH_WIND, highWindResId);
            mWindDirectionImageMap.put(NTLocationWeatherForecastData.NTWindSpeedType.STORM, stormResId);
        }

        /**
         * One-image shape: only the SINGLE key is stored, so the map size is 1.
         */
        public NTWeatherWindDirectionImageAsset(int resourceId) {
            mWindDirectionImageMap = new EnumMap<>(NTLocationWeatherForecastData.NTWindSpeedType.class);
            mWindDirectionImageMap.put(NTLocationWeatherForecastData.NTWindSpeedType.SINGLE, resourceId);
        }

        int getWindDirectionImageResId(NTLocationWeatherForecastData.NTWindSpeedType windSpeedType) {
            // An empty map yields -1; otherwise the result is whatever id was stored for that
            // speed type.
            if (mWindDirectionImageMap == null || mWindDirectionImageMap.size() == 0) {
                return RESOURCE_UNDEFINED;
            }
            return mWindDirectionImageMap.get(windSpeedType);
        }

        boolean hasRequiredImage() {
            // With one entry only SINGLE is checked; otherwise all four bands must be set, e.g.
            // ids 10, 11, 12, -1 for breeze, low, high and storm give false.
            if (mWindDirectionImageMap.size() == 1) {
                if (!isUndefinedImage(mWindDirectionImageMap.get(NTLocationWeatherForecastData.NTWindSpeedType.SINGLE))) {
                    return true;
                }
            } else {
                if (!isUndefinedImage(mWindDirectionImageMap.get(NTLocationWeatherForecastData.NTWindSpeedType.BREEZE))
                        && !isUndefinedImage(mWindDirectionImageMap.get(NTLocationWeatherForecastData.NTWindSpeedType.LOW_WIND))
                        && !isUndefinedImage(mWindDirectionImageMap.get(NTLocationWeatherForecastData.NTWindSpeedType.HIGH_WIND))
                        && !isUndefinedImage(mWindDirectionImageMap.get(NTLocationWeatherForecastData.NTWindSpeedType.STORM))) {
                    return true;
                }
            }
            return false;
        }

        private boolean isUndefinedImage(int imageId) {
            return imageId == RESOURCE_UNDEFINED;
        }

        boolean isWindDirectionImageSingle() {
            // True after the one-argument constructor and false after the four-argument one.
            return mWindDirectionImageMap.size() == WIND_DIRECTION_IMAGE_SINGLE;
        }

    }

}
