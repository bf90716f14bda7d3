/*
 * Parameter for a snow-depth meta file request, carrying no fields of its own. Every instance
 * equals every other instance of this class and all share hash code 1, so any two meta requests
 * compare as the same request.
 */
package com.sysazo.components.map3.options.access.loader.common.value.snowdepth.request;

import com.sysazo.components.map3.options.access.loader.common.value.NTBaseRequestParams;

/**
 * 積雪メタファイルの各リクエストに使用するパラメータを定義します。
 */
public class NTSnowDepthMetaRequestParam extends NTBaseRequestParams {

    @Override
    public boolean equals(final Object obj) {
        if(obj == null) {
            return false;
        }
        if (obj instanceof NTSnowDepthMetaRequestParam) {
            return equals((NTSnowDepthMetaRequestParam) obj);
        }
        return false;
    }

    private boolean equals(final NTSnowDepthMetaRequestParam obj) {
        return true;
    }

    @Override
    public int hashCode() {
        return 1;
    }
}
