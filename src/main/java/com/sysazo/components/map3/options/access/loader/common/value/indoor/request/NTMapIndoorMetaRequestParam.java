/*
 * Request for indoor map meta information, identified solely by the serial the caller currently
 * holds.
 */
package com.sysazo.components.map3.options.access.loader.common.value.indoor.request;

import android.text.TextUtils;

import com.sysazo.components.map3.options.access.loader.common.value.NTBaseRequestParams;

/**
 * インドア地図のメタ情報の取得要求. 保持しているメタ情報のシリアル(なければ空)を持つ.
 */
public class NTMapIndoorMetaRequestParam extends NTBaseRequestParams {

    public static final String DEFAULT_SERIAL = "";

    private final String mSerial;

    public NTMapIndoorMetaRequestParam() {
        this(DEFAULT_SERIAL);
    }

    public NTMapIndoorMetaRequestParam(final String serial) {
        // Null and empty collapse to the empty default, which keeps mSerial non-null for equals
        // and hashCode; e.g. null and "" give equal params.
        mSerial = TextUtils.isEmpty(serial) ? DEFAULT_SERIAL : serial;
    }

    public String getSerial() {
        return mSerial;
    }

    @Override
    public boolean equals(final Object o) {
        if (!(o instanceof NTMapIndoorMetaRequestParam)) {
            return false;
        }
        return mSerial.equals(((NTMapIndoorMetaRequestParam) o).getSerial());
    }

    @Override
    public int hashCode() {
        return mSerial.hashCode();
    }
}
