/*
 * Requests the common satellite JSON for a serial. A null or empty serial becomes DEFAULT_SERIAL,
 * so mSerial is never null and equals and hashCode can use it directly.
 */
package com.sysazo.components.map3.options.access.loader.common.value.satellite.request;

import android.text.TextUtils;

import com.sysazo.components.map3.options.access.loader.common.value.NTBaseRequestParams;

/**
 * 衛星画像の共通JSONのリクエストパラメータ
 */
public class NTMapSatelliteMetaRequestParam extends NTBaseRequestParams {

    public static final String DEFAULT_SERIAL = "";

    private String mSerial;

    public NTMapSatelliteMetaRequestParam(String serial) {
        // For example, new NTMapSatelliteMetaRequestParam(null) and new
        // NTMapSatelliteMetaRequestParam("") both hold DEFAULT_SERIAL and compare equal.
        mSerial = TextUtils.isEmpty(serial) ? DEFAULT_SERIAL : serial;
    }

    public String getSerial() {
        return mSerial;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj instanceof NTMapSatelliteMetaRequestParam) {
            return equals((NTMapSatelliteMetaRequestParam) obj);
        }
        return false;
    }

    private boolean equals(NTMapSatelliteMetaRequestParam param) {
        return mSerial.equals(param.getSerial());
    }

    @Override
    public int hashCode() {
        return mSerial.hashCode();
    }

}
