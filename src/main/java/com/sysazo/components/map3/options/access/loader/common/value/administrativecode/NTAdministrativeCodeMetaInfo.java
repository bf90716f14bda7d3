/*
 * Parses administrative-code meta information from JSON with Gson and compares instances by their
 * serial alone, so two metas with the same serial are equal.
 */
package com.sysazo.components.map3.options.access.loader.common.value.administrativecode;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**
 * 行政コードのメタ情報. 取得した JSON から作る.
 */
public class NTAdministrativeCodeMetaInfo {

    @SerializedName("serial")
    private String mSerial = null;

    /**
     * Gson can use this private no-argument constructor, which leaves mSerial null when the JSON
     * has no serial field.
     */
    private NTAdministrativeCodeMetaInfo() {
    }

    /**
     * JSON から作る.
     *
     * @param json メタ情報の JSON
     * @return メタ情報. 空または不正な JSON では null
     */
    public static NTAdministrativeCodeMetaInfo createFromJson(String json) {
        // Null and empty input both return null before Gson runs.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new Gson().fromJson(json, NTAdministrativeCodeMetaInfo.class);
        } catch (Exception e) {
            return null;
        }
    }

    public String getSerial() {
        return mSerial;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof NTAdministrativeCodeMetaInfo)) {
            return false;
        }
        // TextUtils.equals treats two null serials as equal, which matches hashCode returning 0
        // for null.
        return TextUtils.equals(mSerial, ((NTAdministrativeCodeMetaInfo) o).mSerial);
    }

    @Override
    public int hashCode() {
        return mSerial == null ? 0 : mSerial.hashCode();
    }
}
