package com.alnovel.android.smoothcam.activity;

import static com.alnovel.android.smoothcam.activity.MediaFiles.time;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alnovel.android.smoothcam.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.Request;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * J25 and J26: the three pages of MediaActivity (all, photos, videos) over the save folder, the
 * viewers their cells open, and select-and-delete across the pages.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File oldPhoto;
    private File video;
    private File newPhoto;
    private ActivityController<MediaActivity> controller;
    private MediaActivity activity;

    @Before
    public void setUp() throws Exception {
        MediaFiles.useSaveFolder(folder.getRoot());
        oldPhoto = MediaFiles.photo(time(2024, 1, 1, 12, 0));
        video = MediaFiles.video(time(2024, 1, 2, 9, 0), 5000);
        newPhoto = MediaFiles.photo(time(2024, 1, 2, 10, 0));
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        Glide.tearDown();
    }

    private void open() {
        controller = Robolectric.buildActivity(MediaActivity.class).setup();
        activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private StickyGridHeadersGridView grid(int page) {
        ((ViewPager) activity.findViewById(R.id.view_pager_view_pager)).setCurrentItem(page);
        shadowOf(Looper.getMainLooper()).idle();
        return activity.fragments.get(page).getView().findViewById(R.id.grid_view_pic);
    }

    /** The page's cells in order: "# date" for a header, "Viewer file" for a tapped item. */
    private List<String> cells(int page) {
        StickyGridHeadersGridView grid = grid(page);
        ListAdapter cells = grid.getAdapter();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < cells.getCount(); i++) {
            if (cells.getItem(i) != null) {
                grid.performItemClick(null, i, cells.getItemId(i));
                Intent viewer = shadowOf(activity).getNextStartedActivity();
                shown.add(viewer.getComponent().getShortClassName().replace(".activity.", "")
                        + " " + new File(viewer.getStringExtra("path")).getName());
            } else if (cells.getView(i, null, grid).getTag() instanceof View) {
                // a header row's first cell holds the header view
                View header = (View) cells.getView(i, null, grid).getTag();
                shown.add("# " + ((TextView) header.findViewById(R.id.tv_time_header)).getText());
            }
        }
        return shown;
    }

    /** Taps the selection overlay of the page's item cell that shows the file. */
    private void select(int page, File file) {
        StickyGridHeadersGridView grid = grid(page);
        ListAdapter cells = grid.getAdapter();
        int index = 0;
        for (int i = 0; i < cells.getCount(); i++) {
            if (cells.getItem(i) != null) {
                grid.performItemClick(null, i, cells.getItemId(i));
                if (shadowOf(activity).getNextStartedActivity().getStringExtra("path").equals(file.getPath())) {
                    cells.getView(i, null, grid).findViewById(R.id.pic_item).performClick();
                    return;
                }
            }
        }
        throw new AssertionError("no cell for " + file);
    }

    /**
     * Waits, within a bound, until every thumbnail the page shows has loaded or failed to load (the
     * cell's Glide request has ended).
     */
    private void awaitThumbnails(int page) throws InterruptedException {
        StickyGridHeadersGridView grid = grid(page);
        MediaFiles.idleUntil(() -> {
            int ended = 0;
            for (int i = 0; i < grid.getChildCount(); i++) {
                View image = grid.getChildAt(i).findViewById(R.id.grid_imageview);
                Request load = image == null ? null : (Request) image.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
                if (load != null && load.isRunning()) {
                    return false;
                }
                ended += load == null ? 0 : 1;
            }
            return ended > 0;
        });
    }

    private String slide(File f) {
        return "PlaySlidePictureActivity " + f.getName();
    }

    @Test
    public void eachPageListsItsOwnNewestFirstUnderDatesAndOpensTheViewer() throws Exception {
        File oldVideo = MediaFiles.video(time(2024, 1, 1, 8, 0), 3000);
        open();
        List<String> all = cells(0);
        List<String> photos = cells(1);
        List<String> videos = cells(2);
        assertEquals(Arrays.asList("# 2024年01月02日", slide(newPhoto), "PlayVideoActivity " + video.getName(),
                "# 2024年01月01日", slide(oldPhoto), "PlayVideoActivity " + oldVideo.getName()), all);
        assertEquals(Arrays.asList("# 2024年01月02日", slide(newPhoto), "# 2024年01月01日", slide(oldPhoto)), photos);
        assertEquals(Arrays.asList("# 2024年01月02日", "PlayVideoActivity " + video.getName(),
                "# 2024年01月01日", "PlayVideoActivity " + oldVideo.getName()), videos);
        assertEquals(View.INVISIBLE, activity.fragments.get(2).getView().findViewById(R.id.rl_tip).getVisibility());
        // the thumbnails load on Glide's threads, the video's through its file descriptor
        for (int page = 0; page < 3; page++) {
            awaitThumbnails(page);
        }
    }

    @Test
    public void emptySaveFolderShowsTheTipOnEveryPage() {
        for (File f : folder.getRoot().listFiles()) {
            assertTrue(f.delete());
        }
        open();
        for (int page = 0; page < 3; page++) {
            assertTrue(cells(page).isEmpty());
            assertEquals(View.VISIBLE, activity.fragments.get(page).getView().findViewById(R.id.rl_tip).getVisibility());
        }
    }

    @Test
    public void selectTwoAndDeleteRemovesFilesAndCellsOnEveryPage() throws Exception {
        open();
        activity.findViewById(R.id.tv_manager).performClick();
        select(0, newPhoto);
        select(0, video);
        ImageView deleteIcon = activity.findViewById(R.id.iv_delete);
        assertEquals(R.drawable.icon_quedingshan_selelcted, shadowOf(deleteIcon.getDrawable()).getCreatedFromResId());

        deleteIcon.performClick();
        Dialog tip = ShadowDialog.getLatestDialog();
        Set<Thread> before = MediaFiles.threads();
        tip.findViewById(R.id.tv_confirm).performClick();
        MediaFiles.idleAfter(before);
        assertEquals(activity.getString(R.string.file_delete), ShadowToast.getTextOfLatestToast());

        assertFalse(newPhoto.exists());
        assertFalse(video.exists());
        assertTrue(oldPhoto.exists());
        assertEquals(Arrays.asList("# 2024年01月01日", slide(oldPhoto)), cells(0));
        assertEquals(Arrays.asList("# 2024年01月01日", slide(oldPhoto)), cells(1));
        assertTrue(cells(2).isEmpty());
        assertEquals(View.VISIBLE, activity.fragments.get(2).getView().findViewById(R.id.rl_tip).getVisibility());
        assertEquals(activity.getString(R.string.manager), ((TextView) activity.findViewById(R.id.tv_manager)).getText());
    }

    @Test
    public void cancellingTheDeleteTipDeletesNothingAndDropsTheSelection() {
        open();
        activity.findViewById(R.id.tv_manager).performClick();
        select(0, newPhoto);
        select(0, oldPhoto);
        activity.findViewById(R.id.iv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(newPhoto.exists() && oldPhoto.exists() && video.exists());
        assertEquals(5, cells(0).size());
        assertEquals(activity.getString(R.string.manager), ((TextView) activity.findViewById(R.id.tv_manager)).getText());
        // Out of manage mode the same icon closes the screen.
        activity.findViewById(R.id.iv_delete).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void inManageModeTapsSelectInsteadOfOpeningAndUnselectingAllDimsTheDeleteIcon() {
        open();
        activity.findViewById(R.id.tv_manager).performClick();
        StickyGridHeadersGridView photos = grid(1);
        photos.performItemClick(null, 3, 0);
        assertNull(shadowOf(activity).getNextStartedActivity());

        select(0, video);
        select(0, video);
        ImageView deleteIcon = activity.findViewById(R.id.iv_delete);
        assertEquals(R.drawable.icon_quedingshan, shadowOf(deleteIcon.getDrawable()).getCreatedFromResId());
        // With nothing selected the delete icon opens no tip.
        deleteIcon.performClick();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
