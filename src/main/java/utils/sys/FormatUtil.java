package utils.sys;

/**
 * Class: FormatUtil
 * Description: 格式转换
 */
public class FormatUtil {
    /**
     * The class declares no methods, and this constructor does nothing.
     */
    public FormatUtil() {
    }

}
