/*
 * Parameter for a thunder-cloud meta information request, carrying no fields of its own. Any two
 * instances of this class are equal and all hash to 1, so every meta request compares as the same
 * request.
 */
package com.sysazo.components.map3.options.access.loader.common.value.thunder.request;

import com.sysazo.components.map3.options.access.loader.common.value.NTBaseRequestParams;

/**
 * 雷雲タイル情報のメタ情報の各リクエストに使用するパラメータを定義します。
 */
public class NTThunderMetaRequestParam extends NTBaseRequestParams {

    @Override
    public boolean equals(final Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj instanceof NTThunderMetaRequestParam) {
            return equals((NTThunderMetaRequestParam) obj);
        }
        return false;
    }

    private boolean equals(final NTThunderMetaRequestParam obj) {
        return true;
    }

    @Override
    public int hashCode() {
        return 1;
    }
}
