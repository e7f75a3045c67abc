package com.alnovel.android.smoothcam.fragment;

import static com.alnovel.android.smoothcam.activity.MediaFiles.time;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.activity.MediaFiles;
import com.alnovel.android.smoothcam.activity.PlayVideoActivity;
import com.bumptech.glide.Glide;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import java.io.File;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** J25 in the library tab: LibraryFragment's tabs show the three pages, today's header, and a video opens its player. */
@RunWith(RobolectricTestRunner.class)
public class LibraryFragmentTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ActivityController<FragmentActivity> controller;

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        Glide.tearDown();
    }

    @Test
    public void tabsShowThePagesAndAVideoOpensItsPlayer() throws Exception {
        MediaFiles.useSaveFolder(folder.getRoot());
        MediaFiles.photo(time(2024, 2, 1, 9, 0));
        File video = MediaFiles.video(System.currentTimeMillis(), 2000);
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = controller.get();
        LibraryFragment library = new LibraryFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, library).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        ViewGroup tabs = (ViewGroup) ((ViewGroup) library.getView().findViewById(R.id.tabs)).getChildAt(0);
        assertEquals(3, tabs.getChildCount());
        assertEquals(activity.getString(R.string.library_media_title), ((TextView) tabs.getChildAt(0)).getText());
        assertEquals(activity.getString(R.string.library_pic_title), ((TextView) tabs.getChildAt(1)).getText());
        assertEquals(activity.getString(R.string.library_video_title), ((TextView) tabs.getChildAt(2)).getText());

        tabs.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ((ViewPager) library.getView().findViewById(R.id.view_pager_view_pager)).getCurrentItem());
        StickyGridHeadersGridView grid = library.fragments.get(2).getView().findViewById(R.id.grid_view_pic);
        ListAdapter cells = grid.getAdapter();
        // One header row of three cells, then the video.
        assertEquals(6, cells.getCount());
        assertNotNull(cells.getItem(3));
        // the video is today's
        TextView header = ((View) cells.getView(0, null, grid).getTag()).findViewById(R.id.tv_time_header);
        assertEquals(activity.getString(R.string.today), header.getText().toString());
        grid.performItemClick(null, 3, cells.getItemId(3));
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayVideoActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(video.getPath(), player.getStringExtra("path"));
    }
}
