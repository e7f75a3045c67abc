/*
 * Serializable comparison of two CacheObject entries holding values of type V.
 */
package utils.service;

import java.io.Serializable;

import utils.entity.CacheObject;

public interface CacheFullRemoveType<V> extends Serializable {

    int compare(final CacheObject<V> first, CacheObject<V> second);
}
