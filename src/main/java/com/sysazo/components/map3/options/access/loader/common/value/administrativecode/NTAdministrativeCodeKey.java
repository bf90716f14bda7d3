/*
 * Keys administrative-code data by a float zoom level, with equality by exact float value and a
 * hash taken from the value's bit pattern.
 */
package com.sysazo.components.map3.options.access.loader.common.value.administrativecode;

import androidx.annotation.NonNull;

public class NTAdministrativeCodeKey {
    private float mZoomLevel;

    public NTAdministrativeCodeKey(float zoomLevel) {
        mZoomLevel = zoomLevel;
    }

    @Override
    public boolean equals(Object object) {
        if (object == null) return false;
        if (object instanceof NTAdministrativeCodeKey) return equals((NTAdministrativeCodeKey) object);
        return false;
    }

    private boolean equals(NTAdministrativeCodeKey key) {
        if (mZoomLevel != key.getZoomLevel()) return false;
        return true;
    }

    @NonNull
    public float getZoomLevel() {
        return mZoomLevel;
    }

    @Override
    public int hashCode() {
        // floatToIntBits gives equal zoom levels such as 12.0f the same int, so equal keys share a
        // hash.
        return Float.floatToIntBits(mZoomLevel);
    }
}
