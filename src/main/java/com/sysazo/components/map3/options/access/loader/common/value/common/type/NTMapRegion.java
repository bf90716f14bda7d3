/*
 * Wraps a map region string and falls back to the default region for null or empty input. It
 * offers factories for the default, empty and worldwide regions, plus isDefault and isEmpty checks
 * against the same constants.
 */
package com.sysazo.components.map3.options.access.loader.common.value.common.type;

import android.text.TextUtils;

import androidx.annotation.NonNull;

public class NTMapRegion {

    private static final String DEFAULT_REGION = "jp";
    private static final String EMPTY_REGION = "empty";
    private static final String WORLDWIDE_REGION = "worldwide";

    private String mRegion;

    public NTMapRegion(String region) {
        // TextUtils.isEmpty treats null and "" alike, so both become the default region and
        // mRegion is never null.
        mRegion = TextUtils.isEmpty(region) ? DEFAULT_REGION : region;
    }

    @Override
    public boolean equals(Object object) {
        if (object == null) {
            return false;
        }
        if (object instanceof NTMapRegion) {
            return equals((NTMapRegion) object);
        }
        return false;
    }

    private boolean equals(NTMapRegion param) {
        // The comparison is exact and case-sensitive, so "JP" and "jp" are different regions.
        return mRegion.equals(param.getRegion());
    }

    public static NTMapRegion createDefaultRegion() {
        return new NTMapRegion(DEFAULT_REGION);
    }

    public static NTMapRegion createEmptyRegion() {
        return new NTMapRegion(EMPTY_REGION);
    }

    public static NTMapRegion createWorldwideRegion() {
        return new NTMapRegion(WORLDWIDE_REGION);
    }

    @NonNull
    public String getRegion() {
        return mRegion;
    }

    @Override
    public int hashCode() {
        return mRegion.hashCode();
    }

    public boolean isDefault() {
        return mRegion.equals(DEFAULT_REGION);
    }

    public boolean isEmpty() {
        // This tests for the "empty" region string, not for an empty string, since the constructor
        // already replaced an empty string with the default.
        return mRegion.equals(EMPTY_REGION);
    }
}
