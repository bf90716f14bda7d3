/*
 * Parses turn-restriction meta JSON with Gson into an object holding only the "serial" value,
 * which alone drives equals and hashCode.
 */
package com.sysazo.components.map3.options.access.loader.common.value.turnrestriction;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**
 * 右左折禁止のメタ情報. 取得した JSON から作る.
 */
public class NTTurnRestrictionMetaInfo {

    @SerializedName("serial")
    private String mSerial = null;

    private NTTurnRestrictionMetaInfo() {
    }

    /**
     * JSON から作る.
     *
     * @param json メタ情報の JSON
     * @return メタ情報. 空または不正な JSON では null
     */
    public static NTTurnRestrictionMetaInfo createFromJson(String json) {
        // Null or empty text returns null before Gson runs.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // Malformed JSON is caught and returns null; JSON lacking "serial" still gives an
            // object whose serial is null.
            return new Gson().fromJson(json, NTTurnRestrictionMetaInfo.class);
        } catch (Exception e) {
            return null;
        }
    }

    public String getSerial() {
        return mSerial;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof NTTurnRestrictionMetaInfo)) {
            return false;
        }
        // The comparison is null-safe: two objects with no serial are equal, and both hash to 0.
        return TextUtils.equals(mSerial, ((NTTurnRestrictionMetaInfo) o).mSerial);
    }

    @Override
    public int hashCode() {
        return mSerial == null ? 0 : mSerial.hashCode();
    }
}
