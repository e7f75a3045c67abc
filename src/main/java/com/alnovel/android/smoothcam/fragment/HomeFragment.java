/*
 * Lists three fixed tutorial videos in a vertical RecyclerView through HomeAdapter, which gets the
 * list, the context and the home_fullscreen container. Each entry holds iframe HTML whose width is
 * the screen width in dp, together with a fixed upload date and length. onViewCreated fills the
 * list before it builds the adapter. A pull on the list goes to HomeRefreshListener, which calls
 * loadVideos() again.
 */
package com.alnovel.android.smoothcam.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.adapter.HomeAdapter;
import com.alnovel.android.smoothcam.bean.VideoInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import utils.sys.DensityUtil;
import utils.sys.ScreenUtil;

/**
 * The tutorial videos. recyclerView, swipeRefresh and container are package-private so
 * HomeRefreshListener can fill them in.
 */
@SuppressLint("WrongConstant")
public class HomeFragment extends Fragment {

    private View rootView;
    RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefresh;
    FrameLayout container;
    List<VideoInfo> videoList = new ArrayList<>();

    /**
     * 加载视频
     */
    final void loadVideos() {
        String url1;
        String url2;
        String url3;
        // A new list replaces the old one rather than clearing it, so an adapter built earlier
        // keeps the old list; callers must set a new adapter after this.
        videoList = new ArrayList<>();
        // Screen width in px is changed to dp and rounded up: 1080 px at density 3 gives 360, the
        // iframe width.
        double widthDp = Math.ceil(DensityUtil.px2dip(getContext(), ScreenUtil.getScreenWidth()));
        int iframeWidth = (int) widthDp;
        url1 = String.format(Locale.CHINA, "<iframe  src=\"http://player.youku.com/embed/XMjY5MzYyNjI5Mg\" width=\"%1$d\" height=\"210\" align=\"middle\" frameborder=0 allowfullscreen></iframe>", iframeWidth);
        url2 = String.format(Locale.CHINA, "<iframe  src=\"http://player.youku.com/embed/XMjY4ODE5NjE1Mg\" width=\"%1$d\" height=\"210\" align=\"middle\" frameborder=0 allowfullscreen></iframe>", iframeWidth);
        url3 = String.format(Locale.CHINA, "<iframe  src=\"http://player.youku.com/embed/XMjY5MTI2MzA2NA\" width=\"%1$d\" height=\"210\" align=\"middle\" frameborder=0 allowfullscreen></iframe>", iframeWidth);


        // One VideoInfo per entry, in this display order; the upload times and lengths are fixed
        // text, not read from the videos.
        VideoInfo info = new VideoInfo();
        info.setVideoUrl(url1);
        info.setUploadTime("28.02.2017");
        info.setVideoLength("01:41");
        videoList.add(info);

        info = new VideoInfo();
        info.setVideoUrl(url2);
        info.setUploadTime("26.03.2017");
        info.setVideoLength("01:08");
        videoList.add(info);

        info = new VideoInfo();
        info.setVideoUrl(url3);
        info.setUploadTime("12.04.2017");
        info.setVideoLength("01:25");
        videoList.add(info);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_normal, container, false);
        return rootView;
    }

    /**
     * Lists the tutorial videos; a pull on the list refreshes it through HomeRefreshListener.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.home_videos);
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.home_refresh);
        container = (FrameLayout) view.findViewById(R.id.home_fullscreen);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // loadVideos must run before the adapter is built, because it replaces videoList with the
        // filled list.
        loadVideos();
        recyclerView.setAdapter(new HomeAdapter(videoList, getContext(), container));
        HomeRefreshListener refreshListener = new HomeRefreshListener();
        // fragment is set before the listener is registered, so onRefresh always finds it.
        refreshListener.fragment = this;
        swipeRefresh.setOnRefreshListener(refreshListener);
    }
}
