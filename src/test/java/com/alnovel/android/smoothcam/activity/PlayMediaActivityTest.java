package com.alnovel.android.smoothcam.activity;

import static com.alnovel.android.smoothcam.activity.MediaFiles.time;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.alnovel.android.smoothcam.R;
import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;

import java.io.File;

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

/** J29: PlayMediaActivity pages over all media, shares, opens MediaInfoActivity and deletes. */
@RunWith(RobolectricTestRunner.class)
public class PlayMediaActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File photo;
    private File video;
    private ActivityController<PlayMediaActivity> controller;
    private PlayMediaActivity activity;
    private ViewPager pager;

    @Before
    public void setUp() throws Exception {
        MediaFiles.useSaveFolder(folder.getRoot());
        photo = MediaFiles.photo(time(2024, 7, 1, 10, 0));
        video = MediaFiles.video(time(2024, 7, 2, 10, 0), 4000);
        MediaFiles.acceptShares();
        controller = Robolectric.buildActivity(PlayMediaActivity.class).setup();
        activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        pager = activity.findViewById(R.id.vp_preview);
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        Glide.tearDown();
    }

    private Intent shared() {
        activity.findViewById(R.id.share_item).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void pagesSharesAndOpensMediaInfo() {
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.playButton.getVisibility());
        Intent sendVideo = shared();
        assertEquals("video/*", sendVideo.getType());
        Uri videoUri = sendVideo.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.alnovel.android.KBXS3.fileProvider", videoUri.getAuthority());
        assertTrue(videoUri.getPath().endsWith(video.getName()));

        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.playButton.getVisibility());
        boolean photoPage = false;
        for (int i = 0; i < pager.getChildCount(); i++) {
            photoPage |= pager.getChildAt(i) instanceof PhotoView;
        }
        assertTrue(photoPage);
        Intent sendPhoto = shared();
        assertEquals("image/*", sendPhoto.getType());
        assertTrue(((Uri) sendPhoto.getParcelableExtra(Intent.EXTRA_STREAM)).getPath().endsWith(photo.getName()));

        activity.findViewById(R.id.info_item).performClick();
        Intent info = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals(photo.getPath(), info.getStringExtra("path"));
        MediaInfoActivity infoActivity = Robolectric.buildActivity(MediaInfoActivity.class, info).setup().get();
        assertEquals(activity.getString(R.string.photo_info), ((TextView) infoActivity.findViewById(R.id.textView)).getText());
        assertTrue(MediaFiles.rows(infoActivity.findViewById(R.id.rv_info)).contains("Maker TestMaker"));
        infoActivity.findViewById(R.id.tv_cancel).performClick();
        assertTrue(infoActivity.isFinishing());
    }

    @Test
    public void deleteDropsThePageAndTheLastDeleteCloses() {
        activity.findViewById(R.id.delete_item).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(video.exists());
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals(View.GONE, activity.playButton.getVisibility());
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.delete_item).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(photo.exists());
        assertTrue(activity.isFinishing());
    }
}
