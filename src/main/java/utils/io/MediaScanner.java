package utils.io;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.provider.MediaStore;

import java.io.File;

/**
 * Keeps the media store in step with the media files: new files are handed to the media scanner,
 * deleted files lose their media store rows.
 */
public class MediaScanner {
    private static MediaScanner instance;
    private final Context context;

    private MediaScanner(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized MediaScanner getInstance(Context context) {
        if (instance == null) {
            instance = new MediaScanner(context);
        }
        return instance;
    }

    /**
     * Asks the media scanner to add the file at path.
     */
    public void scanFile(String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }

    /**
     * Removes the file's media store rows, then the file itself, whether or not the store
     * held (or let this app delete) a row for it.
     */
    public void delete(String path) {
        try {
            context.getContentResolver().delete(MediaStore.Files.getContentUri("external"),
                    MediaStore.MediaColumns.DATA + "=?", new String[]{path});
        } catch (SecurityException refused) {
        }
        new File(path).delete();
    }
}
