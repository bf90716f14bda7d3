/*
 * An LRU cache keyed by tile coordinate that passes every key through wrap() before it reaches the
 * base cache, so put, get, containsKey and remove all use the same wrapped form.
 */
package com.sysazo.components.map3.render.manager.maptile.tool;

import com.sysazo.components.map3.type.TileCoord;
import com.sysazo.components.map3.util.NTLruCache;

public class NTMapTileLruCache<V> extends NTLruCache<TileCoord, V> {

    @Override
    public V put(TileCoord key, V value) {
        return super.put(key.wrap(), value);
    }

    public NTMapTileLruCache(int maxCapacity) {
        super(maxCapacity);
    }

    @Override
    public boolean containsKey(Object key) {
        // The cast requires a TileCoord key, and any other type throws ClassCastException instead
        // of returning false.
        return super.containsKey(((TileCoord)key).wrap());
    }

    @Override
    public V get(Object key) {
        return super.get(((TileCoord)key).wrap());
    }

    @Override
    public V remove(Object key) {
        return super.remove(((TileCoord)key).wrap());
    }

}
