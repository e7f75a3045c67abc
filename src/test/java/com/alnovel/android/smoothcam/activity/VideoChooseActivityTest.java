package com.alnovel.android.smoothcam.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;

import com.alnovel.android.smoothcam.R;
import com.ixnono.magicfilter.encoder.video.TextureMovieEncoder;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** J32: the video picker lists the videos of the save folder and returns the one chosen. */
@RunWith(RobolectricTestRunner.class)
public class VideoChooseActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private VideoChooseActivity open(File saveDir) {
        TextureMovieEncoder.a = saveDir.getPath();
        VideoChooseActivity activity = Robolectric.buildActivity(VideoChooseActivity.class).setup().get();
        VideoMedia.settle();
        return activity;
    }

    @Test
    public void returnsTheChosenVideo() throws Exception {
        File saveDir = tmp.newFolder("save");
        VideoMedia.clip(saveDir, "20240101_120000_aaaaaaa.mp4", 1);
        File newer = VideoMedia.clip(saveDir, "20240102_120000_bbbbbbb.mp4", 1);
        assertTrue(new File(saveDir, "notes.txt").createNewFile());
        VideoChooseActivity activity = open(saveDir);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.rl_tip).getVisibility());

        GridView grid = activity.findViewById(R.id.grid_view_pic);
        View cell = null;
        for (int i = 0; i < grid.getChildCount() && cell == null; i++) {
            cell = grid.getChildAt(i).findViewById(R.id.pic_item); // the first video cell: the newest
        }
        cell.performClick();
        activity.findViewById(R.id.iv_sure).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(newer.getPath(), shadowOf(activity).getResultIntent().getStringExtra("VideoPath"));
    }

    @Test
    public void withoutVideosTheTipShowsAndNothingIsReturned() throws Exception {
        VideoChooseActivity activity = open(tmp.newFolder("empty"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_tip).getVisibility());
        activity.findViewById(R.id.iv_sure).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertNull(shadowOf(activity).getResultIntent());
    }
}
