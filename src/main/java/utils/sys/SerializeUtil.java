package utils.sys;

/** 
 * Class: SerializeUtil
 * Description: 序列化
 */
public class SerializeUtil {

    private SerializeUtil() {
        /* cannot be instantiated */
        throw new AssertionError();
    }

}
