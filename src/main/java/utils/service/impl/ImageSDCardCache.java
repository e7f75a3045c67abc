package utils.service.impl;

import android.view.View;

import utils.entity.FailedReason;

public class ImageSDCardCache {

    /**
     * Told when an image for url has been stored at filePath, or failed to load.
     */
    public interface OnImageSDCallbackListener {
        void onImageLoaded(String url, String filePath, View container, boolean isInMemoryCache);

        void onLoadFailed(String url, String filePath, View container, FailedReason reason);
    }
}
