/*
 * Request parameter for urban-traffic meta data whose identity is the serial it holds; equals and
 * hashCode both use only that string.
 */
package com.sysazo.components.map3.options.access.loader.common.value.trafficfine.request;

import android.text.TextUtils;

import com.sysazo.components.map3.options.access.loader.common.value.NTBaseRequestParams;

/**
 * 都市交通情報のメタ情報の取得要求. 保持しているメタ情報のシリアル(なければ空)を持つ.
 */
public class NTTrafficFineMetaRequestParam extends NTBaseRequestParams {

    public static final String DEFAULT_SERIAL = "";

    private final String mSerial;

    public NTTrafficFineMetaRequestParam() {
        this(DEFAULT_SERIAL);
    }

    public NTTrafficFineMetaRequestParam(final String serial) {
        // Normalizing null and empty to DEFAULT_SERIAL keeps the field non-null, so equals and
        // hashCode never dereference null; a null serial equals the no-arg instance.
        mSerial = TextUtils.isEmpty(serial) ? DEFAULT_SERIAL : serial;
    }

    public String getSerial() {
        return mSerial;
    }

    @Override
    public boolean equals(final Object o) {
        if (!(o instanceof NTTrafficFineMetaRequestParam)) {
            return false;
        }
        return mSerial.equals(((NTTrafficFineMetaRequestParam) o).getSerial());
    }

    @Override
    public int hashCode() {
        return mSerial.hashCode();
    }
}
