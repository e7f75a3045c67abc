package utils.sys;

/** 
 * Class: ResourceUtil
 */
public class ResourceUtil {

    private ResourceUtil() {
        /* cannot be instantiated */
        throw new AssertionError();
    }

}
