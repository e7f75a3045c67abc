package com.alnovel.android.smoothcam.activity;

import static com.alnovel.android.smoothcam.activity.MediaFiles.time;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alnovel.android.smoothcam.R;
import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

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

/** J27: the photo viewer pages through the photos, shares, shows EXIF rows and deletes. */
@RunWith(RobolectricTestRunner.class)
public class PlaySlidePictureActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File oldest;
    private File middle;
    private File newest;
    private ActivityController<PlaySlidePictureActivity> controller;
    private PlaySlidePictureActivity activity;
    private ViewPager pager;

    @Before
    public void setUp() throws Exception {
        MediaFiles.useSaveFolder(folder.getRoot());
        oldest = MediaFiles.photo(time(2024, 3, 1, 8, 0));
        middle = MediaFiles.photo(time(2024, 3, 2, 8, 0));
        newest = MediaFiles.photo(time(2024, 3, 3, 8, 0));
        MediaFiles.video(time(2024, 3, 4, 8, 0), 3000);
        MediaFiles.acceptShares();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        Glide.tearDown();
    }

    private void open(String path) {
        controller = Robolectric.buildActivity(PlaySlidePictureActivity.class,
                new Intent().putExtra("path", path)).setup();
        activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        pager = activity.findViewById(R.id.viewpager);
    }

    private File shared() {
        activity.findViewById(R.id.share_item).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
    }

    @Test
    public void pagesSharesShowsExifRowsAndDeletes() {
        open(middle.getPath());
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals(middle, shared());

        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(oldest, shared());
        boolean shownAsPhoto = false;
        for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
            shownAsPhoto |= page.getUserVisibleHint() && page.getView() instanceof PhotoView;
        }
        assertTrue(shownAsPhoto);

        activity.findViewById(R.id.info_item).performClick();
        Dialog info = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.photo_info), ((TextView) info.findViewById(R.id.textView)).getText());
        List<String> rows = MediaFiles.rows(info.findViewById(R.id.rv_info));
        assertEquals("File name " + oldest.getName(), rows.get(0));
        assertTrue(rows.toString(), rows.contains("Maker TestMaker") && rows.contains("Model TestModel"));
        info.findViewById(R.id.tv_cancel).performClick();

        activity.findViewById(R.id.delete_item).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(oldest.exists());
        assertTrue(middle.exists() && newest.exists());
        assertEquals(activity.getString(R.string.delete_success), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unknownPathOpensTheNewestAndCancelKeepsTheFile() {
        open(new File(folder.getRoot(), "gone.jpg").getPath());
        assertEquals(0, pager.getCurrentItem());
        assertEquals(newest, shared());

        activity.findViewById(R.id.delete_item).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(newest.exists());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aPhotoWithoutExifTakesTheDateOfItsNameAndThePhonesMaker() throws Exception {
        File plain = new File(folder.getRoot(), middle.getName().replace("0302", "0305"));
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "jpg", plain);
        open(plain.getPath());
        activity.findViewById(R.id.info_item).performClick();
        List<String> rows = MediaFiles.rows(ShadowDialog.getLatestDialog().findViewById(R.id.rv_info));
        assertTrue(rows.toString(), rows.contains("Time 20240305")
                && rows.contains("Maker " + Build.MANUFACTURER) && rows.contains("Model " + Build.MODEL));
    }
}
