package utils.io;

import java.io.Closeable;
import java.io.IOException;

public class IOUtil {

    private IOUtil() {
        throw new AssertionError();
    }

    /**
     * Closes c if it is not null, ignoring an IOException.
     */
    public static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
