/*
 * Holds one tile's texture and optional geographic bounding box, and on dispose hands the texture
 * back to the pool it was created with.
 */
package com.sysazo.components.map3.render.manager.additiontile.type;

import androidx.annotation.Nullable;

import app.pool.GlTexture;
import app.pool.TexturePool;

import com.sysazo.components.common.location.NTGeoRect;
import com.sysazo.components.map3.type.TileCoord;

public class NTAdditionTileItem {

    private TileCoord mTile;
    private GlTexture mTexture;
    /**
     * Stays null unless the helper had the annotation mask enabled when it built this item.
     */
    private @Nullable NTGeoRect mBBox;
    private final TexturePool mTexturePool;

    public NTAdditionTileItem(TexturePool texturePool, TileCoord tile) {
        mTexturePool = texturePool;
        mTile = tile;
    }

    /**
     * Gives the texture back to the pool passed to the constructor. The helper skips this call for
     * its shared empty texture.
     */
    public void dispose() {
        mTexturePool.recycle(mTexture);
    }

    /**
     * タイルの座標を取得する
     */
    public TileCoord getTile() {
        return mTile;
    }

    /**
     * テクスチャを取得する
     */
    public GlTexture getTexture() {
        return mTexture;
    }

    /**
     * テクスチャをセットする
     */
    public void setTexture(GlTexture texture) {
        mTexture = texture;
    }

    /**
     * バウンディングボックスを取得する
     */
    public @Nullable NTGeoRect getBoundingBox() {
        return mBBox;
    }

    /**
     * バウンディングボックスをセットする
     */
    public void setBoundingBox(@Nullable NTGeoRect rect) {
        mBBox = rect;
    }
}
