/*
 * Identifies one tile request by a key and a tile coordinate, with value equality over both, so
 * two requests for the same key and tile compare equal and hash alike.
 */
package com.sysazo.components.map3.options.access.loader.common.value.additiontile.request;

import androidx.annotation.NonNull;

import com.sysazo.components.map3.options.access.loader.common.value.NTBaseRequestParams;
import com.sysazo.components.map3.options.access.loader.common.value.additiontile.NTAdditionTileKey;
import com.sysazo.components.map3.type.TileCoord;

public class NTAdditionTileMainRequestParam extends NTBaseRequestParams {
    private final NTAdditionTileKey mKey;
    private final TileCoord mTile;

    public NTAdditionTileMainRequestParam(@NonNull NTAdditionTileKey key, @NonNull TileCoord tileCoord) {
        mKey = key;
        mTile = tileCoord;
    }

    @Override
    public boolean equals(Object object) {
        if (object == null) return false;
        if (object instanceof NTAdditionTileMainRequestParam) return equals((NTAdditionTileMainRequestParam) object);
        return false;
    }

    private boolean equals(@NonNull NTAdditionTileMainRequestParam param) {
        if (!mKey.equals(param.getKey())) return false;
        if (!mTile.equals(param.getTile())) return false;
        return true;
    }

    public NTAdditionTileKey getKey() {
        return mKey;
    }

    public TileCoord getTile() {
        return mTile;
    }

    @Override
    public int hashCode() {
        // XOR of the two hashes; the result does not depend on operand order, and it agrees with
        // equals because equal params have equal key and tile hashes.
        int code = mKey.hashCode();
        code ^= mTile.hashCode();
        return code;
    }
}
