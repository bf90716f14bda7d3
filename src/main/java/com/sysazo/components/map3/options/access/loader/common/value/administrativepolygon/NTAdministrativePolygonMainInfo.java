/*
 * Wraps a byte array of administrative polygon data. The only way in is create, which returns null
 * for null input, so every instance holds a non-null array. getPolygonData hands back that same
 * array rather than a copy.
 */
package com.sysazo.components.map3.options.access.loader.common.value.administrativepolygon;

import androidx.annotation.NonNull;

/**
 * リクエスト結果を保持するクラス。
 */
public class NTAdministrativePolygonMainInfo {

    @NonNull
    private final byte[] mPolygonData;

    private NTAdministrativePolygonMainInfo(@NonNull byte[] data) {
        mPolygonData = data;
    }

    public static NTAdministrativePolygonMainInfo create(byte[] data) {
        if (data == null) {
            return null;
        }
        return new NTAdministrativePolygonMainInfo(data);
    }

    @NonNull
    public byte[] getPolygonData() {
        return mPolygonData;
    }

}
