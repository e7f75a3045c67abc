/*
 * Shows three media fragments in a ViewPager with a PagerSlidingTabStrip and toggles a manager
 * mode from the title bar. The edit icon doubles as a back button: outside manager mode it closes
 * the activity, and inside it posts a delete request as MediaEvent(1). managerMode is flipped by
 * the toggle and reset by a MediaEvent of type 5, which also restores the back icon.
 */
package com.alnovel.android.smoothcam.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.databinding.ActivityMediaBinding;
import com.alnovel.android.smoothcam.event.MediaEvent;
import com.alnovel.android.smoothcam.fragment.media.MediaFragment;
import com.alnovel.android.smoothcam.fragment.media.PictureFragment;
import com.alnovel.android.smoothcam.fragment.media.VideoFragment;
import com.alnovel.android.smoothcam.protocol.Bangjudge;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MediaActivity extends BaseActivity {

    private TextView titleText;
    private ImageView editIcon;
    private TextView editText;
    /**
     * Filled in initViews in tab order; the adapter reads it by position.
     */
    List<Fragment> fragments = new ArrayList<>();
    private ActivityMediaBinding binding;
    private boolean managerMode;

    /**
     * 初始化界面视图。
     */
    private void initViews() {
        titleText = binding.tvTitle;
        editIcon = binding.ivDelete;
        editText = binding.tvManager;
        titleText.setText(R.string.moments);
        fragments.add(new MediaFragment());
        fragments.add(new PictureFragment());
        fragments.add(new VideoFragment());
        // The adapter keeps this activity as the context for resolving tab titles.
        LibraryPagerAdapter adapter = new LibraryPagerAdapter(this, getSupportFragmentManager());


        ViewPager pager = (ViewPager) findViewById(R.id.view_pager_view_pager);
        pager.setAdapter(adapter);
        // A limit of 2 keeps both neighbours of any page, so all three fragments stay alive.
        pager.setOffscreenPageLimit(2);

        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        // The strip is bound after the pager has its adapter, since it reads the page count and
        // titles from it.
        tabs.setViewPager(pager);
    }

    private class LibraryPagerAdapter extends FragmentPagerAdapter {
        private final Context context;

        public LibraryPagerAdapter(Context context, FragmentManager fm) {
            super(fm);
            this.context = context;
        }

        @Override
        public int getCount() {
            // Fixed at 3, matching the three fragments added in initViews.
            return 3;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);

        }

        @Override
        public CharSequence getPageTitle(int position) {

            // Position 0 shares the default branch, so any unexpected position gets the first
            // tab's title.
            switch (position) {
                case 0:
                default:
                    return MediaFragment.getTitle(context);
                case 1:
                    return PictureFragment.getTitle(context);
                case 2:
                    return VideoFragment.getTitle(context);
            }
        }
    }


    /**
     * 处理界面按钮的处理事件。
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_manager:
                // Leaving manager mode restores the back icon and posts MediaEvent(false);
                // entering swaps in the delete icon and posts MediaEvent(true).
                if (managerMode) {
                    editText.setText(R.string.manager);
                    editIcon.setImageResource(R.drawable.icon_tuku_fanhui);
                    managerMode = false;
                    EventBus.getDefault().post(new MediaEvent(false));
                } else {
                    editText.setText(R.string.cancel);
                    editIcon.setImageResource(R.drawable.icon_quedingshan);
                    managerMode = true;
                    EventBus.getDefault().post(new MediaEvent(true));
                }
                break;
            case R.id.iv_delete:
                // The same icon either requests deletion in manager mode or closes the screen
                // otherwise.
                if (managerMode) {

                    EventBus.getDefault().post(new MediaEvent(1));

                } else {
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Black status bar on API 21 and above; full screen is requested only when
        // Bangjudge.hasNotch reports no notch.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(Color.BLACK);
        }
        if (!Bangjudge.hasNotch(this)) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // requestWindowFeature must be called before the content view is set, which happens below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        EventBus.getDefault().register(this);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_media);
        binding.setActivity(this);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onManagerOpen(MediaEvent event) {
        // Types 13 and 17 switch the icon between its selected and plain delete images, and type 5
        // leaves manager mode without posting an event; other types are ignored.
        if (event.getType() == 13) {
            editIcon.setImageResource(R.drawable.icon_quedingshan_selelcted);
            Log.i("", "onManagerOpen: 点亮");
        } else if (event.getType() == 5) {
            editText.setText(R.string.manager);
            editIcon.setImageResource(R.drawable.icon_tuku_fanhui);
            managerMode = false;
        } else if (event.getType() == 17) {
            Log.i("", "onManagerOpen: 点暗");
            editIcon.setImageResource(R.drawable.icon_quedingshan);
        }
    }

}
