/*
 * Wraps a native face detector behind a handle. The constructor copies the bundled frontal-face
 * cascade from raw resources into an app-private file and loads it into a CascadeClassifier, which
 * serves to log whether the file parses. It then passes the same path and a minimum face size to
 * nativeCreateObject. The file and its directory are deleted right afterwards, so the native side
 * can read the cascade only during creation. start, detect, stop and release each pass the handle,
 * and release also sets it back to 0.
 */
package com.alnovel.objecttracking;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.opencv.core.Mat;
import org.opencv.core.MatOfRect;
import org.opencv.objdetect.CascadeClassifier;

public class DetectionBasedTracker {
    private CascadeClassifier classifier;
    private int minFaceSize;
    /**
     * Stays 0 until creation returns, after an IOException in the constructor, and again after
     * release.
     */
    private long nativeObjAddr = 0;

    private static native long nativeCreateObject(String cascadeName, int minFaceSize);

    private static native void nativeDestroyObject(long thiz);

    private static native void nativeDetect(long thiz, long inputImage, long faces);

    private static native void nativeStart(long thiz);

    private static native void nativeStop(long thiz);

    public DetectionBasedTracker(Context context, int width, int height) {
        try {
            // Copy the cascade from the raw resources to a file the native code can read.
            InputStream is = context.getResources().openRawResource(R.raw.lbpcascade_frontalface_improved);
            // Mode 0 keeps the directory private to the app; getDir creates it when it is missing.
            File cascadeDir = context.getDir("cascade", 0);
            File cascadeFile = new File(cascadeDir, "lbpcascade_frontalface_improved.xml");
            FileOutputStream os = new FileOutputStream(cascadeFile);
            byte[] buffer = new byte[4096];
            while (true) {
                int bytesRead = is.read(buffer);
                if (bytesRead == -1) {
                    break;
                }
                os.write(buffer, 0, bytesRead);
            }
            is.close();
            os.close();
            this.classifier = new CascadeClassifier(cascadeFile.getAbsolutePath());
            // A file that does not parse only drops the Java classifier and logs; native creation
            // below still runs with the same path.
            if (this.classifier.empty()) {
                Log.e("DetectionBasedTracker", "Failed to load cascade classifier");
                this.classifier = null;
            } else {
                Log.i("DetectionBasedTracker", "Loaded cascade classifier from " + cascadeFile.getAbsolutePath());
            }
            // Integer division: the manager passes width 360, which gives 24. Height is not used.
            this.minFaceSize = width / 15;
            this.nativeObjAddr = nativeCreateObject(cascadeFile.getAbsolutePath(), this.minFaceSize);
            cascadeFile.delete();
            cascadeDir.delete();
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("DetectionBasedTracker", "Failed to load cascade. Exception thrown: " + e);
        }
    }

    public void release() {
        nativeDestroyObject(this.nativeObjAddr);
        this.nativeObjAddr = 0L;
    }

    /**
     * Both Mats are passed by native address, and the native side writes its boxes into faces.
     */
    public void detect(Mat imageGray, MatOfRect faces) {
        nativeDetect(this.nativeObjAddr, imageGray.getNativeObjAddr(), faces.getNativeObjAddr());
    }

    public void start() {
        nativeStart(this.nativeObjAddr);
    }

    public void stop() {
        nativeStop(this.nativeObjAddr);
    }
}
