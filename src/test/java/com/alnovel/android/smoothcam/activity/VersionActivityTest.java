package com.alnovel.android.smoothcam.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.function.publictool.Style;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J34: the version screen, and the UA2 style's about screen. */
@RunWith(RobolectricTestRunner.class)
public class VersionActivityTest {

    private final Style.styles style = Style.currentStyle;

    @After
    public void restoreStyle() {
        Style.currentStyle = style;
    }

    @Test
    public void showsManifestVersionName() {
        VersionActivity screen = Robolectric.buildActivity(VersionActivity.class).setup().get();
        assertEquals("1.0", ((TextView) screen.findViewById(R.id.tv_version)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.about_bar).getVisibility());
        screen.findViewById(R.id.iv_back).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void ua2AboutBarOpensAboutScreen() {
        Style.currentStyle = Style.styles.UA2;
        VersionActivity screen = Robolectric.buildActivity(VersionActivity.class).setup().get();
        View aboutBar = screen.findViewById(R.id.about_bar);
        assertEquals(View.VISIBLE, aboutBar.getVisibility());
        aboutBar.performClick();
        assertTrue(screen.isFinishing());
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(BPIPLActivity.class.getName(), intent.getComponent().getClassName());
        BPIPLActivity about = Robolectric.buildActivity(BPIPLActivity.class, intent).setup().get();
        assertEquals("About NWIC", ((TextView) about.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(((TextView) about.findViewById(R.id.ua2_part2)).getText().length() > 0);
    }
}
