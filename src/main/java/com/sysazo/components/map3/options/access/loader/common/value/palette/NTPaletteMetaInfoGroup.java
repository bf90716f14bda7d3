/*
 * Parses the palette meta JSON, whose header key holds a list of NTPaletteMetaInfo entries, one
 * per region, and answers region lookups over that list. createFromJson returns null for empty
 * input or any parse failure. isValid then requires a non-empty list in which every entry is
 * itself valid; only then is each entry's region non-empty, which the region lookup depends on.
 */
package com.sysazo.components.map3.options.access.loader.common.value.palette;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * NTPaletteMetaInfoリストのラッパークラス.
 */
public class NTPaletteMetaInfoGroup {

    @SerializedName("header")
    private List<NTPaletteMetaInfo> mPaletteMetaInfoList;

    public NTPaletteMetaInfoGroup(List<NTPaletteMetaInfo> paletteMetaInfoList) {
        mPaletteMetaInfoList = paletteMetaInfoList;
    }

    /**
     * Any exception from Gson, such as one from malformed JSON, yields null; JSON without a header
     * key still parses and leaves the list null.
     */
    public static NTPaletteMetaInfoGroup createFromJson(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }
        Gson gson = new Gson();
        try {
            return gson.fromJson(jsonStr, NTPaletteMetaInfoGroup.class);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public boolean equals(Object other) {
        if (other == null) {
            return false;
        }
        if (other instanceof NTPaletteMetaInfoGroup) {
            return equals((NTPaletteMetaInfoGroup) other);
        }
        return false;
    }

    /**
     * Returns the first entry whose region equals the argument; each entry's region must be
     * non-null, which a passing isValid ensures.
     */
    public NTPaletteMetaInfo getMetaInfo(String region) {
        if (mPaletteMetaInfoList == null || mPaletteMetaInfoList.isEmpty()) {
            return null;
        }
        for (NTPaletteMetaInfo metaInfo : mPaletteMetaInfoList) {
            if (metaInfo.getRegion().equals(region)) {
                return metaInfo;
            }
        }
        return null;
    }

    /**
     * One invalid entry makes the whole group invalid. Example: a header with two regions, one of
     * which lacks palette_details, fails.
     */
    public boolean isValid() {
        if (mPaletteMetaInfoList == null || mPaletteMetaInfoList.isEmpty()) {
            return false;
        }

        for (NTPaletteMetaInfo paletteMetaInfo : mPaletteMetaInfoList) {
            if (!paletteMetaInfo.isValid()) {
                return false;
            }
        }
        return true;
    }

    private boolean equals(NTPaletteMetaInfoGroup other) {
        return mPaletteMetaInfoList.equals(other.mPaletteMetaInfoList);
    }

    public List<NTPaletteMetaInfo> getPaletteMetaInfoList() {
        return mPaletteMetaInfoList;
    }

    @Override
    public int hashCode() {
        // Requires a non-null list, as set by the constructor or by a parsed header.
        return mPaletteMetaInfoList.hashCode();
    }
}
