/*
 * A HashMap keyed by String that stores every key lower-cased, so lookups match keys in any letter
 * case. put lower-cases the key, and putAll and the copy constructor both go through put;
 * containsKey and get try the key as given, then its lower-case form.
 */
package com.sysazo.components.common.internal.util;

import java.util.HashMap;
import java.util.Map;

/**
 * mapのキーを大文字・小文字区別しないようにしたクラス(キーはString限定)
 *
 * @param <V> 要素
 */
public class NTCaseInsensitiveMap<V> extends HashMap<String, V> {
    private static final long serialVersionUID = 1L;

    public NTCaseInsensitiveMap() {
    }

    public NTCaseInsensitiveMap(Map<String, V> m) {
        putAll(m);
    }

    @Override
    public boolean containsKey(Object key) {
        // put takes only String keys, so a key of any other type is reported absent.
        if (!(key instanceof String)) {
            return false;
        }
        boolean contains = super.containsKey(key);

        if (!contains) {
            String lowerKey = ((String) key).toLowerCase();
            contains = super.containsKey(lowerKey);
        }
        return contains;
    }

    @Override
    public V get(Object key) {
        V value = super.get(key);
        if (value != null) {
            return value;
        }
        String strKey = (String) key;
        // Example: after put("Content-Type", v) the stored key is "content-type", so
        // get("CONTENT-TYPE") misses on the first lookup and finds the value here.
        if (containsKey(strKey)) {
            value = super.get(strKey.toLowerCase());
        }
        return value;
    }

    @Override
    public void putAll(Map<? extends String, ? extends V> m) {
        for (Map.Entry<? extends String, ? extends V> entry : m.entrySet()) {
            String key = entry.getKey();
            V value = entry.getValue();
            put(key, value);
        }
    }

    @Override
    public V put(String key, V value) {
        String lowerKey = key.toLowerCase();
        return super.put(lowerKey, value);
    }

    @Override
    public V remove(Object key) {
        // Stored keys are lower-case, so a String key is removed by its lower-case form.
        if (key instanceof String) {
            return super.remove(((String) key).toLowerCase());
        }
        return super.remove(key);
    }
}
