package com.alnovel.android.smoothcam.view;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The KB search view's handler keeps redrawing only while the view is in state 3. */
@RunWith(RobolectricTestRunner.class)
public class SearchViewAinamKBTest {

    @Test
    public void redrawLoopRunsOnlyInState3() {
        SearchViewAinamKB view = new SearchViewAinamKB(RuntimeEnvironment.getApplication(), null);
        view.handler.sendEmptyMessage(0);
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertFalse(view.handler.hasMessages(0));

        view.state = 3;
        view.handler.sendEmptyMessage(0);
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertTrue(view.handler.hasMessages(0));
        view.state = 0;
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertFalse(view.handler.hasMessages(0));
    }
}
