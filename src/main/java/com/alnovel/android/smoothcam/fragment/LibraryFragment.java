/*
 * Shows the media library as three swipeable pages, MediaFragment, PictureFragment and
 * VideoFragment, with a PagerSlidingTabStrip whose labels come from each page class's getTitle.
 * The pages live in the fragments list, and LibraryPagerAdapter returns them by position and names
 * them in the same order. An offscreen limit of 2 with three pages keeps every page alive while
 * any one is shown.
 */
package com.alnovel.android.smoothcam.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.fragment.media.MediaFragment;
import com.alnovel.android.smoothcam.fragment.media.PictureFragment;
import com.alnovel.android.smoothcam.fragment.media.VideoFragment;
import com.alnovel.android.smoothcam.function.publictool.Style;

import java.util.ArrayList;
import java.util.List;

public class LibraryFragment extends Fragment {
    List<Fragment> fragments = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_library, container, false);
        view.setBackgroundColor(Style.backgroundColor);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The order here must match getPageTitle: index 0 media, 1 picture, 2 video.
        fragments.add(new MediaFragment());
        fragments.add(new PictureFragment());
        fragments.add(new VideoFragment());

        // Child fragments are managed by getChildFragmentManager so they belong to this fragment;
        // titles are read with the application context.
        LibraryPagerAdapter mFragmentAdapter = new LibraryPagerAdapter(getActivity().getApplicationContext(), getChildFragmentManager());
        ViewPager mViewPager = (ViewPager) view.findViewById(R.id.view_pager_view_pager);
        mViewPager.setAdapter(mFragmentAdapter);
        mViewPager.setOffscreenPageLimit(2);
        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
        tabs.setViewPager(mViewPager);
    }


    private class LibraryPagerAdapter extends FragmentPagerAdapter {
        private final Context context;

        public LibraryPagerAdapter(Context context, FragmentManager fm) {
            super(fm);
            this.context = context;
        }

        @Override
        public int getCount() {
            // Fixed at 3, so only indexes 0 to 2 of fragments are ever asked for.
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return MediaFragment.getTitle(context);
                case 1:
                    return PictureFragment.getTitle(context);
                case 2:
                    return VideoFragment.getTitle(context);
                // Any other position falls back to the media title.
                default:
                    return MediaFragment.getTitle(context);
            }
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the stored instance for the position.
            return fragments.get(position);
        }
    }

}
