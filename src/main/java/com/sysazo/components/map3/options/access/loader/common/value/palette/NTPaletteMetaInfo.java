/*
 * Palette meta information for one region, deserialized by Gson from the region and
 * palette_details keys. Lookups scan the details list in order and return the first match, either
 * by palette type normal or by palette name. hasCustomPalette reports whether a lookup by name
 * succeeds. isValid checks only that the region is non-empty and the list is present.
 */
package com.sysazo.components.map3.options.access.loader.common.value.palette;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.sysazo.components.map3.options.access.loader.common.value.palette.request.NTPaletteMetaInfoDetail;

import java.util.List;

/**
 * パレットメタ情報クラス.<br>
 * 1. region(地域)<br>
 * 2. サマリ情報 ... 情報詳細の配列<br>
 */
public class NTPaletteMetaInfo {

    @SerializedName("region")
    private String mRegion = null;
    @SerializedName("palette_details")
    private List<NTPaletteMetaInfoDetail> mDetails = null;

    @Override
    public boolean equals(Object other) {
        if (other == null) {
            return false;
        }
        if (other instanceof NTPaletteMetaInfo) {
            return equals((NTPaletteMetaInfo) other);
        }
        return false;
    }

    /**
     * パレットタイプに「normal」を指定した詳細を返す.
     *
     * @return パレット詳細情報
     */
    public NTPaletteMetaInfoDetail getDefaultDetail() {
        if (mDetails == null) {
            return null;
        }
        for (NTPaletteMetaInfoDetail detail : mDetails) {
            // Each detail's type must be non-null here; when several details are normal, the first
            // in list order is returned.
            if (detail.getPaletteType().equals("normal")) {
                return detail;
            }
        }
        return null;
    }

    public NTPaletteMetaInfoDetail getDetail(String paletteName) {
        if (mDetails == null) {
            return null;
        }
        for (NTPaletteMetaInfoDetail detail : mDetails) {
            // The stored name is the receiver, so a null argument matches nothing; the first
            // detail with that name is returned.
            if (detail.getPaletteName().equals(paletteName)) {
                return detail;
            }
        }
        return null;
    }

    private boolean equals(NTPaletteMetaInfo other) {
        // Both fields must be non-null on this object; list equality compares the details element
        // by element in order.
        return mRegion.equals(other.mRegion)
                && mDetails.equals(other.mDetails);
    }

    public List<NTPaletteMetaInfoDetail> getDetails() {
        return mDetails;
    }

    public String getRegion() {
        return mRegion;
    }

    public boolean hasCustomPalette(String paletteName) {
        return getDetail(paletteName) != null;
    }

    @Override
    public int hashCode() {
        // Needs a non-null region and details list, and stays consistent with equals because both
        // use the same two fields.
        return mRegion.hashCode() ^ mDetails.hashCode();
    }

    /**
     * An empty details list still counts as valid; only a null list or an empty or null region
     * fails.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(mRegion)
                && mDetails != null;
    }
}
