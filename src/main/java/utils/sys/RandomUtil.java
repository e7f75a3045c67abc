package utils.sys;

/** 
 * Class: RandomUtil
 */
public class RandomUtil {

    private RandomUtil() {
        /* cannot be instantiated */
        throw new AssertionError();
    }

}
