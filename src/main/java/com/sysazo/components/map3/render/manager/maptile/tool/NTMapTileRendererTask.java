/*
 * Identifies one tile render request by its request id and tile coordinate.
 */
package com.sysazo.components.map3.render.manager.maptile.tool;

import com.sysazo.components.map3.type.TileCoord;

public class NTMapTileRendererTask {

    private long mRequestId;
    private TileCoord mTile;

    public NTMapTileRendererTask(long requestId, TileCoord tile) {
        mRequestId = requestId;
        mTile = tile;
    }

    /**
     * The cheap id check runs first; the stored tile must be non-null because equals is called on
     * it.
     */
    public boolean isSameTask(long requestId, TileCoord tile) {
        if (mRequestId != requestId) return false;
        return mTile.equals(tile);
    }

    public long getRequestId() {
        return mRequestId;
    }

    public TileCoord getTile() {
        return mTile;
    }

}
