/*
 * Every key is lower-cased on the way in through put. putAll and the copying constructor route
 * each entry through put, so lookups that fall back to the lower-cased probe key find entries
 * stored under any capitalization.
 */
package com.sysazo.components.navilog.internal;

import java.util.HashMap;
import java.util.Map;

/**
 * Map that ignores the case of key string.
 */
public class CaseInsensitiveMap<V> extends HashMap<String, V> {

    private static final long serialVersionUID = 1L;

    @Override
    public boolean containsKey(Object key) {
        if (!(key instanceof String)) {
            return false;
        }
        if (super.containsKey(key)) {
            return true;
        }
        return super.containsKey(((String) key).toLowerCase());
    }

    @Override
    public V get(Object key) {
        // A null here may be a stored null value or a miss, so the lower-cased key is tried next.
        V value = super.get(key);
        if (value != null) {
            return value;
        }
        String nonCaseKey = (String) key;
        if (containsKey(nonCaseKey)) {
            return super.get(nonCaseKey.toLowerCase());
        }
        return null;
    }

    @Override
    public void putAll(Map<? extends String, ? extends V> map) {
        for (Entry<? extends String, ? extends V> ent : map.entrySet()) {
            put(ent.getKey(), ent.getValue());
        }
    }

    public CaseInsensitiveMap() {
    }

    public CaseInsensitiveMap(Map<String, V> map) {
        putAll(map);
    }

    @Override
    public V put(String key, V value) {
        return super.put(key.toLowerCase(), value);
    }

}
