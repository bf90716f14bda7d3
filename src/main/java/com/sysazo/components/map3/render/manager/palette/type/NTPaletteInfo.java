/*
 * Holds one region palette plus GL textures made lazily from its symbol and mark images. Every
 * mutator is synchronized on the instance, so creating textures on the GL thread does not
 * interleave with clearing or destroying them.
 */
package com.sysazo.components.map3.render.manager.palette.type;

import com.sysazo.components.map3.render.ndk.palette.INTNvPalette;

import javax.microedition.khronos.opengles.GL11;

import app.pool.RegionStyle;

/**
 * 地域ごとのパレットと、そのアイコン・マーク画像のテクスチャ.
 * テクスチャは GL スレッドで必要になった時に作る.
 */
public class NTPaletteInfo {

    private final INTNvPalette mPalette;
    /**
     * May be null; getIsPossiblyOutdated reads null as not outdated.
     */
    private final Boolean mIsPossiblyOutdated;
    private RegionStyle mIcon;
    private RegionStyle mMark;

    public NTPaletteInfo(INTNvPalette palette, Boolean isPossiblyOutdated) {
        mPalette = palette;
        mIsPossiblyOutdated = isPossiblyOutdated;
    }

    public INTNvPalette getPalette() {
        return mPalette;
    }

    /**
     * 古い可能性があるパレットか. 不明(null)は古くないものとする.
     */
    public boolean getIsPossiblyOutdated() {
        return Boolean.TRUE.equals(mIsPossiblyOutdated);
    }

    public RegionStyle getIcon() {
        return mIcon;
    }

    public RegionStyle getMark() {
        return mMark;
    }

    /**
     * テクスチャがなければパレットの画像から作る.
     *
     * @param gl GL
     * @return 新しく作った場合 true
     */
    public synchronized boolean createTextureIfNeeded(GL11 gl) {
        // mIcon doubles as the created flag. When the palette has no symbol image the icon stays
        // null, so every call tries again, while the mark is made only once.
        if (mIcon != null || mPalette == null) {
            return false;
        }
        if (mPalette.getSymbolImage() != null) {
            mIcon = new RegionStyle(gl, mPalette.getSymbolImage());
        }
        if (mMark == null && mPalette.getMarkImage() != null) {
            mMark = new RegionStyle(gl, mPalette.getMarkImage());
        }
        // True only when the icon exists; a mark alone still returns false.
        return mIcon != null;
    }

    /**
     * GL コンテキストの破棄でテクスチャを失ったので、参照を捨てる. 次の描画で作り直す.
     */
    public synchronized void clearTexture() {
        mIcon = null;
        mMark = null;
    }

    /**
     * パレットを破棄する. テクスチャは GL コンテキストと共に破棄される.
     */
    public synchronized void destroy() {
        // Texture references are dropped first, so nothing points at textures the palette no
        // longer backs.
        clearTexture();
        if (mPalette != null) {
            mPalette.destroy();
        }
    }
}
