package com.alnovel.android.smoothcam.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.gimbal.GimbalStandIn;
import com.alnovel.android.smoothcam.protocol.CommProtocol;
import com.alnovel.android.smoothcam.protocol.CommProtocolCmd;
import com.alnovel.android.smoothcam.services.ProtocolService;
import com.alnovel.android.smoothcam.view.TrackingView;
import com.alnovel.objecttracking.FaceFrames;
import com.alnovel.objecttracking.ObjectTracking;
import com.alnovel.objecttracking.ObjectTrackingManager;
import com.ixnono.magicfilter.camera.CameraEngine;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Scalar;
import org.opencv.imgproc.Imgproc;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * J14 and J15: preview frames go through ObjectTrackingManager (the LBP face cascade, the native
 * tracker) and the camera screen steers the gimbal with tracking moves (cmd 16, pan and tilt on a
 * +-1000 scale from the frame's centre), stopping it with zero moves once the target is lost.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackingTest extends CameraScreen {

    /** pan, tilt of each tracking move the gimbal received. */
    private final List<int[]> moves = new CopyOnWriteArrayList<>();
    private final AtomicInteger processed = new AtomicInteger();
    private GimbalStandIn gimbal;
    private int width;
    private int height;

    @Before
    public void connectGimbal() {
        ConcurrentLinkedQueue<byte[]> fromGimbal = new ConcurrentLinkedQueue<>();
        gimbal = new GimbalStandIn(fromGimbal::add);
        CommProtocol wire = new CommProtocol();
        wire.setExcuteCmdHandler((bytes, length) -> {
            if (bytes[3] == 16) {
                byte[] data = Arrays.copyOfRange(bytes, 5, length - 1);
                moves.add(new int[]{CommProtocolCmd.readSignedShort(data, 0), CommProtocolCmd.readSignedShort(data, 2)});
            }
        });
        ProtocolService.getInstance().setDevicePort(new ProtocolService.devicePort() {
            @Override
            public void write(byte[] bytes) {
                wire.receiveBytes(bytes);
                gimbal.write(bytes);
            }

            @Override
            public byte[] read() {
                return fromGimbal.poll();
            }
        });
        // The screen stays the tracker's listener; this only counts the frames it has handled.
        ObjectTrackingManager.getInstance().setListener(new ObjectTrackingManager.TrackingDataAvilable() {
            @Override
            public void onTrackingRect(ObjectTracking.TrackingRect trackingRect) {
                activity.onTrackingRect(trackingRect);
            }

            @Override
            public void onFaceRects(List<Rect> list) {
                activity.onFaceRects(list);
                processed.incrementAndGet();
            }
        });
        width = CameraEngine.d().a;
        height = CameraEngine.d().b;
    }

    @After
    public void closeGimbal() {
        gimbal.close();
    }

    /** Picks face (R.id.iv_face) or object (R.id.iv_object) tracking in the tracking menu. */
    private void pickTracking(int item) {
        sideways(0);
        click(R.id.iv_track);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        click(item);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /**
     * Shows the camera a picture (grey, upright: height wide and width high, which the sensor
     * gives turned a quarter) until the tracker has handled it, then lets the screen send its
     * moves.
     */
    private void show(Mat upright) {
        Mat luma = new Mat();
        Core.transpose(upright, luma);
        byte[] nv21 = new byte[width * height * 3 / 2];
        Arrays.fill(nv21, (byte) 0x80);
        byte[] y = new byte[width * height];
        luma.get(0, 0, y);
        System.arraycopy(y, 0, nv21, 0, y.length);
        int before = processed.get();
        long end = SystemClock.uptimeMillis() + 20000;
        while (processed.get() == before) {
            assertTrue("frame not handled", SystemClock.uptimeMillis() < end);
            shadowOf(CameraEngine.a(" test")).invokePreviewCallback(nv21.clone());
            for (int i = 0; i < 100 && processed.get() == before; i++) {
                sleep(10);
            }
        }
        sleep(20);
        ShadowLooper.idleMainLooper(150, TimeUnit.MILLISECONDS);
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private int[] lastMove() {
        return moves.get(moves.size() - 1);
    }

    /** The move the screen makes toward a target centred at x, y of the frame (back camera, landscape). */
    private int[] moveToward(double x, double y) {
        return new int[]{(int) -(2000 * y / height - 1000), (int) (2000 * x / width - 1000)};
    }

    /**
     * DeviceControl sends a move less its dead zone, the same on both axes and at most 200, so
     * each axis keeps its sign and falls short of the offset by that much.
     */
    private static void assertMove(int[] expected, int[] move) {
        String message = Arrays.toString(expected) + " " + Arrays.toString(move);
        int[] shortBy = new int[2];
        for (int i = 0; i < 2; i++) {
            assertTrue(message, move[i] == 0 || Integer.signum(move[i]) == Integer.signum(expected[i]));
            shortBy[i] = Math.abs(expected[i]) - Math.abs(move[i]);
            assertTrue(message, shortBy[i] > -40 && shortBy[i] < 240);
        }
        assertTrue(message, move[0] == 0 || move[1] == 0 || Math.abs(shortBy[0] - shortBy[1]) < 40);
    }

    @Test
    public void faceTrackingTurnsTheGimbalTowardTheFace() {
        pickTracking(R.id.iv_face);
        // The face right of and above the frame's centre.
        int faceX = width * 3 / 4;
        int faceY = height * 3 / 10;
        Mat picture = FaceFrames.upright(height, width, faceY, faceX);
        for (int i = 0; i < 4; i++) {
            show(picture);
        }
        assertMove(moveToward(faceX, faceY), lastMove());
        assertTrue(gimbal.yaw > 0 && gimbal.pitch > 0);
    }

    @Test
    public void draggedRectFollowsAMovingObjectAndLosingItStopsTheGimbal() {
        pickTracking(R.id.iv_object);
        Mat pattern = new Mat(24, 24, CvType.CV_8UC1);
        Core.randu(pattern, 0, 256);
        Imgproc.resize(pattern, pattern, new org.opencv.core.Size(192, 192), 0, 0, Imgproc.INTER_NEAREST);
        // The object's top left corner in the frame.
        int x = width / 4;
        int y = height / 4;
        show(scene(pattern, x, y));
        show(scene(pattern, x, y));

        drag(x, y, x + 192, y + 192, () -> {
            // While the finger is down, the selection box is drawn over the dragged area.
            View preview = view(R.id.glsurfaceview_camera);
            ViewGroup container = view(R.id.container);
            View box = null;
            for (int i = 0; i < container.getChildCount(); i++) {
                if (container.getChildAt(i) instanceof TrackingView) box = container.getChildAt(i);
            }
            Bitmap drawn = Bitmap.createBitmap(box.getWidth(), box.getHeight(), Bitmap.Config.ARGB_8888);
            box.draw(new Canvas(drawn));
            int[] previewAt = new int[2];
            int[] boxAt = new int[2];
            preview.getLocationInWindow(previewAt);
            box.getLocationInWindow(boxAt);
            float centreX = preview.getWidth() - (x + 96) * preview.getWidth() / (float) width;
            float centreY = preview.getHeight() - (y + 96) * preview.getHeight() / (float) height;
            assertTrue(Color.alpha(drawn.getPixel((int) centreX + previewAt[0] - boxAt[0],
                    (int) centreY + previewAt[1] - boxAt[1])) > 0);
        });
        for (int step = 1; step <= 10; step++) {
            show(scene(pattern, x + step * 16, y + step * 8));
        }
        assertMove(moveToward(x + 160 + 96, y + 80 + 96), lastMove());

        int before = moves.size();
        for (int i = 0; i < 3; i++) {
            show(scene(null, 0, 0));
        }
        assertEquals("Target lost", ((TextView) view(R.id.tv_toast)).getText().toString());
        List<int[]> after = moves.subList(before, moves.size());
        assertTrue(after.size() >= 3);
        for (int[] move : after.subList(after.size() - 3, after.size())) {
            assertEquals(0, move[0]);
            assertEquals(0, move[1]);
        }
    }

    /** A grey upright picture with the object's top left corner at frame x, y. */
    private Mat scene(Mat object, int x, int y) {
        Mat picture = new Mat(width, height, CvType.CV_8UC1, new Scalar(128));
        if (object != null) {
            object.copyTo(picture.submat(x, x + object.rows(), y, y + object.cols()));
        }
        return picture;
    }

    /**
     * Drags a finger on the preview over the frame rect from x0, y0 to x1, y1. The preview shows
     * the frame turned half a turn (TrackingUtil.fromTouchEvent). whileDown runs before the finger
     * is lifted.
     */
    private void drag(int x0, int y0, int x1, int y1, Runnable whileDown) {
        View preview = view(R.id.glsurfaceview_camera);
        float w = preview.getWidth();
        float h = preview.getHeight();
        float[] from = {w - x0 * w / width, h - y0 * h / height};
        float[] to = {w - x1 * w / width, h - y1 * h / height};
        long down = SystemClock.uptimeMillis();
        preview.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, from[0], from[1], 0));
        for (int i = 1; i <= 4; i++) {
            preview.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE,
                    from[0] + (to[0] - from[0]) * i / 4, from[1] + (to[1] - from[1]) * i / 4, 0));
        }
        idle();
        whileDown.run();
        preview.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, to[0], to[1], 0));
        idle();
    }
}
