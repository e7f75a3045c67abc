package utils.service;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import utils.entity.CacheObject;
import utils.io.FileUtil;
import utils.service.impl.PreloadDataCache;

/**
 * Supplies a bitmap read from a local file path.
 */
final class ImageCacheManager$3 implements PreloadDataCache.OnGetDataListener<String, Bitmap> {
    @Override
    public CacheObject<Bitmap> getData(String path) {
        // A missing file yields null. A file that exists but cannot be decoded yields a
        // CacheObject wrapping null.
        if (FileUtil.isFileExist(path)) {
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            return new CacheObject<Bitmap>(bitmap);
        }
        return null;
    }
}
