/*
 * Wraps the Gson-parsed form of a JSON configuration in a holder whose data cannot be replaced
 * after construction. createFromData turns a JSON string into an instance and returns null in
 * three cases: the input is null or empty, Gson maps it to null, or parsing throws any exception.
 * createDefaultValue instead wraps a freshly constructed parse object.
 */
package com.sysazo.components.map3.options.access.loader.common.value.config;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.sysazo.components.map3.options.access.loader.common.value.config.parse.NTMapMarsConfigParseData;

public class NTMapMarsConfigMainInfo {

    private final NTMapMarsConfigParseData mParseData;

    private NTMapMarsConfigMainInfo(@NonNull NTMapMarsConfigParseData parseData) {
        mParseData = parseData;
    }

    /**
     * Jsonデータ形式から生成する。
     *
     * @param jsonData Jsonデータ
     * @return NTMapMarsConfigMainInfo
     */
    public static NTMapMarsConfigMainInfo createFromData(String jsonData) {
        // Null and empty strings are rejected before any Gson instance is created, so callers must
        // handle a null result.
        if (jsonData == null || jsonData.isEmpty()) {
            return null;
        }

        NTMapMarsConfigMainInfo info = null;
        Gson gson = new Gson();

        try {
            NTMapMarsConfigParseData parseData = gson.fromJson(jsonData, NTMapMarsConfigParseData.class);
            if (parseData != null) {
                info = new NTMapMarsConfigMainInfo(parseData);
            }
        } catch (Exception e) {
            // do nothing.
        }

        return info;
    }

    /**
     * 空の設定を生成する。
     *
     * @return 空の NTMapMarsConfigMainInfo
     */
    public static NTMapMarsConfigMainInfo createDefaultValue() {
        return new NTMapMarsConfigMainInfo(new NTMapMarsConfigParseData());
    }

    public NTMapMarsConfigParseData getMarsConfigParseData() {
        return mParseData;
    }

}
