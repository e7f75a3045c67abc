package com.alnovel.android.smoothcam.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alnovel.android.smoothcam.GlideApp;
import com.alnovel.android.smoothcam.R;
import com.github.chrisbanes.photoview.PhotoView;

/**
 * One page of PlaySlidePictureActivity: the photo at the given path, which can be zoomed.
 */
public class PictureSlideFragment extends Fragment {

    private String path;

    public static PictureSlideFragment newInstance(String path) {
        PictureSlideFragment fragment = new PictureSlideFragment();
        Bundle args = new Bundle();
        args.putString("path", path);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        path = getArguments().getString("path");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Same zoom levels and placeholder as the photo pages of PlayMediaActivity.
        PhotoView photoView = new PhotoView(getActivity());
        photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        photoView.setScaleLevels(1.0f, 3.0f, 10.0f);
        GlideApp.with(getActivity())
                .load(path)
                .placeholder(R.drawable.bg_media)
                .into(photoView);
        return photoView;
    }
}
