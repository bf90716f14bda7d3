/*
 * Parses a JSON object whose "codes" array becomes a list of strings; empty input or any Gson
 * parse failure yields null instead of an object.
 */
package com.sysazo.components.map3.options.access.loader.common.value.administrativecode;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NTAdministrativeCodeMainInfo {

    @SerializedName("codes")
    private final List<String> mCodeList = null;

    private NTAdministrativeCodeMainInfo() {

    }

    public static NTAdministrativeCodeMainInfo create(String json) {
        if (TextUtils.isEmpty(json)) return null;

        Gson gson = new Gson();
        NTAdministrativeCodeMainInfo mainInfo;
        try {
            mainInfo = gson.fromJson(json, NTAdministrativeCodeMainInfo.class);
        } catch (Exception e) {
            mainInfo = null;
        }
        return mainInfo;
    }

    @NonNull
    public List<String> getCodeList() {
        return mCodeList;
    }
}
