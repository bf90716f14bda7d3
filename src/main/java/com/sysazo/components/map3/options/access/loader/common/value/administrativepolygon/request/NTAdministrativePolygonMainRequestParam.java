/*
 * Request parameter keyed by a single code string. equals and hashCode both use only that code, so
 * two params built with the same code act as the same key in hash-based collections.
 */
package com.sysazo.components.map3.options.access.loader.common.value.administrativepolygon.request;

import androidx.annotation.NonNull;

import com.sysazo.components.map3.options.access.loader.common.value.NTBaseRequestParams;

/**
 * コードを利用したリクエストパラメータクラス。
 */
public class NTAdministrativePolygonMainRequestParam extends NTBaseRequestParams {

    private String mCode;

    public NTAdministrativePolygonMainRequestParam(@NonNull String code) {
        mCode = code;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj instanceof NTAdministrativePolygonMainRequestParam) {
            return equals((NTAdministrativePolygonMainRequestParam) obj);
        }

        return false;
    }

    private boolean equals(NTAdministrativePolygonMainRequestParam other) {
        return mCode.equals(other.getCode());
    }

    @NonNull
    public String getCode() {
        return mCode;
    }

    @Override
    public int hashCode() {
        // Consistent with equals because both use mCode alone, so params that are equal always
        // hash alike.
        return mCode.hashCode();
    }
}
