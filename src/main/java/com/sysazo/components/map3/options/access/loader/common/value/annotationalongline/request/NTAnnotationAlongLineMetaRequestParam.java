/*
 * Request key that carries the serial of the along-line meta already held; equals and hashCode use
 * only the serial, so it can key queues and caches.
 */
package com.sysazo.components.map3.options.access.loader.common.value.annotationalongline.request;

import android.text.TextUtils;

import com.sysazo.components.map3.options.access.loader.common.value.NTBaseRequestParams;

/**
 * 道なり注記のメタ情報の取得要求. 保持しているメタ情報のシリアル(なければ空)を持つ.
 */
public class NTAnnotationAlongLineMetaRequestParam extends NTBaseRequestParams {

    public static final String DEFAULT_SERIAL = "";

    private final String mSerial;

    public NTAnnotationAlongLineMetaRequestParam() {
        this(DEFAULT_SERIAL);
    }

    public NTAnnotationAlongLineMetaRequestParam(final String serial) {
        // Null and empty both become DEFAULT_SERIAL, so mSerial is never null and equals and
        // hashCode can call methods on it; a param built with null equals one built with no
        // argument.
        mSerial = TextUtils.isEmpty(serial) ? DEFAULT_SERIAL : serial;
    }

    public String getSerial() {
        return mSerial;
    }

    @Override
    public boolean equals(final Object o) {
        if (!(o instanceof NTAnnotationAlongLineMetaRequestParam)) {
            return false;
        }
        return mSerial.equals(((NTAnnotationAlongLineMetaRequestParam) o).getSerial());
    }

    @Override
    public int hashCode() {
        return mSerial.hashCode();
    }
}
