package com.alnovel.android.smoothcam.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.function.publictool.Style;
import com.ixnono.magicfilter.encoder.video.TextureMovieEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

/** J1: the permission screen and the save folder the start resolves. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void permissionScreenStaysWhileOneIsRefused() {
        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(4, request.requestedPermissions.length);

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{0, PackageManager.PERMISSION_DENIED, 0, 0});
        assertFalse(activity.isFinishing());
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
        TextView tip = (TextView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(app.getString(R.string.request_audio_permission), tip.getText().toString());

        tip.performClick();
        request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.RECORD_AUDIO, request.requestedPermissions[0]);
        assertEquals(1, request.requestedPermissions.length);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0});
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sdFolderIsKeptOnlyWhileItsCacheFolderExists() {
        File sd = new File(app.getFilesDir(), "sdcard1");
        StorageManager storage = (StorageManager) app.getSystemService(Context.STORAGE_SERVICE);
        shadowOf(storage).addStorageVolume(volume("primary", Environment.getExternalStorageDirectory(), true));
        shadowOf(storage).addStorageVolume(volume("sd", sd, false));
        String sdFolder = WelcomeActivity.buildAppCachePath(sd.getPath(), app) + "Stabilizer";
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(WelcomeActivity.defaultFilePathKey, sdFolder).apply();

        Robolectric.buildActivity(WelcomeActivity.class).create();
        assertEquals(WelcomeActivity.stabilizerPath, TextureMovieEncoder.a);

        new File(WelcomeActivity.buildAppCachePath(sd.getPath(), app)).mkdirs();
        Robolectric.buildActivity(WelcomeActivity.class).create();
        assertEquals(sdFolder, TextureMovieEncoder.a);
    }

    @Test
    @Config(qualifiers = "w320dp-h800dp")
    public void gifSplashDrawsItsFramesCentredThenOpensTheGuide() {
        Style.styles style = Style.currentStyle;
        Style.currentStyle = Style.styles.NORMAL;
        try {
            WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
            View window = activity.getWindow().getDecorView();
            View gif = activity.findViewById(R.id.gifview);
            Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
            window.draw(new Canvas(screen));
            // A 9:16 frame centred in a taller view: its last rows are drawn too.
            int[] at = new int[2];
            gif.getLocationInWindow(at);
            int frameBottom = (gif.getHeight() + gif.getWidth() * 16 / 9) / 2;
            int pixel = screen.getPixel(at[0] + gif.getWidth() / 2, at[1] + frameBottom - 4);
            // the placeholder's light green, not the white behind it
            assertTrue(Integer.toHexString(pixel), Color.red(pixel) < 0xe0 && Color.green(pixel) > 0xd0);

            View guide = activity.findViewById(R.id.welcome_picture_roll);
            for (int frame = 0; frame < 500 && guide.getVisibility() != View.VISIBLE; frame++) {
                window.draw(new Canvas(screen));
                ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            }
            assertEquals(View.VISIBLE, guide.getVisibility());
        } finally {
            Style.currentStyle = style;
        }
    }

    private static StorageVolume volume(String id, File path, boolean primary) {
        return new StorageVolume(id, path, path, id, primary, !primary, false, false, false, 0,
                UserHandle.getUserHandleForUid(0), null, null, Environment.MEDIA_MOUNTED);
    }
}
