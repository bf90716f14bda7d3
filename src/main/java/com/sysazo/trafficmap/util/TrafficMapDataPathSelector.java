/*
 * Groups the path builders for config, image and draw data so callers can resolve or delete each
 * kind separately; the single-argument constructor shares one builder among all three, so every
 * getter then returns the same object.
 */
package com.sysazo.trafficmap.util;

import java.io.Serializable;

/**
 * パスの保持クラス.
 */
public class TrafficMapDataPathSelector implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * コンフィグデータのパス.
     */
    final StoragePathBuilder mConfigPathBuilder;

    /**
     * イメージのパス.
     */
    final StoragePathBuilder mImagePathBuilder;

    /**
     * Drawデータのパス.
     */
    final StoragePathBuilder mDrawPathBuilder;

    public TrafficMapDataPathSelector(final StoragePathBuilder configPathBuilder, final StoragePathBuilder imagePathBuilder,
            final StoragePathBuilder drawPathBuilder) {
        mConfigPathBuilder = configPathBuilder;
        mImagePathBuilder = imagePathBuilder;
        mDrawPathBuilder = drawPathBuilder;
    }

    public TrafficMapDataPathSelector(final StoragePathBuilder basePathBuilder) {
        // With one shared builder, all three kinds resolve to the same directory, so deleting one
        // kind also removes the others.
        this(basePathBuilder, basePathBuilder, basePathBuilder);
    }

    /**
     * configデータのパス.
     */
    public StoragePathBuilder getConfigPathBuilder() {
        return mConfigPathBuilder;
    }

    public StoragePathBuilder getDrawPathBuilder() {
        return mDrawPathBuilder;
    }

    public StoragePathBuilder getImagePathBuilder() {
        return mImagePathBuilder;
    }
}
