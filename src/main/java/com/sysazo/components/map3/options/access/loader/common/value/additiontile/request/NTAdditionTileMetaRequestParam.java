/*
 * Identifies a metadata request by tile key and a serial, with value equality and hashing over
 * both.
 */
package com.sysazo.components.map3.options.access.loader.common.value.additiontile.request;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.sysazo.components.map3.options.access.loader.common.value.NTBaseRequestParams;
import com.sysazo.components.map3.options.access.loader.common.value.additiontile.NTAdditionTileKey;

public class NTAdditionTileMetaRequestParam extends NTBaseRequestParams {
    /**
     * Serial used when none is given; the two-argument constructor also maps null or empty input
     * to it, so mSerial is never null.
     */
    public static final String DEFAULT_SERIAL = "";

    private final NTAdditionTileKey mKey;
    private final String mSerial;

    public NTAdditionTileMetaRequestParam(@NonNull NTAdditionTileKey key) {
        this(key, DEFAULT_SERIAL);
    }

    public NTAdditionTileMetaRequestParam(@NonNull NTAdditionTileKey key, String serial) {
        mKey = key;
        mSerial = TextUtils.isEmpty(serial) ? DEFAULT_SERIAL : serial;
    }

    @Override
    public boolean equals(Object object) {
        if (object == null) return false;
        if (object instanceof NTAdditionTileMetaRequestParam) return equals((NTAdditionTileMetaRequestParam) object);
        return false;
    }

    private boolean equals(NTAdditionTileMetaRequestParam param) {
        if (!mKey.equals(param.getKey())) return false;
        // Because mSerial is normalized, null and empty serials compare equal here, e.g. a param
        // built with (k, null) equals one built with (k).
        if (!mSerial.equals(param.getSerial())) return false;
        return true;
    }

    public NTAdditionTileKey getKey() {
        return mKey;
    }

    public String getSerial() {
        return mSerial;
    }

    @Override
    public int hashCode() {
        int code = mKey.hashCode();
        // XOR combines both hashes, which stays consistent with equals since both fields are
        // compared there.
        code ^= mSerial.hashCode();
        return code;
    }
}
