package utils.service.impl;

import utils.entity.CacheObject;

public class PreloadDataCache {

    /**
     * Supplies the value for a key that is not cached yet.
     */
    public interface OnGetDataListener<K, V> {
        CacheObject<V> getData(K key);
    }
}
