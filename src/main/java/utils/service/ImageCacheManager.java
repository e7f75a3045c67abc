package utils.service;

import android.view.animation.AlphaAnimation;

public class ImageCacheManager {

    private ImageCacheManager() {
        throw new AssertionError();
    }


    /**
     * Alpha goes from 0 (transparent) to 1 (opaque) over duration milliseconds.
     */
    public static AlphaAnimation createFadeInAnimation(long duration) {
        AlphaAnimation fadeImage = new AlphaAnimation(0, 1);
        fadeImage.setDuration(duration);
        return fadeImage;
    }
}
