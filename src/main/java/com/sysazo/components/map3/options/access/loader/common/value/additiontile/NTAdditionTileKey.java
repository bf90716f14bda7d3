/*
 * Wraps one key name string as a value object whose equality and hash both come from that string
 * alone, so keys made from equal names are interchangeable.
 */
package com.sysazo.components.map3.options.access.loader.common.value.additiontile;

import androidx.annotation.NonNull;

public class NTAdditionTileKey {
    private String mKeyName;

    public NTAdditionTileKey(@NonNull String keyName) {
        mKeyName = keyName;
    }

    @Override
    public boolean equals(Object object) {
        if (object == null) return false;
        if (object instanceof NTAdditionTileKey) return equals((NTAdditionTileKey) object);
        return false;
    }

    private boolean equals(NTAdditionTileKey key) {
        // Assumes mKeyName is non-null, as the constructor's @NonNull asks; a null name would
        // throw here.
        if (!mKeyName.equals(key.getKeyName())) return false;
        return true;
    }

    @NonNull
    public String getKeyName() {
        return mKeyName;
    }

    @Override
    public int hashCode() {
        return mKeyName.hashCode();
    }
}
