package utils.io;

import java.io.File;

public class FileUtil {

    private FileUtil() {
        throw new AssertionError();
    }

    /**
     * True when path names an existing regular file; false for null or empty paths.
     */
    public static boolean isFileExist(String path) {
        if (path == null || path.length() == 0) {
            return false;
        }
        File file = new File(path);
        return file.exists() && file.isFile();
    }
}
