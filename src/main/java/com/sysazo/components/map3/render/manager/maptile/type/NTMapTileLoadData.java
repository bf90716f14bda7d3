/*
 * Immutable result of a tile request. It carries a bitmap together with the request id and tile,
 * the same pair that NTMapTileRendererTask.isSameTask compares.
 */
package com.sysazo.components.map3.render.manager.maptile.type;

import android.graphics.Bitmap;

import com.sysazo.components.map3.type.TileCoord;

public class NTMapTileLoadData {

    private final TileCoord mTile;
    private final long mRequestId;
    private final Bitmap mBitmap;

    public NTMapTileLoadData(long mRequestId, TileCoord mTile, Bitmap mBitmap) {
        this.mRequestId = mRequestId;
        this.mTile = mTile;
        this.mBitmap = mBitmap;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public long getRequestId() {
        return mRequestId;
    }

    public TileCoord getTile() {
        return mTile;
    }

}
