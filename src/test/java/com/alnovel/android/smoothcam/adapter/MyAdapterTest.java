package com.alnovel.android.smoothcam.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.activity.MainActivity;
import com.alnovel.android.smoothcam.activity.WelcomeActivity;
import com.alnovel.android.smoothcam.function.publictool.Style;
import com.ixnono.magicfilter.encoder.video.TextureMovieEncoder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.security.Permission;
import java.util.concurrent.TimeUnit;

/** J36 and J37: the "my" tab's cache and save-folder rows. */
@RunWith(RobolectricTestRunner.class)
public class MyAdapterTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> controller;

    private final Style.styles style = Style.currentStyle;

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        Style.currentStyle = style;
    }

    /** Opens the "my" tab of the main screen, as after the start with the default folder. */
    private RecyclerView openMyTab() {
        TextureMovieEncoder.a = WelcomeActivity.stabilizerPath;
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().findViewById(R.id.id_indicator_four).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get().findViewById(R.id.rl_my);
    }

    private static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String value(View row) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) ((ViewGroup) row.findViewById(R.id.ll_my_item2)).getChildAt(0)).getText().toString();
    }

    @Test
    public void clearingTheCacheShowsItsSizeAndEmptiesIt() throws Exception {
        File cached = new File(app.getCacheDir(), "thumbs/a.jpg");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[3 * 1024]);
        }
        View row = row(openMyTab(), 2);
        assertEquals("3.00KB", value(row));

        row.findViewById(R.id.ll_my_item).performClick();
        assertFalse(cached.exists());
        assertTrue(app.getCacheDir().isDirectory());
        assertEquals("0B", value(row));
        assertEquals(app.getString(R.string.cache_clear), ShadowToast.getTextOfLatestToast());
    }

    /** The save-folder row is there in every style but KB. */
    @Test
    public void choosingTheCameraFolderStoresItRelaunchesAndTheStartResolvesIt() {
        Style.currentStyle = Style.styles.NORMAL;
        View row = row(openMyTab(), 3);
        row.findViewById(R.id.ll_my_item).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((RadioButton) dialog.findViewById(R.id.radio_default)).isChecked());
        assertEquals(View.GONE, dialog.findViewById(R.id.sd_linearlayout).getVisibility());

        dialog.findViewById(R.id.dialog_system_layout).performClick();
        dialog.findViewById(R.id.floder_choice_choose).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(MyAdapter.systemCameraPath, PreferenceManager.getDefaultSharedPreferences(app)
                .getString(WelcomeActivity.defaultFilePathKey, null));
        assertEquals(app.getString(R.string.system_camera), value(row));

        // 500 ms later the app starts anew from its launcher and its process ends.
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        String exit = null;
        try {
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        } catch (SecurityException e) {
            exit = e.getMessage();
        } finally {
            System.setSecurityManager(previous);
        }
        assertEquals("exit 0", exit);
        Intent relaunch = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), relaunch.getComponent().getClassName());
        assertTrue((relaunch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        Robolectric.buildActivity(WelcomeActivity.class, relaunch).create();
        assertEquals(WelcomeActivity.dcimCameraPath, TextureMovieEncoder.a);
    }
}
