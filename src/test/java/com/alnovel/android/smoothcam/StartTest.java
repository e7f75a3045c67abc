package com.alnovel.android.smoothcam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The start command: runs the launcher activity the manifest declares and prints each screen it
 * reaches, on a first run (splash, the 3-page guide, PermissionActivity, MainActivity) and on a
 * second run (splash, MainActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> screens = new ArrayList<>();

    @Test
    public void firstRunThroughGuideAndPermissionsThenSecondRunStraightToMain() throws Exception {
        // A phone with Bluetooth LE, which the device tab needs.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        Activity welcome = launch();
        View guide = welcome.findViewById(R.id.welcome_picture_roll);
        render(welcome, 100);
        assertEquals(View.VISIBLE, guide.getVisibility());
        for (int page = 1; page <= 3; page++) {
            seen("WelcomeActivity: guide page " + page + "/3");
            if (page < 3) {
                swipe(guide, 0.9f, 0.1f);
                render(welcome, 100);
            }
        }
        tap(guide, 0.5f, 0.8f + 0.5f / 12 * guide.getWidth() / guide.getHeight());
        ShadowLooper.idleMainLooper();
        Activity permission = next(welcome);
        ShadowActivity.PermissionsRequest request = shadowOf(permission).getLastRequestedPermission();
        shadowOf(app).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        permission.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        assertFalse(next(permission).isFinishing());
        assertEquals(Arrays.asList("WelcomeActivity: splash", "WelcomeActivity: guide page 1/3",
                "WelcomeActivity: guide page 2/3", "WelcomeActivity: guide page 3/3",
                "PermissionActivity", "MainActivity"), screens);

        screens.clear();
        System.out.println("-- second run");
        welcome = launch();
        render(welcome, 3000);
        assertEquals(View.GONE, welcome.findViewById(R.id.welcome_picture_roll).getVisibility());
        assertFalse(next(welcome).isFinishing());
        assertEquals(Arrays.asList("WelcomeActivity: splash", "MainActivity"), screens);
    }

    /** Starts the activity that answers MAIN/LAUNCHER in the manifest. */
    private Activity launch() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        Class<? extends Activity> launcher = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
        seen(launcher.getSimpleName() + ": splash");
        return activity;
    }

    /** Opens the activity the given one started last, as the system would. */
    private Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<? extends Activity> target;
        try {
            target = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        Activity activity = Robolectric.buildActivity(target, intent).setup().get();
        ShadowLooper.idleMainLooper();
        seen(target.getSimpleName());
        return activity;
    }

    /** Draws the window frame by frame, as the display does, for at most the given time. */
    private static void render(Activity activity, long ms) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        for (long t = 0; t < ms && shadowOf(activity).peekNextStartedActivity() == null; t += 16) {
            activity.getWindow().getDecorView().draw(canvas);
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
    }

    private static void swipe(View view, float fromX, float toX) {
        long down = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        touch(view, down, MotionEvent.ACTION_DOWN, fromX * view.getWidth(), y);
        touch(view, down, MotionEvent.ACTION_MOVE, toX * view.getWidth(), y);
        touch(view, down, MotionEvent.ACTION_UP, toX * view.getWidth(), y);
    }

    private static void tap(View view, float x, float y) {
        long down = SystemClock.uptimeMillis();
        touch(view, down, MotionEvent.ACTION_DOWN, x * view.getWidth(), y * view.getHeight());
        touch(view, down, MotionEvent.ACTION_UP, x * view.getWidth(), y * view.getHeight());
    }

    private static void touch(View view, long down, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private void seen(String screen) {
        System.out.println("screen: " + screen);
        screens.add(screen);
    }
}
