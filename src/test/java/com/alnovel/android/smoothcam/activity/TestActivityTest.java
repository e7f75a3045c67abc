package com.alnovel.android.smoothcam.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.view.SearchViewAinam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** J42: TestActivity opens with its search view, which draws each state, and closes. */
@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {

    @Test
    public void searchViewOpensDrawsAndCloses() {
        ActivityController<TestActivity> controller = Robolectric.buildActivity(TestActivity.class).setup();
        TestActivity activity = controller.get();
        SearchViewAinam searchView = activity.findViewById(R.id.seart_ciew_animation);
        assertTrue(searchView == activity.searchView);
        assertEquals(View.VISIBLE, searchView.getVisibility());
        searchView.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        searchView.layout(0, 0, 400, 200);
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888));
        for (int state = 3; state >= 0; state--) {
            searchView.setProgress(state);
            searchView.startAnimation();
            searchView.draw(canvas);
        }
        controller.pause().stop().destroy();
        assertTrue(activity.isDestroyed());
    }
}
