/*
 * Holds the raw map data bytes for one request. Instances are created only through create, which
 * rejects a null or zero-length array by returning null.
 */
package com.sysazo.components.map3.options.access.loader.common.value.map;

import androidx.annotation.NonNull;

/**
 * マップデータの情報
 */
public class NTMapMainInfo {

    /** マップに必要なデータ */
    @NonNull
    private final byte[] mVFormat;

    private NTMapMainInfo(@NonNull final byte[] vFormat) {
        mVFormat = vFormat;
    }

    /**
     * マップデータ情報を生成する
     * @param vFormat リクエストしたマップデータ
     * @return マップデータ情報
     */
    public static NTMapMainInfo create(final byte[] vFormat) {
        // An empty array counts as no data, so NTMapMainInfoGroup drops such entries.
        if (vFormat == null || vFormat.length == 0) {
            return null;
        }
        return new NTMapMainInfo(vFormat);
    }

    /**
     * マップデータ情報を取得する
     * @return マップデータ情報
     */
    @NonNull
    public byte[] getVFormat() {
        return mVFormat;
    }

}
