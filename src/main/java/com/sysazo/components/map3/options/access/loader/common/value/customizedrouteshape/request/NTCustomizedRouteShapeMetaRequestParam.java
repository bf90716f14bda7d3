/*
 * Request for customized route shape meta information carrying the serial the caller holds;
 * equality and hashing depend on that serial alone.
 */
package com.sysazo.components.map3.options.access.loader.common.value.customizedrouteshape.request;

import android.text.TextUtils;

import com.sysazo.components.map3.options.access.loader.common.value.NTBaseRequestParams;

/**
 * カスタマイズルート形状のメタ情報の取得要求. 保持しているメタ情報のシリアル(なければ空)を持つ.
 */
public class NTCustomizedRouteShapeMetaRequestParam extends NTBaseRequestParams {

    public static final String DEFAULT_SERIAL = "";

    private final String mSerial;

    public NTCustomizedRouteShapeMetaRequestParam() {
        this(DEFAULT_SERIAL);
    }

    public NTCustomizedRouteShapeMetaRequestParam(final String serial) {
        // Null or empty input becomes the empty default, so a param built from null equals the
        // no-argument one and mSerial is never null.
        mSerial = TextUtils.isEmpty(serial) ? DEFAULT_SERIAL : serial;
    }

    public String getSerial() {
        return mSerial;
    }

    @Override
    public boolean equals(final Object o) {
        if (!(o instanceof NTCustomizedRouteShapeMetaRequestParam)) {
            return false;
        }
        return mSerial.equals(((NTCustomizedRouteShapeMetaRequestParam) o).getSerial());
    }

    @Override
    public int hashCode() {
        return mSerial.hashCode();
    }
}
