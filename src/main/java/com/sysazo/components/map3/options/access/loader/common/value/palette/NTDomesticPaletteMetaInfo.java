/*
 * Builds and represents palette meta information for the Japanese region. The factory sets region
 * "jp" and adds a single normal-type detail that carries the given Japanese serial and palette
 * name, defaulting to serial "0" and e3_default. The detail is produced by filling a map keyed by
 * JSON field names, serializing it with Gson and parsing the result into NTPaletteMetaInfoDetail.
 * The region and detail getters read this class's own fields, and hasCustomPalette accepts any
 * name.
 */
package com.sysazo.components.map3.options.access.loader.common.value.palette;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.sysazo.components.map3.options.access.loader.common.value.palette.request.NTPaletteMetaInfoDetail;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 日本国内のパレットメタ情報クラス.<br>
 * 1. region(地域)<br>
 * 2. 詳細情報 ... 必須日本語対応のノーマルパレットのみ対応<br>
 */
public class NTDomesticPaletteMetaInfo extends NTPaletteMetaInfo {

    /**
     * Values used by the no-argument factory; the palette name also replaces an empty name passed
     * to the two-argument factory.
     */
    public static final String DEFAULT_SERIAL = "0";
    public static final String DEFAULT_E3_PALETTE_NAME = "e3_default";

    private static final String DEFAULT_DETAIL_TYPE_KEY = "type";
    private static final String DEFAULT_DETAIL_TYPE_VALUE = "normal";
    private static final String DEFAULT_DETAIL_PALETTE_NAME_KEY = "palette_name";
    private static final String DEFAULT_DETAIL_SERIALS_KEY = "serials";
    private static final String DEFAULT_DETAIL_SERIALS_JAPANESE_KEY = "ja";
    private static final String DEFAULT_DETAIL_AVAILABLE_LANGUAGES_KEY = "available_languages";
    private static final String DEFAULT_DETAIL_DEFAULT_LANGUAGE_KEY = "default_language";

    @SerializedName("region")
    private String mRegion = null;
    @SerializedName("palette_details")
    private List<NTPaletteMetaInfoDetail> mDetails = null;

    public static NTDomesticPaletteMetaInfo createDomesticMetaInfo() {
        return createDomesticMetaInfo(DEFAULT_SERIAL, DEFAULT_E3_PALETTE_NAME);
    }

    /**
     * paletteName must be non-null because isEmpty is called on it; an empty name falls back to
     * e3_default, while serial is stored exactly as given under the ja key. Example: ("12", "")
     * yields region jp and one detail with type normal, palette_name e3_default, serials {ja: 12},
     * available_languages [ja] and default_language ja.
     */
    public static NTDomesticPaletteMetaInfo createDomesticMetaInfo(String serial, String paletteName) {
        NTDomesticPaletteMetaInfo metaInfo = new NTDomesticPaletteMetaInfo();
        metaInfo.mRegion = "jp";
        metaInfo.mDetails = new ArrayList<>();
        Gson gson = new Gson();
        Map<String, String> serials = new HashMap<>();
        serials.put(DEFAULT_DETAIL_SERIALS_JAPANESE_KEY, serial);
        Map<String, Object> detailMap = new HashMap<>();
        detailMap.put(DEFAULT_DETAIL_TYPE_KEY, DEFAULT_DETAIL_TYPE_VALUE);
        detailMap.put(DEFAULT_DETAIL_PALETTE_NAME_KEY, paletteName.isEmpty() ? DEFAULT_E3_PALETTE_NAME : paletteName);
        detailMap.put(DEFAULT_DETAIL_SERIALS_KEY, serials);
        detailMap.put(DEFAULT_DETAIL_AVAILABLE_LANGUAGES_KEY, Collections.singletonList(DEFAULT_DETAIL_SERIALS_JAPANESE_KEY));
        detailMap.put(DEFAULT_DETAIL_DEFAULT_LANGUAGE_KEY, DEFAULT_DETAIL_SERIALS_JAPANESE_KEY);
        // Round-trips the map through JSON so that Gson maps each key onto the detail's serialized
        // field names; by Gson's default, keys the detail class does not declare are ignored.
        NTPaletteMetaInfoDetail detail = gson.fromJson(gson.toJson(detailMap), NTPaletteMetaInfoDetail.class);
        // A null parse leaves mDetails empty instead of holding a null entry.
        if (detail != null) {
            metaInfo.mDetails.add(detail);
        }
        return metaInfo;
    }

    @Override
    public boolean equals(Object other) {
        if (other == null) {
            return false;
        }
        if (other instanceof NTDomesticPaletteMetaInfo) {
            return equals((NTDomesticPaletteMetaInfo) other);
        }
        return false;
    }

    @Override
    public NTPaletteMetaInfoDetail getDefaultDetail() {
        return super.getDefaultDetail();
    }

    @Override
    public List<NTPaletteMetaInfoDetail> getDetails() {
        return this.mDetails;
    }

    @Override
    public String getRegion() {
        return this.mRegion;
    }

    /**
     * Returns true for any name, whereas the base class looks the name up among its details.
     */
    @Override
    public boolean hasCustomPalette(String paletteName) {
        return true;
    }

    @Override
    public int hashCode() {
        // Requires region and details to be non-null; instances from the factory always have both.
        return this.mRegion.hashCode() ^ this.mDetails.hashCode();
    }

    @Override
    public boolean isValid() {
        return super.isValid();
    }

    /**
     * Reads the other object through its getters, so it matches any NTPaletteMetaInfo that reports
     * the same region and details list; the public equals routes only NTDomesticPaletteMetaInfo
     * here.
     */
    private boolean equals(NTPaletteMetaInfo other) {
        return this.mRegion.equals(other.getRegion())
                && this.mDetails.equals(other.getDetails());
    }
}
