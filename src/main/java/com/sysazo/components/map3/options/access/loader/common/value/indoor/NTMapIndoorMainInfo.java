/*
 * Wraps the raw floor binary used for coordinate conversion. Callers build it through create,
 * which turns a null array into a null result, and getVFormat returns the bytes exactly as they
 * were stored.
 */
package com.sysazo.components.map3.options.access.loader.common.value.indoor;

import androidx.annotation.NonNull;

/**
 * フロアデータをまとめたクラス
 * フロアデータからの座標変換に使用する生バイナリデータを保持する
 */
public class NTMapIndoorMainInfo {
    /** 座標変換に使用する生データ */
    @NonNull
    private final byte[] mVFormat;

    private NTMapIndoorMainInfo(@NonNull final byte[] vFormat) {
        mVFormat = vFormat;
    }

    /**
     * フロアBIN情報のファクトリメソッド
     * @param vFormat フロアBINinfoに必要な座標変換の生データ
     * @return フロアBINinfo
     */
    public static NTMapIndoorMainInfo create(final byte[] vFormat) {
        // Only null is rejected; a zero-length array still yields an instance.
        if (vFormat == null) {
            return null;
        }
        return new NTMapIndoorMainInfo(vFormat);
    }

    /** 座標変換に使用する生データを取得する */
    @NonNull
    public byte[] getVFormat() {
        return mVFormat;
    }
}
