/*
 * Parses thunder meta JSON with Gson into an object carrying the "convert_time" value. Validity,
 * equality and hash all derive from that one field.
 */
package com.sysazo.components.map3.options.access.loader.common.value.thunder;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**
 * 雷のメタ情報. 取得した JSON から作る.
 */
public class NTThunderMetaInfo {

    @SerializedName("convert_time")
    private String mConvertTime = null;

    private NTThunderMetaInfo() {
    }

    /**
     * JSON から作る.
     *
     * @param json メタ情報の JSON
     * @return メタ情報. 空または不正な JSON では null
     */
    public static NTThunderMetaInfo createFromJson(String json) {
        // Null or empty text is rejected before Gson runs.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // Gson failures on malformed text become null; parsed JSON missing the key gives an
            // object with a null time.
            return new Gson().fromJson(json, NTThunderMetaInfo.class);
        } catch (Exception e) {
            return null;
        }
    }

    public String getConvertTime() {
        return mConvertTime;
    }

    /**
     * 変換時刻があれば有効.
     */
    public boolean isValid() {
        // Null and empty times both count as invalid: {"convert_time":""} parses, yet isValid
        // returns false.
        return !TextUtils.isEmpty(mConvertTime);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof NTThunderMetaInfo)) {
            return false;
        }
        // TextUtils.equals lets null times compare without a NullPointerException.
        return TextUtils.equals(mConvertTime, ((NTThunderMetaInfo) o).mConvertTime);
    }

    @Override
    public int hashCode() {
        return mConvertTime == null ? 0 : mConvertTime.hashCode();
    }
}
