/*
 * Request for bus route meta information, keyed only by the serial the caller already holds, so
 * two requests with the same serial compare equal and hash alike.
 */
package com.sysazo.components.map3.options.access.loader.common.value.busroute.request;

import android.text.TextUtils;

import com.sysazo.components.map3.options.access.loader.common.value.NTBaseRequestParams;

/**
 * バス路線のメタ情報の取得要求. 保持しているメタ情報のシリアル(なければ空)を持つ.
 */
public class NTBusRouteMetaRequestParam extends NTBaseRequestParams {

    public static final String DEFAULT_SERIAL = "";

    private final String mSerial;

    public NTBusRouteMetaRequestParam() {
        this(DEFAULT_SERIAL);
    }

    public NTBusRouteMetaRequestParam(final String serial) {
        // Null and empty both become the empty default, so mSerial is never null and equals and
        // hashCode can call it without a null check.
        mSerial = TextUtils.isEmpty(serial) ? DEFAULT_SERIAL : serial;
    }

    public String getSerial() {
        return mSerial;
    }

    @Override
    public boolean equals(final Object o) {
        if (!(o instanceof NTBusRouteMetaRequestParam)) {
            return false;
        }
        return mSerial.equals(((NTBusRouteMetaRequestParam) o).getSerial());
    }

    @Override
    public int hashCode() {
        return mSerial.hashCode();
    }
}
