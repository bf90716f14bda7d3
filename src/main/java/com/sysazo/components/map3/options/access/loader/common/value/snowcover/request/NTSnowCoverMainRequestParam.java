/*
 * Carries no fields: every instance equals every other and hashes to 1, so all snow cover
 * main-info requests are treated as one request.
 */
package com.sysazo.components.map3.options.access.loader.common.value.snowcover.request;

import androidx.annotation.NonNull;

import com.sysazo.components.map3.options.access.loader.common.value.NTBaseRequestParams;

/**
 * 降雪情報の主情報リクエストパラメータ
 */
public class NTSnowCoverMainRequestParam extends NTBaseRequestParams {

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj instanceof NTSnowCoverMainRequestParam) {
            return equals((NTSnowCoverMainRequestParam) obj);
        }
        return false;
    }

    /**
     * Reached only after the type check; with no state to compare, any two instances match.
     */
    private boolean equals(@NonNull NTSnowCoverMainRequestParam param) {
        return true;
    }

    @Override
    public int hashCode() {
        return 1;
    }

}
