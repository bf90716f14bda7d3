/*
 * Parses a holiday list JSON with Gson into NTHolidayParseData entries held under the "items" key;
 * createFromJson is the only way to build an instance.
 */
package com.sysazo.components.map3.options.access.loader.common.value.holiday;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.sysazo.components.map3.options.access.loader.common.value.holiday.parse.NTHolidayParseData;

import java.util.ArrayList;
import java.util.List;

/**
 * 祝日の一覧. JSON {"items": [{"date": "yyyy-MM-dd", "name": "..."}]} から作る.
 */
public class NTHolidayMainInfo {

    @SerializedName("items")
    private List<NTHolidayParseData> mHolidayList;

    private NTHolidayMainInfo() {
    }

    /**
     * @param json 祝日一覧の JSON
     * @return 祝日の一覧. 空または不正な JSON では null
     */
    public static NTHolidayMainInfo createFromJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new Gson().fromJson(json, NTHolidayMainInfo.class);
        } catch (Exception e) {
            // Any Gson failure, including a type mismatch, returns null instead of propagating.
            return null;
        }
    }

    @NonNull
    public List<NTHolidayParseData> getHolidayList() {
        // A missing "items" key gives a fresh empty list on each call, so additions to it are not
        // kept.
        return mHolidayList == null ? new ArrayList<NTHolidayParseData>() : mHolidayList;
    }
}
