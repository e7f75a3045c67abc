package com.alnovel.android.smoothcam.fragment.device;

import static com.alnovel.android.smoothcam.gimbal.GimbalLink.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.event.CalibrationEvent;
import com.alnovel.android.smoothcam.gimbal.GimbalLink;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * J20 in the camera screen's calibration dialog: param 5 = 1, then progress pushes to success or
 * failure.
 */
@RunWith(RobolectricTestRunner.class)
public class GimbalCalibrationFragmentTest {

    private GimbalLink link;
    private AppCompatActivity host;
    private final List<Integer> steps = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        link = GimbalLink.install();
        link.connect();
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        host = controller.setup().get();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        link.close();
    }

    @Subscribe
    public void onCalibration(CalibrationEvent event) {
        steps.add(event.getStep());
    }

    private Dialog calibrate(int endStep) {
        steps.clear();
        DialogFragment fragment = GimbalCalibrationFragment.newInstance(0);
        fragment.show(host.getSupportFragmentManager(), "calibration");
        host.getSupportFragmentManager().executePendingTransactions();
        Dialog dialog = fragment.getDialog();
        waitFor(() -> steps.contains(endStep));
        return dialog;
    }

    @Test
    public void showsProgressToSuccessAndToFailure() {
        Dialog dialog = calibrate(3);
        assertTrue(steps.contains(2));
        assertEquals(100, ((ProgressBar) dialog.findViewById(R.id.pb_calibration)).getProgress());
        assertEquals("100%", ((TextView) dialog.findViewById(R.id.tv_progress)).getText().toString());
        assertFalse(dialog.isShowing());
        assertFalse(steps.contains(4));

        link.gimbal.calibrationFails = true;
        dialog = calibrate(4);
        assertFalse(dialog.isShowing());
        assertFalse(steps.contains(3));
    }
}
