package com.alnovel.objecttracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;

import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.android.OpenCVLoader;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Point;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The tracking pipeline on camera frames (4:2:0, the camera's picture turned a quarter, as the
 * sensor gives it) with the native detector and tracker: faces are found and reported in camera
 * coordinates; a rect started on a pattern follows it, and while the pattern is lost the rect is
 * the window searched for it, which grows (the camera screen takes that as losing the object)
 * until the pattern is found again.
 */
@RunWith(RobolectricTestRunner.class)
public class ObjectTrackingManagerTest {

    static final int WIDTH = 640;
    static final int HEIGHT = 480;

    /** What the listener was told, in order: a frame's faces, then (with no face target) its rect. */
    private final LinkedBlockingQueue<Object> reports = new LinkedBlockingQueue<>();
    private ObjectTrackingManager manager;

    @Before
    public void setUp() {
        assertTrue(OpenCVLoader.initDebug());
        manager = ObjectTrackingManager.getInstance();
        manager.init(RuntimeEnvironment.getApplication());
        manager.requestReset();
        manager.setListener(new ObjectTrackingManager.TrackingDataAvilable() {
            @Override
            public void onTrackingRect(ObjectTracking.TrackingRect trackingRect) {
                reports.add(trackingRect);
            }

            @Override
            public void onFaceRects(List<Rect> list) {
                reports.add(list);
            }
        });
    }

    /**
     * Hands the camera frame whose picture, upright, is the grey image given to the manager and
     * waits until the tracking thread has reported its faces, which it returns. Reports of earlier
     * frames are dropped.
     */
    @SuppressWarnings("unchecked")
    List<Rect> feed(Mat upright) throws InterruptedException {
        Mat luma = new Mat();
        Core.transpose(upright, luma);
        byte[] y = new byte[WIDTH * HEIGHT];
        luma.get(0, 0, y);
        byte[] buffer = null;
        for (int i = 0; i < 500 && buffer == null; i++) {
            buffer = manager.getFrameBuffer(WIDTH, HEIGHT);
            if (buffer == null) {
                Thread.sleep(10);
            }
        }
        assertNotNull("the camera slot stays full", buffer);
        System.arraycopy(y, 0, buffer, 0, y.length);
        manager.updateFrame(buffer, WIDTH, HEIGHT);
        while (true) {
            Object report = reports.poll(20, TimeUnit.SECONDS);
            assertNotNull("frame not processed", report);
            if (report instanceof List) {
                return (List<Rect>) report;
            }
        }
    }

    ObjectTracking.TrackingRect trackingRect() throws InterruptedException {
        Object report = reports.poll(5, TimeUnit.SECONDS);
        assertTrue(String.valueOf(report), report instanceof ObjectTracking.TrackingRect);
        return (ObjectTracking.TrackingRect) report;
    }

    /** An upright picture (HEIGHT wide, WIDTH high) of plain grey with a pattern at x, y. */
    static Mat scene(Mat pattern, int x, int y) {
        Mat picture = new Mat(WIDTH, HEIGHT, CvType.CV_8UC1, new Scalar(128));
        if (pattern != null) {
            pattern.copyTo(picture.submat(y, y + pattern.rows(), x, x + pattern.cols()));
        }
        return picture;
    }

    /** Blocks of many greys, as a textured object. */
    static Mat pattern(int size) {
        Mat pattern = new Mat(size, size, CvType.CV_8UC1);
        Core.randu(pattern, 0, 256);
        Mat blocks = new Mat();
        Imgproc.resize(pattern.submat(0, size / 8, 0, size / 8), blocks, new Size(size, size), 0, 0, Imgproc.INTER_NEAREST);
        return blocks;
    }

    static Point center(ObjectTracking.TrackingRect rect) {
        return new Point(rect.x + rect.width / 2.0, rect.y + rect.height / 2.0);
    }

    @Test
    public void faceIsFoundWhereItIsInTheFrame() throws Exception {
        List<Rect> found = feed(FaceFrames.upright(HEIGHT, WIDTH, 200, 300));
        assertEquals(1, found.size());
        // Camera x runs down the upright picture, camera y across it.
        Rect face = found.get(0);
        assertTrue(face.toShortString(), face.contains(300, 200));
        assertTrue(face.toShortString(), face.width() > 30 && face.width() < 100);

        assertEquals(0, feed(scene(null, 0, 0)).size());
    }

    @Test
    public void lostObjectIsSearchedForInAGrowingWindowUntilItIsBack() throws Exception {
        Mat pattern = pattern(96);
        feed(scene(pattern, 100, 200));
        // Camera coordinates: x = upright y, y = upright x.
        manager.setTrackingRect(new ObjectTracking.TrackingRect(200, 100, 96, 96));
        for (int step = 0; step <= 3; step++) {
            feed(scene(pattern, 100 + step * 12, 200 + step * 16));
            Point at = center(trackingRect());
            assertEquals("step " + step, 200 + step * 16 + 48, at.x, 24);
            assertEquals("step " + step, 100 + step * 12 + 48, at.y, 24);
        }
        // Gone: the window searched grows by the object's size on each side with every frame.
        feed(scene(null, 0, 0));
        ObjectTracking.TrackingRect first = trackingRect();
        feed(scene(null, 0, 0));
        ObjectTracking.TrackingRect second = trackingRect();
        assertTrue(first.width + "x" + first.height, first.width > 96 * 2.5 && first.height > 96 * 2.5);
        assertTrue(second.width > first.width && second.height > first.height);
        // Back, a little further on: found in the window, and followed again.
        feed(scene(pattern, 150, 280));
        ObjectTracking.TrackingRect found = trackingRect();
        assertEquals(280 + 48, center(found).x, 24);
        assertEquals(150 + 48, center(found).y, 24);
        assertEquals(96, found.width, 24);
    }
}
