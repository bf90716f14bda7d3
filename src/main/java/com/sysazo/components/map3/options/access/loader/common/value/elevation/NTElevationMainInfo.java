/*
 * Wraps raw elevation bytes. The private constructor forces callers through create, which returns
 * null instead of an instance when the data is null, so every instance holds a non-null array.
 */
package com.sysazo.components.map3.options.access.loader.common.value.elevation;

import androidx.annotation.NonNull;

/**
 * 標高メインデータ保持データ。
 */
public class NTElevationMainInfo {

    private final byte[] mElevationData;

    private NTElevationMainInfo(@NonNull byte[] elevationData) {
        mElevationData = elevationData;
    }

    public static NTElevationMainInfo create(byte[] elevationData) {
        return elevationData != null ? new NTElevationMainInfo(elevationData) : null;
    }

    @NonNull
    public byte[] getElevationData() {
        return mElevationData;
    }

}
