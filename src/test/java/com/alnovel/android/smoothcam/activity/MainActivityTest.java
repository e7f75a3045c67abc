package com.alnovel.android.smoothcam.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.event.ColorEvent;
import com.alnovel.android.smoothcam.event.MediaEvent;
import com.alnovel.android.smoothcam.function.publictool.Style;
import com.alnovel.android.smoothcam.services.DeviceManageService;
import com.ixnono.magicfilter.encoder.video.TextureMovieEncoder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** J2: the main shell, its service, tabs, manager buttons and back. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<MediaEvent> mediaEvents = new ArrayList<>();
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Subscribe
    public void onMedia(MediaEvent event) {
        mediaEvents.add(event);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /** MainActivity opens after WelcomeActivity, which has resolved the save folder, on a BLE phone. */
    private MainActivity start() {
        TextureMovieEncoder.a = app.getExternalFilesDir(null).getPath();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        EventBus.getDefault().register(this);
        return activity;
    }

    private String title() {
        return ((TextView) activity.findViewById(R.id.tv_title)).getText().toString();
    }

    private int page() {
        return ((ViewPager) activity.findViewById(R.id.view_container)).getCurrentItem();
    }

    @Test
    public void startsTheServiceAndSwitchesTabsWithTheirColours() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int myColour = Style.myStatusBarColor;
        Style.myStatusBarColor = 0xff123456;
        try {
            start();
            assertEquals(DeviceManageService.class.getName(),
                    shadowOf(activity).getNextStartedService().getComponent().getClassName());
            assertEquals(app.getString(R.string.device_connect), title());

            activity.findViewById(R.id.id_indicator_four).performClick();
            assertEquals(2, page());
            assertEquals(app.getString(R.string.my_center), title());
            assertEquals(0xff123456, activity.getWindow().getStatusBarColor());
            assertEquals(View.INVISIBLE, activity.findViewById(R.id.tv_manager).getVisibility());

            activity.findViewById(R.id.id_indicator_two).performClick();
            assertEquals(1, page());
            assertEquals(app.getString(R.string.moments), title());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_manager).getVisibility());

            activity.findViewById(R.id.id_indicator_one).performClick();
            assertEquals(0, page());
            assertEquals(app.getString(R.string.device_connect), title());
            assertEquals(Style.deviceStatusBarColor, activity.getWindow().getStatusBarColor());
        } finally {
            Style.myStatusBarColor = myColour;
        }
    }

    /** J6 from the start: the My tab's menu opens the factory screen in place of the list. */
    @Test
    public void myTabsMenuOpensAndClosesTheFactoryScreen() {
        start();
        activity.findViewById(R.id.id_indicator_four).performClick();
        shadowOf(activity).clickMenuItem(R.id.setting);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.findViewById(R.id.rl_recycle).getVisibility());
        assertTrue(activity.findViewById(R.id.button_connect_ble).isShown());
        shadowOf(activity).clickMenuItem(R.id.close);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_recycle).getVisibility());
        assertEquals(null, activity.findViewById(R.id.button_connect_ble));
    }

    @Test
    public void libraryTabStaysClosedWhileStorageIsRefused() {
        start();
        activity.findViewById(R.id.id_indicator_two).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(0, page());
        assertEquals(app.getString(R.string.request_storage_permission), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void colourEventLeavesZeroPartsAndLetsBackgroundsWin() {
        start();
        View toolbar = activity.findViewById(R.id.toolbar);
        View bottom = activity.findViewById(R.id.home_bottom_hurdle);
        EventBus.getDefault().post(new ColorEvent(0xff010203, 0xff112233, 0, 0, 0));
        assertEquals(0xff010203, activity.getWindow().getStatusBarColor());
        assertEquals(0xff112233, ((ColorDrawable) toolbar.getBackground()).getColor());
        Object bottomBefore = bottom.getBackground();

        EventBus.getDefault().post(new ColorEvent(0xff010203, 0xff445566, 0, R.drawable.icon_back, 0));
        assertFalse(toolbar.getBackground() instanceof ColorDrawable);
        assertTrue(bottom.getBackground() == bottomBefore);
    }

    @Test
    public void managerAndDeletePostMediaEvents() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        start();
        activity.findViewById(R.id.id_indicator_two).performClick();
        TextView manager = activity.findViewById(R.id.tv_manager);
        View delete = activity.findViewById(R.id.iv_delete);

        manager.performClick();
        assertTrue(mediaEvents.get(0).isEditMode());
        assertEquals(app.getString(R.string.cancel), manager.getText().toString());
        assertEquals(View.VISIBLE, delete.getVisibility());

        delete.performClick();
        assertEquals(1, mediaEvents.get(1).getType());

        manager.performClick();
        assertFalse(mediaEvents.get(2).isEditMode());
        assertEquals(app.getString(R.string.manager), manager.getText().toString());
        assertEquals(View.INVISIBLE, delete.getVisibility());

        // A library that ends its edits (type 5) resets the buttons, as a return to the screen does.
        manager.performClick();
        EventBus.getDefault().post(new MediaEvent(5));
        assertEquals(app.getString(R.string.manager), manager.getText().toString());
        assertEquals(View.INVISIBLE, delete.getVisibility());
    }

    @Test
    public void backAsksAndOnlyConfirmingStopsTheServiceAndFinishes() {
        ServiceController<DeviceManageService> service = Robolectric.buildService(DeviceManageService.class).create();
        start();

        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        assertFalse(shadowOf(service.get()).isStoppedBySelf());

        activity.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertTrue(activity.isFinishing());
        service.destroy();
    }
}
