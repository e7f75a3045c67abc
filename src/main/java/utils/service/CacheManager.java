/*
 * Holder that cannot be instantiated, because its private constructor throws AssertionError; it
 * declares no members.
 */
package utils.service;

public class CacheManager {
    private CacheManager() {
        throw new AssertionError();
    }


}
