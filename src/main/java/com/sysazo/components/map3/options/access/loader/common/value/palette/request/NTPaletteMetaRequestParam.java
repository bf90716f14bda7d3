/*
 * Request parameters for palette meta data, made of two flags: go through the local database, and
 * world-wide enabled. Both flags are stored boxed, and equals and hashCode use both, so two
 * requests with the same pair of flags are equal.
 */
package com.sysazo.components.map3.options.access.loader.common.value.palette.request;

import com.sysazo.components.map3.options.access.loader.common.value.NTBaseRequestParams;

public class NTPaletteMetaRequestParam extends NTBaseRequestParams {

    private Boolean mIsThroughLocalDB;
    private Boolean mWorldWideEnable;

    public NTPaletteMetaRequestParam(boolean isThroughLocalDB, boolean isWorldWideEnable) {
        this.mIsThroughLocalDB = isThroughLocalDB;
        this.mWorldWideEnable = isWorldWideEnable;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj instanceof NTPaletteMetaRequestParam) {
            return equals((NTPaletteMetaRequestParam) obj);
        }
        return false;
    }

    private boolean equals(NTPaletteMetaRequestParam other) {
        // The getters return Boolean, so == compares boxed objects. Autoboxing the constructor's
        // primitive arguments always yields the shared Boolean.TRUE or Boolean.FALSE instance,
        // which makes this comparison match by value.
        return mIsThroughLocalDB == other.isThroughLocalDB()
                && mWorldWideEnable == other.isWorldWideEnable();
    }

    @Override
    public int hashCode() {
        return mIsThroughLocalDB.hashCode() ^ mWorldWideEnable.hashCode();
    }

    public Boolean isThroughLocalDB() {
        return mIsThroughLocalDB;
    }

    public Boolean isWorldWideEnable() {
        return mWorldWideEnable;
    }
}
