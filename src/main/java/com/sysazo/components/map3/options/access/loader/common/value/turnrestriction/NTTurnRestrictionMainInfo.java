/*
 * Wraps turn-restriction data that Gson parses from a JSON string. create returns null for empty
 * input, for a null parse result, or when parsing throws. createEmptyInfo instead wraps the empty
 * data supplied by the parse class, so callers can still get a non-null instance.
 */
package com.sysazo.components.map3.options.access.loader.common.value.turnrestriction;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sysazo.components.map3.options.access.loader.common.value.turnrestriction.parse.NTTurnRestrictionParseMainData;

public class NTTurnRestrictionMainInfo {

    private final NTTurnRestrictionParseMainData mMainData;

    private NTTurnRestrictionMainInfo(@NonNull NTTurnRestrictionParseMainData mainData) {
        mMainData = mainData;
    }

    public static NTTurnRestrictionMainInfo create(String jsonString) {
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }

        final Gson gson = new GsonBuilder().create();
        try {
            final NTTurnRestrictionParseMainData mainData = gson.fromJson(jsonString, NTTurnRestrictionParseMainData.class);
            if (mainData != null) {
                return new NTTurnRestrictionMainInfo(mainData);
            }
        } catch (Exception e) {
        }
        // Reached when Gson returned null or threw, because the catch block discards any
        // exception.
        return null;
    }

    public static NTTurnRestrictionMainInfo createEmptyInfo() {
        final NTTurnRestrictionParseMainData mainData = NTTurnRestrictionParseMainData.createEmptyData();
        return new NTTurnRestrictionMainInfo(mainData);
    }

    @NonNull
    public NTTurnRestrictionParseMainData getMainData() {
        return mMainData;
    }
}
