/*
 * Request parameter for landmark metadata, identified by a serial string that equals and hashCode
 * compare directly.
 */
package com.sysazo.components.map3.options.access.loader.common.value.landmark.request;

import android.text.TextUtils;

import com.sysazo.components.map3.options.access.loader.common.value.NTBaseRequestParams;

/**
 * ランドマークメタデータリクエストパラメータ
 *
 */
public class NTLandmarkMetaRequestParam extends NTBaseRequestParams {

    /** デフォルトで指定するシリアル */
    public static final String DEFAULT_SERIAL = "";

    /** データのシリアル */
    private String mSerial;

    public NTLandmarkMetaRequestParam() {
        this(DEFAULT_SERIAL);
    }

    public NTLandmarkMetaRequestParam(final String serial) {
        // Null and empty input both fall back to DEFAULT_SERIAL, so mSerial is never null. As a
        // result, constructing with null, with an empty value or with no argument all produce
        // equal parameters.
        mSerial = TextUtils.isEmpty(serial) ? DEFAULT_SERIAL : serial;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == null) {
            return false;
        }
        if (o instanceof NTLandmarkMetaRequestParam) {
            return equals((NTLandmarkMetaRequestParam) o);
        }
        return false;
    }

    private boolean equals(final NTLandmarkMetaRequestParam key) {
        // No null check is needed because both serials went through the constructor's
        // normalization.
        return mSerial.equals(key.getSerial());
    }

    /**
     * シリアルを取得する
     * @return 文字列表記されたシリアル
     */
    public String getSerial() {
        return mSerial;
    }

    @Override
    public int hashCode() {
        return mSerial.hashCode();
    }

}
