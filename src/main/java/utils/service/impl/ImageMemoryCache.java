package utils.service.impl;

import android.graphics.Bitmap;
import android.view.View;

import utils.entity.FailedReason;

public class ImageMemoryCache {

    /**
     * Told when an image for url has been loaded into memory, or failed to load.
     */
    public interface OnImageCallbackListener {
        void onImageLoaded(String url, Bitmap bitmap, View container, boolean isInMemoryCache);

        void onLoadFailed(String url, Bitmap bitmap, View container, FailedReason reason);
    }
}
