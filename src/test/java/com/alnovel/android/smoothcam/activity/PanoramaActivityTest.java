package com.alnovel.android.smoothcam.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.event.ProgressEvent;
import com.alnovel.android.smoothcam.event.StitchEvent;
import com.alnovel.android.smoothcam.services.HandlerService;
import com.alnovel.android.smoothcam.util.RxTimerUtil;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Point;
import org.opencv.core.Rect;
import org.opencv.core.Scalar;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * J13: the pictures of a panorama run, in panoTemp, are stitched into one in pano/ and shown; the
 * camera screen, which opened the stitching screen, tells when they could not be stitched.
 */
@RunWith(RobolectricTestRunner.class)
public class PanoramaActivityTest extends CameraScreen {

    private ActivityController<PanoramaActivity> panorama;
    private final Events events = new Events();

    /** What HandlerService posts. */
    public static class Events {
        final List<Integer> progress = new CopyOnWriteArrayList<>();
        volatile StitchEvent stitch;
        final CountDownLatch done = new CountDownLatch(1);

        @Subscribe
        public void onProgress(ProgressEvent event) {
            progress.add(event.getProgress());
        }

        @Subscribe
        public void onStitch(StitchEvent event) {
            stitch = event;
            done.countDown();
        }
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(events);
        if (panorama != null) {
            panorama.destroy();
        }
        RxTimerUtil.cancelDelay();
        Glide.tearDown();
    }

    /** A scene of coloured shapes, 1200 x 480. */
    private static Mat scene(long seed) {
        Random random = new Random(seed);
        Mat scene = new Mat(480, 1200, CvType.CV_8UC3, new Scalar(200, 200, 200));
        for (int i = 0; i < 400; i++) {
            Point at = new Point(random.nextInt(1200), random.nextInt(480));
            Scalar colour = new Scalar(random.nextInt(256), random.nextInt(256), random.nextInt(256));
            if (i % 2 == 0) {
                Imgproc.circle(scene, at, 5 + random.nextInt(35), colour, -1);
            } else {
                Imgproc.rectangle(scene, at, new Point(at.x + 5 + random.nextInt(55), at.y + 5 + random.nextInt(55)), colour, -1);
            }
        }
        return scene;
    }

    /** Writes 500 x 480 views of the scene at the given x into panoTemp, named as the camera names them. */
    private void takePictures(Mat scene, int... xs) {
        File temp = new File(folder.getRoot(), "panoTemp");
        assertTrue(temp.mkdirs());
        for (int i = 0; i < xs.length; i++) {
            File picture = new File(temp, "20260101_12000" + i + "_abc" + i + ".jpg");
            assertTrue(Imgcodecs.imwrite(picture.getPath(), scene.submat(new Rect(xs[i], 0, 500, 480))));
        }
    }

    /** Opens the screen and runs the stitching service it starts; returns the service's StitchEvent. */
    private StitchEvent stitch() throws InterruptedException {
        panorama = Robolectric.buildActivity(PanoramaActivity.class).setup();
        // Registered after the screen, so the screen has the event when the recorder has.
        EventBus.getDefault().register(events);
        Intent service = shadowOf(panorama.get()).getNextStartedService();
        assertEquals(HandlerService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(HandlerService.class, service).create().startCommand(0, 1);
        assertTrue("no StitchEvent", events.done.await(120, TimeUnit.SECONDS));
        idle();
        return events.stitch;
    }

    @Test
    public void overlappingPicturesMakeAPanoramaThatOpens() throws Exception {
        takePictures(scene(1), 0, 350, 700);
        StitchEvent event = stitch();

        assertTrue(event.isSuccess());
        assertEquals(List.of(26, 53, 80, 100), events.progress);
        File pano = new File(event.getPath());
        assertEquals(new File(folder.getRoot(), "pano"), pano.getParentFile());
        Mat picture = Imgcodecs.imread(pano.getPath());
        assertTrue(picture.cols() > 500 * 1.5);
        assertEquals(picture.rows(), 480, 48);

        assertTrue(panorama.get().isFinishing());
        assertNull(ShadowDialog.getLatestDialog());
        Intent shown = shadowOf(panorama.get()).getNextStartedActivity();
        assertEquals(PlaySlidePictureActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals(pano.getPath(), shown.getStringExtra("path"));

        // The viewer opens on the panorama, the only picture in the folders it lists.
        PlaySlidePictureActivity viewer = Robolectric.buildActivity(PlaySlidePictureActivity.class, shown).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = viewer.findViewById(R.id.viewpager);
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void picturesThatDoNotOverlapFail() throws Exception {
        takePictures(scene(2), 0, 700);
        StitchEvent event = stitch();

        assertFalse(event.isSuccess());
        assertEquals(List.of(40, 80), events.progress);
        String[] panoramas = new File(folder.getRoot(), "pano").list();
        assertTrue(panoramas == null || panoramas.length == 0);
        assertTrue(panorama.get().isFinishing());
        assertNull(shadowOf(panorama.get()).getNextStartedActivity());
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        assertEquals(View.VISIBLE, tip.findViewById(R.id.tv_pano).getVisibility());
    }
}
