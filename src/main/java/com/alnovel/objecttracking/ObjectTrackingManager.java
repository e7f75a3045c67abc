/*
 * Runs a three-stage face-detection and tracking pipeline behind a lazily created singleton. The
 * caller takes a buffer from getFrameBuffer, fills it and commits it with updateFrame.
 * ProcessThread copies a filled frame, runs DetectionBasedTracker on its transposed gray plane,
 * and writes a 120×160 image with scaled face boxes into a second ring. ObjectTrackingThread
 * either follows a chosen face (setTargetRect) or runs the native tracker from a given box
 * (setTrackingRect), and reports to the listener in camera coordinates. Both rings have two slots
 * whose available flags pass ownership between threads, and semaphores wake each consumer.
 */
package com.alnovel.objecttracking;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;

import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfRect;
import org.opencv.core.Point;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

public class ObjectTrackingManager {
    private static ObjectTrackingManager instance;
    private Rect targetRect;
    private static String LOG_TAG = "ObjectTrackingManager";
    private boolean processRunning = false;
    private boolean trackingRunning = false;
    private ObjectTracking.TrackingRect pendingTrackingRect = null;
    private TrackingDataAvilable listener = null;
    private Bitmap bitmap = null;
    private boolean bitmapReady = false;
    /**
     * rgbaMat receives a copy of the frame bytes, croppedMat views its first height rows, and
     * mGrayMat is their transpose, which is what the detector gets.
     */
    private Mat rgbaMat = new Mat();
    private Mat croppedMat = new Mat();
    private Mat mGrayMat = new Mat();
    /**
     * writeFrame is the caller's next slot and processFrame is ProcessThread's. frameSignal starts
     * with no permits and gains one for each accepted frame.
     */
    private FrameData firstFrame = null;
    private FrameData processFrame = null;
    private FrameData writeFrame = null;
    private Semaphore frameSignal = new Semaphore(0);
    /**
     * ProcessThread fills resultMatData and ObjectTrackingThread consumes trackingMatData.
     * trackingSignal also gains permits from requestReset.
     */
    private MatData firstMatData = null;
    private MatData trackingMatData = null;
    private MatData resultMatData = null;
    private Semaphore trackingSignal = new Semaphore(0);
    /**
     * Detection space: all matching, drawing and native tracking happen on images 120 wide and 160
     * tall.
     */
    private int detectWidth = 120;
    private int detectHeight = 160;
    /**
     * Detection size divided by frame size, set by each accepted updateFrame and 0 before the
     * first one. Example: a 640×480 frame gives 0.1875 and about 0.333.
     */
    private float scaleX = 0.0f;
    private float scaleY = 0.0f;
    /**
     * nativeOpened means the face-follow logic opened the native tracker on targetRect. targetLost
     * means that tracker's box stopped fitting the target's size.
     */
    private boolean nativeOpened = false;
    private boolean targetLost = false;
    /**
     * Counts drifting frames since the last accepted face; once it passes 90, the target jumps to
     * the closest face.
     */
    private int driftCount = 0;
    private boolean resetRequested = false;
    private Context context = null;
    private DetectionBasedTracker detector = null;

    /**
     * The object_tracking library is loaded only while the instance is created. A load failure is
     * only logged, and the instance is still returned.
     */
    public static ObjectTrackingManager getInstance() {
        if (instance == null) {
            instance = new ObjectTrackingManager();
            try {
                System.loadLibrary("object_tracking");
                Log.d(LOG_TAG, "Load library \"" + "object_tracking" + "\"success.");
            } catch (UnsatisfiedLinkError e) {
                Log.d(LOG_TAG, "Cannot load library \"" + "object_tracking" + "\"");
                e.printStackTrace();
            }
        }
        return instance;
    }

    public void init(Context context) {
        Log.d(LOG_TAG, "hello tracker!");
        this.context = context;
        // The pipeline is made once: a later init (a new camera screen) keeps its threads, which
        // would otherwise run twice over the same rings.
        if (this.firstFrame != null) {
            return;
        }
        // Two-slot ring buffers shared between the camera, detection and tracking threads.
        this.firstFrame = new FrameData();
        this.firstFrame.next = new FrameData();
        this.firstFrame.next.next = this.firstFrame;
        this.writeFrame = this.firstFrame;
        this.processFrame = this.firstFrame;
        this.firstMatData = new MatData();
        this.firstMatData.next = new MatData();
        this.firstMatData.next.next = this.firstMatData;
        this.resultMatData = this.firstMatData;
        this.trackingMatData = this.firstMatData;
        // Width 360 gives the detector a minimum face size of 24 (360 / 15).
        this.detector = new DetectionBasedTracker(this.context, 360, 360);
        this.detector.start();
        // Each thread's constructor sets its running flag before start(), so the loop condition
        // already holds when run() begins.
        new ProcessThread().start();
        new ObjectTrackingThread().start();
    }

    /**
     * Switches to face-follow mode. It clears the tracker state, then scales the caller's Rect in
     * place into detection space and keeps that same object as the target. Example: on a 640×480
     * frame, left 320 becomes 60 and top 240 becomes 80. Before the first updateFrame the scales
     * are 0, so every edge becomes 0.
     */
    public void setTargetRect(Rect rect) {
        this.nativeOpened = false;
        this.targetLost = false;
        this.targetRect = null;
        this.driftCount = 0;
        ObjectTracking.disableTracking();
        this.targetRect = rect;
        this.targetRect.left = (int) (this.targetRect.left * this.scaleX);
        this.targetRect.right = (int) (this.targetRect.right * this.scaleX);
        this.targetRect.top = (int) (this.targetRect.top * this.scaleY);
        this.targetRect.bottom = (int) (this.targetRect.bottom * this.scaleY);
        Log.i(LOG_TAG, "TargetFace: left = " + this.targetRect.left + "right = " + this.targetRect.right + " top = " + this.targetRect.top + " bottom = " + this.targetRect.bottom);
    }

    /**
     * Queues a scaled copy of the box, leaving the caller's object unchanged. The tracking thread
     * takes it on its next filled slot, starts the native tracker there and drops any face target.
     */
    public void setTrackingRect(ObjectTracking.TrackingRect rect) {
        this.nativeOpened = false;
        this.targetLost = false;
        this.driftCount = 0;
        ObjectTracking.disableTracking();
        this.pendingTrackingRect = new ObjectTracking.TrackingRect((int) (rect.x * this.scaleX), (int) (rect.y * this.scaleY), (int) (rect.width * this.scaleX), (int) (rect.height * this.scaleY));
        Log.i(LOG_TAG, "tracking rect: x = " + this.pendingTrackingRect.x + "y = " + this.pendingTrackingRect.y + " width = " + this.pendingTrackingRect.width + " height = " + this.pendingTrackingRect.height);
    }

    /**
     * For each filled slot it handles, in order, a pending box, face-follow matching, face
     * reporting, one native tracker step, the size check and reporting, then frees the slot. A
     * pending reset is handled on every pass, whether or not a slot was filled.
     */
    private class ObjectTrackingThread extends Thread {
        public ObjectTrackingThread() {
            ObjectTrackingManager.this.trackingRunning = true;
        }

        @Override
        public void run() {
            Log.i(ObjectTrackingManager.LOG_TAG, "Object Tracking ProcessThread start.");
            ObjectTracking.init();
            while (ObjectTrackingManager.this.trackingRunning) {
                // Waits only while its slot is still free, and drains the extra permits after the
                // first, so several releases wake it once. A wake from requestReset can find the
                // slot still free, in which case the pass goes straight to the reset check.
                if (ObjectTrackingManager.this.trackingMatData.available) {
                    try {
                        ObjectTrackingManager.this.trackingSignal.acquire();
                        ObjectTrackingManager.this.trackingSignal.acquire(ObjectTrackingManager.this.trackingSignal.availablePermits());
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                if (!ObjectTrackingManager.this.trackingMatData.available) {
                    // A queued box takes priority over face-follow: clearing targetRect leaves
                    // only the native tracker running.
                    if (ObjectTrackingManager.this.pendingTrackingRect != null) {
                        ObjectTracking.startTracking(ObjectTrackingManager.this.trackingMatData.mat, ObjectTrackingManager.this.pendingTrackingRect);
                        ObjectTrackingManager.this.pendingTrackingRect = null;
                        ObjectTrackingManager.this.targetRect = null;
                    }
                    if (ObjectTrackingManager.this.targetRect != null) {
                        if (ObjectTrackingManager.this.trackingMatData.rects.size() != 0) {
                            double closestDistance = 1.0E9d;
                            Rect closestRect = null;
                            // Picks the face whose center is nearest the target, among faces whose
                            // edges are all below 120 horizontally and 160 vertically. The copies
                            // matter because the slot's rects are rescaled in place further down.
                            for (Rect faceRect : ObjectTrackingManager.this.trackingMatData.rects) {
                                if (faceRect.left < ObjectTrackingManager.this.detectWidth && faceRect.right < ObjectTrackingManager.this.detectWidth && faceRect.top < ObjectTrackingManager.this.detectHeight && faceRect.bottom < ObjectTrackingManager.this.detectHeight && ObjectTrackingManager.this.centerDistance(ObjectTrackingManager.this.targetRect, faceRect) < closestDistance) {
                                    closestDistance = ObjectTrackingManager.this.centerDistance(ObjectTrackingManager.this.targetRect, faceRect);
                                    closestRect = new Rect(faceRect);
                                }
                            }
                            // When no face qualifies, the target itself is used, so the distance
                            // is 0 and the frame counts as a match with the target unchanged.
                            if (closestRect == null) {
                                closestRect = new Rect(ObjectTrackingManager.this.targetRect);
                            } else {
                                ObjectTrackingManager.this.targetLost = false;
                            }
                            // Example: a target from (10,10) to (40,50) has diagonal 50 and center
                            // (25,30). A face centered 72 away scores 72 × 0.7 = 50.4 and counts
                            // as drift; one 70 away scores 49 and is accepted.
                            double distance = ObjectTrackingManager.this.centerDistance(ObjectTrackingManager.this.targetRect, closestRect);
                            if (distance > ObjectTrackingManager.this.diagonal(ObjectTrackingManager.this.targetRect)) {
                                // On drift the native tracker is opened once on the old target,
                                // and the target keeps its place until the count passes 90.
                                ObjectTrackingManager.this.driftCount++;
                                if (!ObjectTrackingManager.this.nativeOpened) {
                                    ObjectTrackingManager.this.nativeOpened = true;
                                    ObjectTracking.startTracking(ObjectTrackingManager.this.trackingMatData.mat, new ObjectTracking.TrackingRect(ObjectTrackingManager.this.targetRect.left, ObjectTrackingManager.this.targetRect.top, ObjectTrackingManager.this.targetRect.right - ObjectTrackingManager.this.targetRect.left, ObjectTrackingManager.this.targetRect.bottom - ObjectTrackingManager.this.targetRect.top));
                                }
                                if (ObjectTrackingManager.this.driftCount > 90) {
                                    ObjectTrackingManager.this.driftCount = 0;
                                    ObjectTrackingManager.this.targetRect = closestRect;
                                }
                            } else {
                                // On a match the face becomes the target and any tracker opened
                                // during drift is closed. The target is reported after dividing by
                                // the scales; for example, left 60 with scaleX 0.1875 becomes 320.
                                ObjectTrackingManager.this.driftCount = 0;
                                ObjectTrackingManager.this.targetRect = closestRect;
                                if (ObjectTrackingManager.this.nativeOpened) {
                                    ObjectTrackingManager.this.nativeOpened = false;
                                    ObjectTracking.disableTracking();
                                }
                                if (ObjectTrackingManager.this.listener != null) {
                                    ObjectTracking.TrackingRect scaledRect = new ObjectTracking.TrackingRect(ObjectTrackingManager.this.targetRect.left, ObjectTrackingManager.this.targetRect.top, ObjectTrackingManager.this.targetRect.right - ObjectTrackingManager.this.targetRect.left, ObjectTrackingManager.this.targetRect.bottom - ObjectTrackingManager.this.targetRect.top);
                                    ObjectTrackingManager.this.listener.onTrackingRect(new ObjectTracking.TrackingRect((int) (scaledRect.x / ObjectTrackingManager.this.scaleX), (int) (scaledRect.y / ObjectTrackingManager.this.scaleY), (int) (scaledRect.width / ObjectTrackingManager.this.scaleX), (int) (scaledRect.height / ObjectTrackingManager.this.scaleY)));
                                }
                                // The slot's Mat has one channel, so only the first Scalar value
                                // counts: 0 draws a black box here, and 255 draws a white one
                                // below.
                                Imgproc.rectangle(ObjectTrackingManager.this.trackingMatData.mat, new Point(ObjectTrackingManager.this.targetRect.left, ObjectTrackingManager.this.targetRect.top), new Point(ObjectTrackingManager.this.targetRect.right, ObjectTrackingManager.this.targetRect.bottom), new Scalar(0.0d, 0.0d, 0.0d), 1);
                            }
                        } else if (!ObjectTrackingManager.this.nativeOpened && !ObjectTrackingManager.this.targetLost) {
                            ObjectTrackingManager.this.nativeOpened = true;
                            ObjectTracking.TrackingRect trackingRect = new ObjectTracking.TrackingRect(ObjectTrackingManager.this.targetRect.left, ObjectTrackingManager.this.targetRect.top, ObjectTrackingManager.this.targetRect.right - ObjectTrackingManager.this.targetRect.left, ObjectTrackingManager.this.targetRect.bottom - ObjectTrackingManager.this.targetRect.top);
                            try {
                                ObjectTracking.startTracking(ObjectTrackingManager.this.trackingMatData.mat, trackingRect);
                            } catch (UnsatisfiedLinkError e2) {
                                Log.i("UnsatisfiedLinkError", "run: " + e2.toString());
                            }
                        }
                    }
                    // Converts the slot's own Rect objects back to camera coordinates in place and
                    // hands them over in a new list.
                    if (ObjectTrackingManager.this.listener != null) {
                        List<Rect> faceRect2 = new ArrayList<>();
                        for (Rect rect : ObjectTrackingManager.this.trackingMatData.rects) {
                            rect.left = (int) (rect.left / ObjectTrackingManager.this.scaleX);
                            rect.right = (int) (rect.right / ObjectTrackingManager.this.scaleX);
                            rect.top = (int) (rect.top / ObjectTrackingManager.this.scaleY);
                            rect.bottom = (int) (rect.bottom / ObjectTrackingManager.this.scaleY);
                            faceRect2.add(rect);
                        }
                        ObjectTrackingManager.this.listener.onFaceRects(faceRect2);
                    }
                    ObjectTracking.processFrame(ObjectTrackingManager.this.trackingMatData.mat);
                    ObjectTracking.TrackingRect trackingRect2 = ObjectTracking.getTrackingRect();
                    if (trackingRect2 != null) {
                        Imgproc.rectangle(ObjectTrackingManager.this.trackingMatData.mat, new Point(trackingRect2.x, trackingRect2.y), new Point(trackingRect2.x + trackingRect2.width, trackingRect2.y + trackingRect2.height), new Scalar(255.0d, 0.0d, 255.0d), 1);
                        // In face-follow mode with no detections, the tracker box must stay within
                        // 70% to 130% of the target's width and height; a 30-wide target allows 21
                        // to 39. Outside that range the target is marked lost and the tracker
                        // closed, so the branch above does not reopen it until a qualifying face
                        // clears targetLost.
                        if (ObjectTrackingManager.this.targetRect != null && ObjectTrackingManager.this.trackingMatData.rects.size() == 0) {
                            ObjectTracking.TrackingRect targetTrackingRect = new ObjectTracking.TrackingRect(ObjectTrackingManager.this.targetRect.left, ObjectTrackingManager.this.targetRect.top, ObjectTrackingManager.this.targetRect.right - ObjectTrackingManager.this.targetRect.left, ObjectTrackingManager.this.targetRect.bottom - ObjectTrackingManager.this.targetRect.top);
                            if (trackingRect2.width < targetTrackingRect.width * 0.7d || trackingRect2.width > targetTrackingRect.width * 1.3d || trackingRect2.height < targetTrackingRect.height * 0.7d || trackingRect2.height > targetTrackingRect.height * 1.3d) {
                                ObjectTrackingManager.this.nativeOpened = false;
                                ObjectTrackingManager.this.targetLost = true;
                                ObjectTracking.disableTracking();
                            }
                        }
                        if (ObjectTrackingManager.this.listener != null) {
                            ObjectTrackingManager.this.listener.onTrackingRect(new ObjectTracking.TrackingRect((int) (trackingRect2.x / ObjectTrackingManager.this.scaleX), (int) (trackingRect2.y / ObjectTrackingManager.this.scaleY), (int) (trackingRect2.width / ObjectTrackingManager.this.scaleX), (int) (trackingRect2.height / ObjectTrackingManager.this.scaleY)));
                        }
                    } else if ((ObjectTrackingManager.this.targetRect == null || ObjectTrackingManager.this.nativeOpened || ObjectTrackingManager.this.targetLost) && ObjectTrackingManager.this.listener != null) {
                        ObjectTrackingManager.this.listener.onTrackingRect(new ObjectTracking.TrackingRect(0, 0, 0, 0));
                    }
                    // The bitmap is sized from the slot image on first use and filled once, from
                    // the ring's first slot.
                    if (ObjectTrackingManager.this.bitmap == null) {
                        ObjectTrackingManager.this.bitmap = Bitmap.createBitmap(ObjectTrackingManager.this.trackingMatData.mat.cols(), ObjectTrackingManager.this.trackingMatData.mat.rows(), Bitmap.Config.ARGB_8888);
                    }
                    if (!ObjectTrackingManager.this.bitmapReady) {
                        Utils.matToBitmap(ObjectTrackingManager.this.firstMatData.mat, ObjectTrackingManager.this.bitmap);
                        ObjectTrackingManager.this.bitmapReady = true;
                    }
                    ObjectTrackingManager.this.trackingMatData.available = true;
                    ObjectTrackingManager.this.trackingMatData = ObjectTrackingManager.this.trackingMatData.next;
                }
                // Checked on every pass, so requestReset takes effect even when no slot was
                // filled. A queued setTrackingRect box is left in place.
                if (ObjectTrackingManager.this.resetRequested) {
                    ObjectTrackingManager.this.nativeOpened = false;
                    ObjectTrackingManager.this.targetLost = false;
                    ObjectTrackingManager.this.targetRect = null;
                    ObjectTrackingManager.this.driftCount = 0;
                    ObjectTracking.disableTracking();
                    ObjectTrackingManager.this.resetRequested = false;
                    Log.i(ObjectTrackingManager.LOG_TAG, "tracking disabled.");
                }
            }
            // Reached once trackingRunning is false, which only finalize sets.
            ObjectTrackingManager.this.detector.stop();
            ObjectTrackingManager.this.detector.release();
            Log.i(ObjectTrackingManager.LOG_TAG, "Object Tracking ProcessThread exit.");
        }
    }

    /**
     * Commits the buffer that getFrameBuffer last returned for this slot; data itself is only
     * logged, so the bytes must already be in that buffer. It also sets the scales from this
     * frame's size and wakes ProcessThread. When the slot is busy the frame is dropped; both paths
     * return true.
     */
    public boolean updateFrame(byte[] data, int width, int height) {
        Log.d(LOG_TAG, "frameUpdate data_size = " + data.length + "width = " + width + "height = " + height);
        if (this.writeFrame.available) {
            this.scaleX = (float) this.detectWidth / width;
            this.scaleY = (float) this.detectHeight / height;
            this.writeFrame.width = width;
            this.writeFrame.height = height;
            this.writeFrame.available = false;
            this.frameSignal.release();
            this.writeFrame = this.writeFrame.next;
            return true;
        }
        Log.i(LOG_TAG, "frame lost.");
        return true;
    }

    /**
     * Needs init first. Returns null while ProcessThread still holds the write slot. A new buffer
     * of width*height*3/2 bytes, each set to -128, is made when the slot has no buffer or its
     * stored size differs; 640×480 gives 460800 bytes. The stored size comes from this slot's last
     * updateFrame.
     */
    public byte[] getFrameBuffer(int width, int height) {
        if (this.writeFrame.available) {
            if (this.writeFrame.data == null || this.writeFrame.width != width || this.writeFrame.height != height) {
                this.writeFrame.data = new byte[((width * height) * 3) / 2];
                int i = 0;
                while (true) {
                    byte[] buffer = this.writeFrame.data;
                    if (i >= buffer.length) {
                        break;
                    }
                    buffer[i] = -128;
                    i++;
                }
            }
            return this.writeFrame.data;
        }
        return null;
    }

    /**
     * These four convert lengths using the write slot's stored frame size. The To methods map from
     * a srcWidth- or srcHeight-sized space into frame pixels, and the From methods map the other
     * way. Example: scaleToWidth(100, 1080) on a 640-wide frame gives 64000 / 1080 = 59.26,
     * truncated to 59.
     */
    public int scaleToWidth(int length, int srcWidth) {
        return (int) ((float) this.writeFrame.width * length / srcWidth);
    }

    public int scaleFromWidth(int length, int dstWidth) {
        return (int) ((float) dstWidth * length / this.writeFrame.width);
    }

    public int scaleToHeight(int length, int srcHeight) {
        return (int) ((float) this.writeFrame.height * length / srcHeight);
    }

    public int scaleFromHeight(int length, int dstHeight) {
        return (int) ((float) dstHeight * length / this.writeFrame.height);
    }

    /**
     * The reset's semaphore release wakes the tracking thread if it is waiting, so it exits and
     * releases the detector. ProcessThread sees processRunning only after its next frame signal.
     */
    @Override
    protected void finalize() throws Throwable {
        requestReset();
        this.processRunning = false;
        this.trackingRunning = false;
        super.finalize();
    }

    /**
     * For a filled frame slot, it copies the bytes into rgbaMat, detects on the transposed top
     * rows, then frees the slot. Because put copies the bytes, the caller can reuse the slot while
     * croppedMat is still being read.
     */
    private class ProcessThread extends Thread {
        public ProcessThread() {
            ObjectTrackingManager.this.processRunning = true;
        }

        @Override
        public void run() {
            while (true) {
                if (ObjectTrackingManager.this.processRunning) {
                    if (ObjectTrackingManager.this.processFrame.available) {
                        try {
                            ObjectTrackingManager.this.frameSignal.acquire();
                            ObjectTrackingManager.this.frameSignal.acquire(ObjectTrackingManager.this.frameSignal.availablePermits());
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    if (!ObjectTrackingManager.this.processFrame.available) {
                        // Holds the whole buffer as single-channel bytes, height*3/2 rows by width
                        // columns; a 640×480 frame gives 720 × 640.
                        if (ObjectTrackingManager.this.rgbaMat.cols() != ObjectTrackingManager.this.processFrame.height + (ObjectTrackingManager.this.processFrame.height / 2) || ObjectTrackingManager.this.rgbaMat.rows() != ObjectTrackingManager.this.processFrame.width) {
                            ObjectTrackingManager.this.rgbaMat.create(ObjectTrackingManager.this.processFrame.height + (ObjectTrackingManager.this.processFrame.height / 2), ObjectTrackingManager.this.processFrame.width, CvType.CV_8UC1);
                        }
                        ObjectTrackingManager.this.rgbaMat.put(0, 0, ObjectTrackingManager.this.processFrame.data);
                        // The first height rows form the gray image. Transposing swaps the axes,
                        // so the detector's x and y are the frame's y and x.
                        ObjectTrackingManager.this.croppedMat = ObjectTrackingManager.this.rgbaMat.submat(0, ObjectTrackingManager.this.processFrame.height, 0, ObjectTrackingManager.this.processFrame.width);
                        Core.transpose(ObjectTrackingManager.this.croppedMat, ObjectTrackingManager.this.mGrayMat);
                        MatOfRect matOfRect = new MatOfRect();
                        ObjectTrackingManager.this.detector.detect(ObjectTrackingManager.this.mGrayMat, matOfRect);
                        // The frame slot is freed before the result slot is checked, so a full
                        // result ring loses the detections but never blocks the camera.
                        ObjectTrackingManager.this.processFrame.available = true;
                        ObjectTrackingManager.this.processFrame = ObjectTrackingManager.this.processFrame.next;
                        if (ObjectTrackingManager.this.resultMatData.available) {
                            // The untransposed image is resized to 120 by 160, matching scaleX and
                            // scaleY.
                            Imgproc.resize(ObjectTrackingManager.this.croppedMat, ObjectTrackingManager.this.resultMatData.mat, new Size(ObjectTrackingManager.this.detectWidth, ObjectTrackingManager.this.detectHeight));
                            ObjectTrackingManager.this.resultMatData.rects.clear();
                            org.opencv.core.Rect[] facesArray = matOfRect.toArray();
                            int i = 0;
                            while (i < facesArray.length) {
                                Rect rect = new Rect();
                                // Boxes are in transposed coordinates, so y maps to left and right
                                // through scaleX, and x maps to top and bottom through scaleY.
                                // Example: on a 640×480 frame a box at x 100, y 200 gives left 37
                                // and top 33.
                                rect.left = (int) (facesArray[i].tl().y * ObjectTrackingManager.this.scaleX);
                                rect.right = (int) (facesArray[i].br().y * ObjectTrackingManager.this.scaleX);
                                rect.top = (int) (facesArray[i].tl().x * ObjectTrackingManager.this.scaleY);
                                rect.bottom = (int) (facesArray[i].br().x * ObjectTrackingManager.this.scaleY);
                                ObjectTrackingManager.this.resultMatData.rects.add(rect);
                                i++;
                            }
                            ObjectTrackingManager.this.resultMatData.available = false;
                            ObjectTrackingManager.this.resultMatData = ObjectTrackingManager.this.resultMatData.next;
                        } else {
                            Log.i(ObjectTrackingManager.LOG_TAG, "mat data lost.");
                        }
                        // Released even when the result was dropped; the tracking thread only
                        // waits while its slot is free, so an extra permit just wakes it to check.
                        ObjectTrackingManager.this.trackingSignal.release();
                    }
                } else {
                    return;
                }
            }
        }
    }

    /**
     * Asks the tracking thread to drop the target and the tracker. The permit wakes the thread if
     * it is waiting, and the flag is acted on at the end of that pass.
     */
    public void requestReset() {
        Log.i(LOG_TAG, "tracking processing.");
        this.resetRequested = true;
        this.trackingSignal.release();
    }

    public void setListener(TrackingDataAvilable listener) {
        this.listener = listener;
    }

    /**
     * Centers use integer halves: left 10 and right 41 give 25. The distance is scaled by 0.7, so
     * a face passes the diagonal test while its raw center distance is at most about 1.43
     * diagonals.
     */
    private double centerDistance(Rect r1, Rect r2) {
        Point center1 = new Point((r1.left + r1.right) / 2, (r1.top + r1.bottom) / 2);
        Point center2 = new Point((r2.left + r2.right) / 2, (r2.top + r2.bottom) / 2);
        Point dP = new Point(center1.x - center2.x, center1.y - center2.y);
        return Math.sqrt((dP.x * dP.x) + (dP.y * dP.y)) * 0.7d;
    }

    private double diagonal(Rect r) {
        Point vec = new Point(r.right - r.left, r.bottom - r.top);
        return Math.sqrt((vec.x * vec.x) + (vec.y * vec.y));
    }

    /**
     * Both callbacks run on the tracking thread with rects in camera-frame coordinates.
     * onTrackingRect receives x, y, width and height, or all zeros when no box is being tracked.
     */
    public interface TrackingDataAvilable {
        void onTrackingRect(ObjectTracking.TrackingRect trackingRect);

        void onFaceRects(List<Rect> list);
    }
}
