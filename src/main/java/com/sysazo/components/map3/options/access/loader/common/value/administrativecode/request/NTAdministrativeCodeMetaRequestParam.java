/*
 * Identifies an administrative-code metadata request by its serial alone, with equality and
 * hashing over that string.
 */
package com.sysazo.components.map3.options.access.loader.common.value.administrativecode.request;

import android.text.TextUtils;

import com.sysazo.components.map3.options.access.loader.common.value.NTBaseRequestParams;

public class NTAdministrativeCodeMetaRequestParam extends NTBaseRequestParams {
    public static final String DEFAULT_SERIAL = "";

    private String mSerial;

    public NTAdministrativeCodeMetaRequestParam(String serial) {
        // Null and empty serials both become DEFAULT_SERIAL, so mSerial is never null and equals
        // and hashCode can call its methods directly; e.g. a param built with null equals one
        // built with "".
        mSerial = TextUtils.isEmpty(serial) ? DEFAULT_SERIAL : serial;
    }

    @Override
    public boolean equals(Object object) {
        if (object == null) return false;
        if (object instanceof NTAdministrativeCodeMetaRequestParam) return equals((NTAdministrativeCodeMetaRequestParam) object);
        return false;
    }

    private boolean equals(NTAdministrativeCodeMetaRequestParam param) {
        if (!mSerial.equals(param.getSerial())) return false;
        return true;
    }

    public String getSerial() {
        return mSerial;
    }

    @Override
    public int hashCode() {
        return mSerial.hashCode();
    }
}
