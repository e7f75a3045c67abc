/*
 * Shows picture files in a fragment-based pager. It opens at the page whose path matches the
 * "path" intent extra and offers share, delete, info and back actions. onCreate sets up the window
 * before super.onCreate, inflates the layout, then builds the pager in loadMediaList and wires the
 * buttons in initViews. Share, delete and info each find their file through
 * viewPager.getCurrentItem() in mediaPaths rather than through a tracked field, and deleting
 * closes the activity instead of updating the pager.
 */
package com.alnovel.android.smoothcam.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.adapter.MediaInfoAdapter;
import com.alnovel.android.smoothcam.config.CameraConstants;
import com.alnovel.android.smoothcam.fragment.PictureSlideFragment;
import com.alnovel.android.smoothcam.protocol.Bangjudge;

import java.io.File;
import java.util.List;

import utils.io.MediaScanner;
import utils.sys.ScreenUtil;

/**
 * 滑动图片查看页面
 */
public class PlaySlidePictureActivity extends BaseActivity implements View.OnClickListener {
    private ViewPager viewPager;
    private ImageView infoItem;
    private ImageView shareItem;
    private ImageView deleteItem;
    private ImageView backItem;
    /**
     * Only chooses the opening page; later actions use the pager's current item instead.
     */
    private String currentPath;
    private LinearLayout settingLayout;
    private LinearLayout backLayout;
    /**
     * Filled once by loadMediaList and not changed afterwards in this class, so the adapter and
     * the actions index the same list.
     */
    private List<String> mediaPaths;

    /**
     * 读取文件的MIME类型，读取失败时返回text/plain
     */
    public static String getMimeType(String path) {
        // Returns the metadata read for a fixed key, which can be null when the file has none; a
        // null path or a RuntimeException while reading yields text/plain instead.
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        String mimeType = "text/plain";
        if (path != null) {
            try {
                mediaMetadataRetriever.setDataSource(path);
                return mediaMetadataRetriever.extractMetadata(12);
            } catch (RuntimeException e) {
            } finally {
                releaseRetriever(mediaMetadataRetriever);
            }
        }
        releaseRetriever(mediaMetadataRetriever);
        return mimeType;
    }

    /**
     * Ignores any exception from release, so cleanup never breaks the caller.
     */
    private static void releaseRetriever(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (Exception e) {
        }
    }

    private void loadMediaList() {
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            // Read with an empty-string default; without extras currentPath stays null, and equals
            // then matches no path.
            currentPath = intent.getExtras().getString("path", "");
        }
        mediaPaths = CameraConstants.loadPictureFiles();
        // Linear search for the extra's index. If nothing matches, i takes i2, which stays 0, so
        // the pager opens at the first page; paths a, b, c with extra b open page 1.
        int i = 0;
        int i2 = 0;
        while (true) {
            if (i >= mediaPaths.size()) {
                i = i2;
                break;
            } else if (mediaPaths.get(i).equals(currentPath)) {
                break;
            } else {
                i++;
            }
        }
        viewPager = findViewById(R.id.viewpager);
        // The adapter is set before setCurrentItem, so the index refers to existing pages.
        viewPager.setAdapter(new PictureSlidePagerAdapter(getSupportFragmentManager()));
        viewPager.setCurrentItem(i);
    }

    private void initViews() {
        shareItem = findViewById(R.id.share_item);
        shareItem.setOnClickListener(this);
        deleteItem = findViewById(R.id.delete_item);
        deleteItem.setOnClickListener(this);
        infoItem = findViewById(R.id.info_item);
        infoItem.setOnClickListener(this);
        backItem = findViewById(R.id.iv_back);
        backItem.setOnClickListener(this);
        settingLayout = findViewById(R.id.ll_setting);
        backLayout = findViewById(R.id.ll_back);
    }

    private void shareMedia() {
        // The MIME type becomes the share type, so a file whose metadata can't be read is offered
        // as text/plain.
        String mimeType = getMimeType(mediaPaths.get(viewPager.getCurrentItem()));
        Intent intent = new Intent(Intent.ACTION_SEND);
        File file = new File(mediaPaths.get(viewPager.getCurrentItem()));
        // A file that no longer exists makes sharing do nothing.
        if (file.exists()) {
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setType(mimeType);
            Intent chooser = Intent.createChooser(intent, "novacam");
            // The chooser only launches when some activity resolves the send intent.
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(chooser);
            }
        }
    }

    /**
     * 弹出当前文件的信息对话框
     */
    private void showInfoDialog() {
        View infoView = getLayoutInflater().inflate(R.layout.activity_media_info, null);
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setView(infoView);
        dialog.show();
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.dialogWindowAnim);
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Zero dim amount leaves the screen behind the dialog undimmed.
        attributes.dimAmount = 0.0f;
        int screenHeight = ScreenUtil.getScreenHeight();
        int screenWidth = ScreenUtil.getScreenWidth();
        // 对话框边长取屏幕较短边的3/4
        if (screenHeight > screenWidth) {
            // In portrait the width is the shorter side, so a 1080-wide screen gives an 810 by 810
            // dialog.
            int size = (screenWidth * 3) / 4;
            attributes.height = size;
            attributes.width = size;
        } else {
            int size = (screenHeight * 3) / 4;
            attributes.height = size;
            attributes.width = size;
        }
        window.setAttributes(attributes);
        window.setAttributes(attributes);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        RecyclerView recyclerView = (RecyclerView) infoView.findViewById(R.id.rv_info);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // MediaInfoAdapter is given the current page's path and supplies the rows of the info
        // list.
        recyclerView.setAdapter(new MediaInfoAdapter(this, mediaPaths.get(viewPager.getCurrentItem())));
        recyclerView.setNestedScrollingEnabled(false);
        ((TextView) infoView.findViewById(R.id.textView)).setText(mediaPaths.get(viewPager.getCurrentItem()).toLowerCase().endsWith("jpg") ? R.string.photo_info : R.string.video_info);
        ((TextView) infoView.findViewById(R.id.tv_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cancel text only dismisses the dialog.
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.delete_item) {
            new AlertDialog.Builder(this).setMessage(R.string.delete_this_photo).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Deletes only if the file still exists and finishes in either case, so the
                    // pager never has to drop a page.
                    if (new File(mediaPaths.get(viewPager.getCurrentItem())).exists()) {
                        MediaScanner.getInstance(PlaySlidePictureActivity.this).delete(mediaPaths.get(viewPager.getCurrentItem()));
                        Toast.makeText(PlaySlidePictureActivity.this, R.string.delete_success, Toast.LENGTH_SHORT).show();
                    }
                    finish();
                }
            }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                }
            }).show();
        } else if (id == R.id.info_item) {
            showInfoDialog();
        } else if (id == R.id.share_item) {
            shareMedia();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // These window changes are made before super.onCreate and setContentView.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(Color.BLACK);
        }
        // Window flags of 1024 are applied only when Bangjudge.hasNotch returns false.
        if (!Bangjudge.hasNotch(this)) {
            getWindow().setFlags(1024, 1024);
        }
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // This transparent status color replaces the black one set above on the same versions.
            window.setStatusBarColor(0);
            window.setNavigationBarColor(0);
        }
        super.onCreate(bundle);
        setContentView(R.layout.activity_play_slide_pic);
        // loadMediaList finds and fills the pager itself, and initViews only wires the buttons, so
        // neither step depends on fields set by the other.
        loadMediaList();
        initViews();
    }

    /**
     * FragmentStatePagerAdapter keeps only fragments near the current page alive and saves the
     * state of the rest, so long lists don't hold every picture at once.
     */
    private class PictureSlidePagerAdapter extends FragmentStatePagerAdapter {
        public PictureSlidePagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int i) {
            // Each page is a fresh PictureSlideFragment built from the path at that index.
            return PictureSlideFragment.newInstance(mediaPaths.get(i));
        }

        @Override
        public int getCount() {
            return mediaPaths.size();
        }
    }
}
