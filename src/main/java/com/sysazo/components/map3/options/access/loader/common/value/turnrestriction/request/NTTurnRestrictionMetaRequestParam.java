/*
 * Request key for turn restriction meta data, identified only by its serial; equals and hashCode
 * both use that serial, so two requests with the same serial count as the same request.
 */
package com.sysazo.components.map3.options.access.loader.common.value.turnrestriction.request;

import android.text.TextUtils;

import com.sysazo.components.map3.options.access.loader.common.value.NTBaseRequestParams;

/**
 * 右左折禁止のメタ情報の取得要求. 保持しているメタ情報のシリアル(なければ空)を持つ.
 */
public class NTTurnRestrictionMetaRequestParam extends NTBaseRequestParams {

    public static final String DEFAULT_SERIAL = "";

    private final String mSerial;

    public NTTurnRestrictionMetaRequestParam() {
        this(DEFAULT_SERIAL);
    }

    public NTTurnRestrictionMetaRequestParam(final String serial) {
        // Null and empty serials both collapse to DEFAULT_SERIAL, so mSerial is never null and a
        // request built with a null serial equals one built with the no-argument constructor.
        mSerial = TextUtils.isEmpty(serial) ? DEFAULT_SERIAL : serial;
    }

    public String getSerial() {
        return mSerial;
    }

    @Override
    public boolean equals(final Object o) {
        // A null argument fails this instanceof test, so it returns false.
        if (!(o instanceof NTTurnRestrictionMetaRequestParam)) {
            return false;
        }
        return mSerial.equals(((NTTurnRestrictionMetaRequestParam) o).getSerial());
    }

    @Override
    public int hashCode() {
        return mSerial.hashCode();
    }
}
