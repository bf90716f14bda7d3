/*
 * Identifies one palette main-data request by a palette key and a map region. The constructor
 * requires both values to be non-null. equals and hashCode both use exactly these two fields, so
 * two params built from equal keys and equal regions count as the same request.
 */
package com.sysazo.components.map3.options.access.loader.common.value.palette.request;

import androidx.annotation.NonNull;

import com.sysazo.components.map3.options.access.loader.common.value.NTBaseRequestParams;
import com.sysazo.components.map3.options.access.loader.common.value.common.type.NTMapRegion;
import com.sysazo.components.map3.options.access.loader.common.value.palette.NTPaletteKey;

public class NTPaletteMainRequestParam extends NTBaseRequestParams {

    private NTPaletteKey mKey;
    private NTMapRegion mRegion;

    public NTPaletteMainRequestParam(@NonNull NTPaletteKey key, @NonNull NTMapRegion region) {
        this.mKey = key;
        this.mRegion = region;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj instanceof NTPaletteMainRequestParam) {
            return equals((NTPaletteMainRequestParam) obj);
        }
        return false;
    }

    /**
     * Dereferences both fields without null checks, which relies on the constructor's NonNull
     * contract.
     */
    private boolean equals(NTPaletteMainRequestParam other) {
        return mKey.equals(other.getKey())
                && mRegion.equals(other.getRegion());
    }

    @NonNull
    public NTPaletteKey getKey() {
        return mKey;
    }

    @NonNull
    public NTMapRegion getRegion() {
        return mRegion;
    }

    @Override
    public int hashCode() {
        // XOR of the two field hashes, so params that are equal by key and region always get the
        // same hash.
        return mKey.hashCode() ^ mRegion.hashCode();
    }
}
