package utils.service;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import utils.entity.FailedReason;
import utils.service.impl.ImageSDCardCache;

final class ImageCacheManager$2 implements ImageSDCardCache.OnImageSDCallbackListener {
    @Override
    public void onLoadFailed(String url, String filePath, View container,
                             FailedReason reason) {

    }

    @Override
    public void onImageLoaded(String url, String filePath, View container,
                              boolean isInMemoryCache) {
        // Unlike the memory callback, a null container also reaches the error log below.
        if (container != null && (container instanceof ImageView)) {
            ImageView imageView = (ImageView) container;
            // The file is decoded on every callback, on the calling thread. A failed decode
            // returns null and leaves the view untouched.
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
