/*
 * Holds a landmark data buffer that is created through create and returned as is by getBuffer.
 */
package com.sysazo.components.map3.options.access.loader.common.value.landmark;

import androidx.annotation.NonNull;

/**
 * ランドマークデータ情報
 */
public class NTLandmarkMainInfo {

    @NonNull
    private final byte[] mBuffer;

    private NTLandmarkMainInfo(@NonNull final byte[] buffer) {
        mBuffer = buffer;
    }

    /**
     * メインinfoの初期化
     * @param buffer ランドマークデータ
     */
    public static NTLandmarkMainInfo create(final byte[] buffer) {
        // No check is made here, so the instance holds whatever array is passed in.
        return new NTLandmarkMainInfo(buffer);
    }

    /**
     * ランドマークデータ情報を取得する
     * @return ランドマークデータ情報
     */
    @NonNull
    public byte[] getBuffer() {
        return mBuffer;
    }

}
