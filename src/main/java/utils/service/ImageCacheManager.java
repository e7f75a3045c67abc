/*
 * Supplies ready-made listeners and a loader for the image caches. Two callbacks put a loaded
 * image into an ImageView: one takes a Bitmap and the other decodes a file path. A loader decodes
 * a file into a CacheObject. Both callbacks fade the image in over 2000 ms only when it did not
 * come from the memory cache, and both leave load failures unhandled.
 */
package utils.service;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import utils.entity.CacheObject;
import utils.entity.FailedReason;
import utils.io.FileUtil;
import utils.service.impl.ImageMemoryCache;
import utils.service.impl.ImageSDCardCache;
import utils.service.impl.PreloadDataCache;

public class ImageCacheManager {

    private ImageCacheManager() {
        throw new AssertionError();
    }


    /**
     * Fades from fully transparent (0) to opaque (1) over the given number of milliseconds.
     */
    public static AlphaAnimation createFadeInAnimation(long duration) {
        AlphaAnimation fadeImage = new AlphaAnimation(0, 1);
        fadeImage.setDuration(duration);
        return fadeImage;
    }

    static final class ImageViewCallback implements ImageMemoryCache.OnImageCallbackListener {
        @Override
        public void onLoadFailed(String url, Bitmap bitmap, View container,
                FailedReason reason) {

        }

        @Override
        public void onImageLoaded(String url, Bitmap bitmap, View container,
                boolean isInMemoryCache) {
            // A null view or bitmap does nothing and logs nothing; only a non-ImageView container
            // is logged.
            if (container != null && bitmap != null) {
                if (container instanceof ImageView) {
                    ImageView imageView = (ImageView) container;
                    imageView.setImageBitmap(bitmap);
                    if (!isInMemoryCache) {
                        imageView.startAnimation(ImageCacheManager.createFadeInAnimation(2000L));
                    }
                } else {
                    Log.e("ImageCacheManager", "View is not instance of ImageView, you need to setOnImageCallbackListener() by your self");
                }
            }
        }
    }

    static final class ImageViewFileCallback implements ImageSDCardCache.OnImageSDCallbackListener {
        @Override
        public void onLoadFailed(String url, String filePath, View container,
                                 FailedReason reason) {

        }

        @Override
        public void onImageLoaded(String url, String filePath, View container,
                                  boolean isInMemoryCache) {
            // Unlike the Bitmap callback, a null container also reaches the error log, and a file
            // that fails to decode leaves the view unchanged.
            if (container != null && (container instanceof ImageView)) {
                ImageView imageView = (ImageView) container;
                Bitmap bitmap = BitmapFactory.decodeFile(filePath);
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                    if (!isInMemoryCache) {
                        imageView.startAnimation(ImageCacheManager.createFadeInAnimation(2000L));
                    }
                }
            } else {
                Log.e("ImageCacheManager", "View is not instance of ImageView, you need to setOnImageSDCallbackListener() by your self");
            }
        }
    }

    static final class FileBitmapLoader implements PreloadDataCache.OnGetDataListener<String, Bitmap> {
        @Override
        public CacheObject<Bitmap> getData(String path) {
            // A missing file gives null instead of a CacheObject; an existing file that fails to
            // decode still produces a CacheObject, built from a null Bitmap.
            if (FileUtil.isFileExist(path)) {
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                return new CacheObject<Bitmap>(bitmap);
            }
            return null;
        }
    }
}
