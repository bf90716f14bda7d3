/*
 * Identifies one satellite image tile request by its TileCoord. Equality and hashing both come
 * from the tile, so two requests for equal coordinates count as the same request.
 */
package com.sysazo.components.map3.options.access.loader.common.value.satellite.request;

import androidx.annotation.NonNull;

import com.sysazo.components.map3.options.access.loader.common.value.NTBaseRequestParams;
import com.sysazo.components.map3.type.TileCoord;

/**
 * 衛星画像タイルのリクエストパラメータ
 */
public class NTMapSatelliteMainRequestParam extends NTBaseRequestParams {

    private final TileCoord mTile;

    /**
     * Stored as given; a null tile would make equals and hashCode throw.
     */
    public NTMapSatelliteMainRequestParam(@NonNull TileCoord tile) {
        mTile = tile;
    }

    @NonNull
    public TileCoord getTile() {
        return mTile;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj instanceof NTMapSatelliteMainRequestParam) {
            return equals((NTMapSatelliteMainRequestParam) obj);
        }
        return false;
    }

    private boolean equals(@NonNull NTMapSatelliteMainRequestParam param) {
        return mTile.equals(param.getTile());
    }

    @Override
    public int hashCode() {
        return mTile.hashCode();
    }

}
