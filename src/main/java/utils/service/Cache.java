/*
 * Generic cache type with keys K and values V; it declares no members.
 */
package utils.service;

public interface Cache<K, V> {

}
