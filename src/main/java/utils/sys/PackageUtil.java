package utils.sys;

/** 
 * Class: PackageUtil 
 */
public class PackageUtil {

    private PackageUtil() {
        /* cannot be instantiated */
        throw new AssertionError();
    }
}
