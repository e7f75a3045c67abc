package com.alnovel.objecttracking;

import static org.junit.Assert.assertFalse;

import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.core.Rect;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;

/** Pictures holding a face: the photo opencv-doc ships (Debian), enlarged 2.5 times. */
public class FaceFrames {

    public static final String PHOTO = "/usr/share/doc/opencv-doc/examples/data/messi5.jpg";
    /** Where the face is in the photo, and how much it is enlarged. */
    static final double FACE_X = 246;
    static final double FACE_Y = 115;
    static final double ZOOM = 2.5;

    /** A grey picture cols x rows of the enlarged photo with the face centred at faceX, faceY. */
    public static Mat upright(int cols, int rows, int faceX, int faceY) {
        Mat photo = Imgcodecs.imread(PHOTO, Imgcodecs.IMREAD_GRAYSCALE);
        assertFalse("opencv-doc's " + PHOTO + " is missing", photo.empty());
        Mat large = new Mat();
        Imgproc.resize(photo, large, new Size(), ZOOM, ZOOM, Imgproc.INTER_LINEAR);
        int margin = Math.max(cols, rows);
        Mat framed = new Mat();
        Core.copyMakeBorder(large, framed, margin, margin, margin, margin, Core.BORDER_CONSTANT, new Scalar(128));
        int x = (int) (FACE_X * ZOOM) + margin - faceX;
        int y = (int) (FACE_Y * ZOOM) + margin - faceY;
        return framed.submat(new Rect(x, y, cols, rows)).clone();
    }
}
