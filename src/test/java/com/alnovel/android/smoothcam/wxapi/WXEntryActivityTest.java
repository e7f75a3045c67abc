package com.alnovel.android.smoothcam.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** J41: the WeChat callback screen. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    private static WXEntryActivity request(int command, String extInfo) {
        Intent intent = new Intent().putExtra("wx_command", command);
        if (extInfo != null) {
            intent.putExtra("wx_ext_info", extInfo);
        }
        ActivityController<WXEntryActivity> controller = Robolectric.buildActivity(WXEntryActivity.class, intent);
        return controller.create().get();
    }

    @Test
    public void requestWithMessageStartsLauncher() {
        WXEntryActivity screen = request(3, null);
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.alnovel.android.smoothcam.activity.WelcomeActivity", started.getComponent().getClassName());
        assertTrue(started.hasCategory(Intent.CATEGORY_LAUNCHER));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void shownAppMessageToastsItsExtInfoOnly() {
        WXEntryActivity screen = request(4, "from WeChat");
        assertEquals("from WeChat", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
        ShadowToast.reset();
        request(4, null);
        assertEquals(0, ShadowToast.shownToastCount());
    }
}
