package utils.service;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import utils.entity.FailedReason;
import utils.service.impl.ImageMemoryCache;

/**
 * Default memory-cache callback that puts the loaded bitmap into an ImageView. Load failures are
 * deliberately left without action.
 */
final class ImageCacheManager$1 implements ImageMemoryCache.OnImageCallbackListener {
    @Override
    public void onLoadFailed(String url, Bitmap bitmap, View container,
            FailedReason reason) {

    }

    @Override
    public void onImageLoaded(String url, Bitmap bitmap, View container,
            boolean isInMemoryCache) {
        // A null view or a null bitmap is dropped silently, with no log.
        if (container != null && bitmap != null) {
            if (container instanceof ImageView) {
                ImageView imageView = (ImageView) container;
                imageView.setImageBitmap(bitmap);
                // Only images not served from memory fade in, over 2000 ms. Memory hits show at
                // once.
                if (!isInMemoryCache) {
                    imageView.startAnimation(ImageCacheManager.createFadeInAnimation(2000L));
                }
            } else {
                Log.e("ImageCacheManager", "View is not instance of ImageView, you need to setOnImageCallbackListener() by your self");
            }
        }
    }
}
