package com.common.viewinject.support.util;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * A map from two keys to a value, in insertion order.
 */
public class DoubleKeyValueMap<K1, K2, V> {

    private final Map<K1, Map<K2, V>> map = new LinkedHashMap<K1, Map<K2, V>>();

    public void put(K1 key1, K2 key2, V value) {
        Map<K2, V> inner = map.get(key1);
        if (inner == null) {
            inner = new LinkedHashMap<K2, V>();
            map.put(key1, inner);
        }
        inner.put(key2, value);
    }

    public Set<K1> getFirstKeys() {
        return map.keySet();
    }

    /**
     * All values under key1 by their second key; null when there are none.
     */
    public Map<K2, V> get(K1 key1) {
        return map.get(key1);
    }
}
