package utils.sys;

/** 
 * Class: ShellUtil
 * Description: Shell
 */
public class ShellUtil {

    public static class CommandResult {

    }

    /**
     * Throws AssertionError, so this static-only class is never instantiated.
     */
    private ShellUtil() {
        /* cannot be instantiated */
        throw new AssertionError();
    }

}
