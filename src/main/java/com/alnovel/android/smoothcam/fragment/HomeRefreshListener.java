/*
 * Handles a pull on the home list: after 1800 ms it stops the spinner, then reloads the videos
 * when a network is available, or empties the list and shows a toast when not. Both paths then set
 * a new HomeAdapter over the fragment's current list.
 */
package com.alnovel.android.smoothcam.fragment;

import android.os.Handler;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.adapter.HomeAdapter;

import utils.network.NetWorkUtil;
import utils.sys.ToastUtil;

/**
 * HomeFragment sets fragment when it creates the listener, before onRefresh can run.
 */
class HomeRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    HomeFragment fragment;

    HomeRefreshListener() {
    }

    @Override
    public void onRefresh() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The spinner stops before the reload, so it also stops when no network is found.
                HomeRefreshListener.this.fragment.swipeRefresh.setRefreshing(false);
                if (NetWorkUtil.isNetworkAvailable(HomeRefreshListener.this.fragment.getContext())) {
                    HomeRefreshListener.this.fragment.loadVideos();
                } else {
                    HomeRefreshListener.this.fragment.videoList.clear();
                    HomeRefreshListener.this.fragment.recyclerView.removeAllViews();
                    ToastUtil.showToast(HomeRefreshListener.this.fragment.getContext(), R.string.network_tip);
                }
                // A new adapter is needed because loadVideos() puts a new list object in
                // videoList, which the old adapter does not see.
                HomeRefreshListener.this.fragment.recyclerView.setAdapter(new HomeAdapter(HomeRefreshListener.this.fragment.videoList, HomeRefreshListener.this.fragment.getContext(), HomeRefreshListener.this.fragment.container));
            }
        }, 1800);
    }
}
