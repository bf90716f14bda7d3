/*
 * Request for opened road meta information whose identity is the serial the caller holds, so equal
 * serials give equal requests and equal hashes.
 */
package com.sysazo.components.map3.options.access.loader.common.value.openedroad.request;

import android.text.TextUtils;

import com.sysazo.components.map3.options.access.loader.common.value.NTBaseRequestParams;

/**
 * 開通道路のメタ情報の取得要求. 保持しているメタ情報のシリアル(なければ空)を持つ.
 */
public class NTOpenedRoadMetaRequestParam extends NTBaseRequestParams {

    public static final String DEFAULT_SERIAL = "";

    private final String mSerial;

    public NTOpenedRoadMetaRequestParam() {
        this(DEFAULT_SERIAL);
    }

    public NTOpenedRoadMetaRequestParam(final String serial) {
        // Null and empty both map to the empty default, keeping mSerial non-null for equals and
        // hashCode.
        mSerial = TextUtils.isEmpty(serial) ? DEFAULT_SERIAL : serial;
    }

    public String getSerial() {
        return mSerial;
    }

    @Override
    public boolean equals(final Object o) {
        if (!(o instanceof NTOpenedRoadMetaRequestParam)) {
            return false;
        }
        return mSerial.equals(((NTOpenedRoadMetaRequestParam) o).getSerial());
    }

    @Override
    public int hashCode() {
        return mSerial.hashCode();
    }
}
