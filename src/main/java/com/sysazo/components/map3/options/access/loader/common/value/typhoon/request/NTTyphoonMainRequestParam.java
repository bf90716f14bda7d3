/*
 * Request parameter with no fields. Every instance equals every other instance of this class and
 * all of them hash to 1, so all typhoon requests count as the same request.
 */
package com.sysazo.components.map3.options.access.loader.common.value.typhoon.request;

import androidx.annotation.NonNull;

import com.sysazo.components.map3.options.access.loader.common.value.NTBaseRequestParams;

public class NTTyphoonMainRequestParam extends NTBaseRequestParams {

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return      false;
        }else if(obj instanceof NTTyphoonMainRequestParam) {
            return      equals((NTTyphoonMainRequestParam) obj);
        } else {
            return      false;
        }
    }

    private boolean equals(@NonNull NTTyphoonMainRequestParam other) {
        return true;
    }

    @Override
    public int hashCode() {
        // A constant hash is required here because equals returns true for any two instances.
        return 1;
    }

}
