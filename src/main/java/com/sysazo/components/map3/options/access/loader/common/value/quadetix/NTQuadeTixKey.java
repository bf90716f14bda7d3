/*
 * Cache key for QuadeTix data made of a data ID and query parameters; null or empty inputs become
 * an empty ID and an empty map, so equality and hashing never meet null.
 */
package com.sysazo.components.map3.options.access.loader.common.value.quadetix;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

public class NTQuadeTixKey {

    private static final String DEFAULT_ID = "";

    private String mDataId;
    private Map<String, String> mQueryParams;

    /**
     * Constructor
     *
     * @param dataId Data ID
     * @param params Query parameters
     */
    public NTQuadeTixKey(String dataId, Map<String, String> params) {
        // Example: null and "" both become the empty ID, so new NTQuadeTixKey(null, null) equals
        // createDefaultKey() and hasDataId returns false for both.
        mDataId = TextUtils.isEmpty(dataId) ? DEFAULT_ID : new String(dataId);
        // The parameter map is copied, so later changes to the caller's map do not alter this key.
        mQueryParams = params != null? new HashMap<>(params) : new HashMap<>();
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (o instanceof NTQuadeTixKey) {
            return equals((NTQuadeTixKey) o);
        }
        return false;
    }

    private boolean equals(NTQuadeTixKey key) {
        return mDataId.equals(key.getDataId()) && mQueryParams.equals(key.getQueryParam());
    }

    /**
     * Create a default key.<br>
     *
     * @return Default key
     */
    public static NTQuadeTixKey createDefaultKey() {
        return new NTQuadeTixKey(DEFAULT_ID, null);
    }

    /**
     * Get data ID.<br>
     *
     * @return Data ID
     */
    @NonNull
    public String getDataId() {
        return mDataId;
    }

    /**
     * Get query parameters.<br>
     *
     * @return Query parameters
     */
    public Map<String, String> getQueryParam() {
        // Returns the internal map; modifying it changes this key's equals and hashCode, which
        // would leave it unreachable in any hash-based cache.
        return mQueryParams;
    }

    /** ID保持の有無. */
    public boolean hasDataId() {
        return !TextUtils.isEmpty(mDataId);
    }

    @Override
    public int hashCode() {
        return mDataId.hashCode()
                ^ mQueryParams.hashCode();
    }

}
