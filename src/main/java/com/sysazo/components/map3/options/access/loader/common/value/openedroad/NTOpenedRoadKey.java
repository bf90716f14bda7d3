/*
 * Cache key for opened-road results, identified only by request date; a null date is stored as an
 * epoch placeholder so that equals and hashCode never meet null.
 */
package com.sysazo.components.map3.options.access.loader.common.value.openedroad;

import androidx.annotation.Nullable;

import java.util.Date;

/**
 * An key class for caching, that is unique for an api result
 */
public class NTOpenedRoadKey {

    private static final Date DEFAULT_REQUEST_DATE = new Date(0L);

    private Date mRequestDate;

    public NTOpenedRoadKey(Date date) {
        // Example: new NTOpenedRoadKey(null) and createDefaultKey() both hold Date(0) and are
        // therefore equal with the same hash.
        mRequestDate = (date == null ? DEFAULT_REQUEST_DATE : date);
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (o instanceof NTOpenedRoadKey) {
            return equals((NTOpenedRoadKey) o);
        }
        return false;
    }

    @Nullable
    public Date getRequestDate() {
        // Maps the placeholder back to null, so a key built with a real Date(0) also reports no
        // date.
        if (mRequestDate.equals(DEFAULT_REQUEST_DATE)) {
            return null;
        }
        return mRequestDate;
    }

    private boolean equals(NTOpenedRoadKey key) {
        return mRequestDate.equals(key.mRequestDate);
    }

    public static NTOpenedRoadKey createDefaultKey() {
        return new NTOpenedRoadKey(DEFAULT_REQUEST_DATE);
    }

    @Override
    public int hashCode() {
        return mRequestDate.hashCode();
    }

}
