/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package utils.sys;

public class AssetDatabaseOpenHelper {
}
