/*
 * Collects two ordered sets of tile coordinates, one of tiles to draw and one of required tiles,
 * each filled through its own add methods.
 */
package com.sysazo.components.map3.render.manager.maptile.type;

import com.sysazo.components.map3.type.TileCoord;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class NTRequiredTileInfo {

    private Set<TileCoord> mDrawMaxTileList;
    private Set<TileCoord> mRequiredTileList;


    public NTRequiredTileInfo() {
        // LinkedHashSet keeps insertion order and drops a tile already present, judged by
        // TileCoord equals and hashCode.
        mDrawMaxTileList = new LinkedHashSet<>();
        mRequiredTileList = new LinkedHashSet<>();
    }

    public void addDrawTile(TileCoord tile) {
        mDrawMaxTileList.add(tile);
    }

    public void addRequiredTile(TileCoord tile) {
        mRequiredTileList.add(tile);
    }

    public void addRequiredTileList(List<TileCoord> tileList) {
        mRequiredTileList.addAll(tileList);
    }

    /**
     * Both getters return the live sets, so changes made through them alter this object.
     */
    public Set<TileCoord> getDrawMaxTileList() {
        return mDrawMaxTileList;
    }

    public Set<TileCoord> getRequiredTileList() {
        return mRequiredTileList;
    }
}
