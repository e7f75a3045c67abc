package utils.sys;

/**
 * Class: InstallUtil
 * Description: 安装
 */
public class InstallUtil {
    public InstallUtil() {
    }
}
