/*
 * Evicts the eldest entry of a map once its size passes a capacity, and can report each evicted
 * entry to a listener. Recency comes from get, which removes a found entry and re-inserts it so
 * that it moves to the end of LinkedHashMap's insertion order. After each put, removeEldestEntry
 * then evicts from the front. Capacity can only grow after construction.
 */
package com.sysazo.components.map3.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * LRUアルゴリズムに基づいたキャッシュクラス。
 */
public class NTLruCache<K,V> extends LinkedHashMap<K, V> {

    /* キャパシティ超過時の通知リスナー定義 */
    public interface OnLeavedEntryListener<K, V> {
        void onLeavedEntry(Map.Entry<K, V> entry);
    }

    private int mCapacity;
    private OnLeavedEntryListener<K, V> mOnLeavedEntryListener;

    public NTLruCache(int capacity) {
        this(capacity, null);
    }

    public NTLruCache(int capacity, OnLeavedEntryListener<K, V> listener) {
        super();
        mCapacity = capacity;
        mOnLeavedEntryListener = listener;
    }

    public void setListener(OnLeavedEntryListener<K, V> listener) {
        mOnLeavedEntryListener = listener;
    }

    @Override
    public V get(Object key) {
        V value = super.get(key);
        // A stored null value looks like a miss here and is not moved to the end.
        if (value != null) {
            // The remove is needed because put on an existing key keeps that key's insertion
            // position.
            remove(key);
            put((K)key, value);
        }
        return value;
    }

    /**
     * キャパシティを引き上げる。
     * 現在のキャパシティ以下の値が指定された場合は無視される。
     * @param newCapacity 新しいキャパシティ値
     */
    public void jumpUpCapacity(int newCapacity) {
        // A larger capacity takes effect on later puts; entries already evicted are not restored.
        if (mCapacity < newCapacity) {
            mCapacity = newCapacity;
        }
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
        // LinkedHashMap calls this after each insertion; with capacity 2, the third put makes the
        // size 3, and the listener sees the eldest entry before it is dropped.
        boolean exceedCapacity = size() > mCapacity;
        if (exceedCapacity && mOnLeavedEntryListener != null) {
            mOnLeavedEntryListener.onLeavedEntry(eldest);
        }
        return exceedCapacity;
    }
}
