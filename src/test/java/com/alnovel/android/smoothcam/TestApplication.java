package com.alnovel.android.smoothcam;

import android.app.Application;
import android.graphics.Bitmap;

import java.nio.ByteBuffer;

/**
 * The application of every test (robolectric.properties). Under native graphics, the first use of
 * JNI's buffer classes looks them up, and a look-up made first from a thread other than main (Glide
 * loading the library's thumbnails, say) aborts the JVM. So the first use is made here, on the
 * main thread: a bitmap's pixels copied to a buffer and back.
 */
public class TestApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Bitmap bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        ByteBuffer pixels = ByteBuffer.allocate(bitmap.getByteCount());
        bitmap.copyPixelsToBuffer(pixels);
        pixels.rewind();
        bitmap.copyPixelsFromBuffer(pixels);
    }
}
