/*
 * Wraps snow-cover observation data parsed from JSON. createFromJson is the only way to build an
 * instance, and it never wraps null data.
 */
package com.sysazo.components.map3.options.access.loader.common.value.snowcover;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.sysazo.components.map3.options.access.loader.common.value.snowcover.parse.NTSnowCoverParseData;

/**
 * 積雪状況の取得データ.
 */
public class NTSnowCoverMainInfo {

    @NonNull
    private final NTSnowCoverParseData mParseData;

    private NTSnowCoverMainInfo(@NonNull NTSnowCoverParseData parseData) {
        mParseData = parseData;
    }

    /**
     * @param json 積雪状況の JSON
     * @return 取得データ. 空または不正な JSON では null
     */
    public static NTSnowCoverMainInfo createFromJson(String json) {
        // Null or empty text returns null without parsing.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            NTSnowCoverParseData data = new Gson().fromJson(json, NTSnowCoverParseData.class);
            // Gson returns null for input such as the JSON literal null, so that case also returns
            // null instead of wrapping nothing; malformed JSON ends in the catch.
            return data == null ? null : new NTSnowCoverMainInfo(data);
        } catch (Exception e) {
            return null;
        }
    }

    @NonNull
    public NTSnowCoverParseData getParseData() {
        return mParseData;
    }
}
