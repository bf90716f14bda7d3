/*
 * Pairs one tile coordinate with its GL texture and a refresh flag that starts false. The texture
 * is attached later through setTexture, and dispose hands it back to the pool given at
 * construction.
 */
package com.sysazo.components.map3.render.manager.maptile.tool;

import app.pool.GlTexture;
import app.pool.TexturePool;

import com.sysazo.components.map3.type.TileCoord;

public class NTMapTileItem {

    private final TexturePool mTexturePool;
    private GlTexture mTexture;
    private TileCoord mTile;
    private boolean mIsRefresh;

    public NTMapTileItem(TexturePool texturePool, TileCoord tile) {
        mTexturePool = texturePool;
        mTile = tile;
        mIsRefresh = false;
    }

    public void dispose() {
        // Recycles whatever texture is set at the time, including none if setTexture was never
        // called, and the item keeps its reference afterwards.
        mTexturePool.recycle(mTexture);
    }

    public GlTexture getTexture() {
        return mTexture;
    }

    public TileCoord getTile() {
        return mTile;
    }

    public boolean isRefresh() {
        return mIsRefresh;
    }

    public void setIsRefresh(boolean isRefresh) {
        mIsRefresh = isRefresh;
    }

    public void setTexture(GlTexture texture) {
        mTexture = texture;
    }

}
