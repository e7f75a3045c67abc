package com.alnovel.android.smoothcam.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.preference.PreferenceManager;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.config.CameraConstants;
import com.ixnono.magicfilter.event.SavePicture;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** J12: gimbal panorama capture, each step a rotation, the arrival push, then a photo. */
@RunWith(RobolectricTestRunner.class)
public class PanoramaCaptureTest extends GimbalShooting {

    /** Where the gimbal's head was, and the picture size, at each photo: pitch, yaw, width, height. */
    private final List<List<Integer>> shots = new ArrayList<>();

    @Subscribe
    public void onPicture(SavePicture saved) {
        Camera.Size size = cameraParams().getPictureSize();
        synchronized (shots) {
            shots.add(Arrays.asList(link.gimbal.pitch, link.gimbal.yaw, size.width, size.height));
        }
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    /** Picks the panorama item (0 180°, 1 330°, 2 3×3) sideways, and presses the shutter. */
    private void shoot(int item) {
        sideways(0);
        frame();
        pickMode(1);
        clickRow(view(R.id.rv_mode_item), item);
        EventBus.getDefault().register(this);
        click(R.id.rl_take_picture);
    }

    private File[] panoPhotos() {
        File[] files = new File(CameraConstants.getPanoramaPath()).listFiles((dir, name) -> name.endsWith(".jpg"));
        return files == null ? new File[0] : files;
    }

    @Test
    public void halfTurnTakesFivePhotosAtTheTableAnglesThenOpensThePanorama() {
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("pano_picture_size", "1920x1080").commit();
        shoot(0);
        waitLong(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PanoramaActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(5, panoPhotos().length);
        List<List<Integer>> expected = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            expected.add(Arrays.asList(0, CameraConstants.horizontalOffsets[i], 1920, 1080));
        }
        assertEquals(expected, shots);
        // and the head goes back to the middle
        waitFor(() -> link.gimbal.yaw == CameraConstants.horizontalOffsets[5]);

        // a second panorama on the same screen clears the first one's photos and opens its own
        click(R.id.rl_take_picture);
        waitLong(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(PanoramaActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(5, panoPhotos().length);
    }

    @Test
    public void gridTakesNinePhotosAtItsPitchAndYawPairs() {
        shoot(2);
        waitLong(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(9, panoPhotos().length);
        List<List<Integer>> expected = new ArrayList<>();
        for (int i = 0; i < 9; i++) {
            expected.add(Arrays.asList(CameraConstants.tiltOffsets[i], CameraConstants.rollAngles[i], 1280, 720));
        }
        assertEquals(expected, shots);
    }

    @Test
    public void panoramaNeedsThePhoneSideways() {
        frame();
        pickMode(1);
        clickRow(view(R.id.rv_mode_item), 0);
        click(R.id.rl_take_picture);
        assertEquals(activity.getString(R.string.take_pano_tip), activity.toastView.getText().toString());
        assertEquals(0, link.sent(23).size());
    }

    @Test
    public void aGimbalThatNeverArrivesTripsTheWatchdog() {
        // the head so far away that the first move takes far longer than 5 s (set again after the
        // shutter, as the preview's tracking moves bring it back within a turn)
        link.gimbal.yaw = 30000;
        shoot(0);
        link.gimbal.yaw = 30000;
        long start = System.currentTimeMillis();
        waitLong(() -> activity.getString(R.string.locked_rotor).equals(activity.toastView.getText().toString()));
        assertTrue(System.currentTimeMillis() - start >= 5000);
        assertEquals(0, panoPhotos().length);
        assertEquals(0, shots.size());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
