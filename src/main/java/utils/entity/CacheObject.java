package utils.entity;

import java.io.Serializable;

/**
 * One cached value.
 */
public class CacheObject<V> implements Serializable {
    private static final long serialVersionUID = 1L;

    protected V data;

    public CacheObject(V data) {
        this.data = data;
    }
}
