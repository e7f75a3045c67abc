package com.alnovel.android.smoothcam.activity;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J35, "follow system" (the stored choice on a new install): the first screen keeps the phone's language before applying the choice. */
@RunWith(RobolectricTestRunner.class)
public class FollowSystemLanguageTest {

    @Test
    @Config(qualifiers = "de-rDE")
    public void followSystemUsesThePhonesLanguage() {
        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        assertEquals("de", activity.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }
}
