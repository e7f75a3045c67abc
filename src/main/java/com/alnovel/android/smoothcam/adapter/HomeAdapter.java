/*
 * Binds VideoInfo entries into feed rows, each with a WebView that renders the video's HTML, the
 * upload time, the length and an avatar loaded with Glide. On bind, contentLayout is set to the
 * row's content view and animateItem slides it in. A new MyWebChromeClient then captures that view
 * as the row to hide when its video goes fullscreen. Fullscreen moves the player's custom view
 * into the shared fullscreenContainer, and the single fullscreenView field allows only one
 * fullscreen view across all rows. Every configured WebView is recorded once in webViews.
 */
package com.alnovel.android.smoothcam.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.bean.VideoInfo;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("WrongConstant")
public class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.HomeViewHolder> {
    class HomeViewHolder extends RecyclerView.ViewHolder {

        ImageView avatarView;
        TextView timeView;
        TextView lengthView;
        WebView playerView;
        RelativeLayout contentView;

        HomeViewHolder(View view) {
            super(view);
            playerView = (WebView) view.findViewById(R.id.webview_player);
            contentView = (RelativeLayout) view.findViewById(R.id.main_content);
            avatarView = (ImageView) view.findViewById(R.id.iv_avator);
            timeView = (TextView) view.findViewById(R.id.tv_time);
            lengthView = (TextView) view.findViewById(R.id.tv_long);
        }
    }

    private FrameLayout fullscreenContainer;
    /**
     * Holds each distinct WebView passed to setupWebView, kept across rebinds.
     */
    private List<WebView> webViews;
    private List<VideoInfo> videos;
    private Context context;


    public HomeAdapter(List<VideoInfo> videos, Context context, FrameLayout fullscreenContainer) {
        this.videos = videos;
        this.context = context;
        this.fullscreenContainer = fullscreenContainer;
        webViews = new ArrayList<>();
    }


    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView(WebView webView, int position) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setLoadWithOverviewMode(true);
        webView.setWebChromeClient(new MyWebChromeClient());
        webView.setWebViewClient(new MyWebViewClient());
        // loadData treats the stored string as HTML markup in UTF-8, not as an address to fetch.
        webView.loadData(videos.get(position).getVideoUrl(), "text/html; charset=UTF-8", null);
        if (!webViews.contains(webView)) {
            webViews.add(webView);
        }

    }

    class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Links followed inside the player load in the same WebView.
            view.loadUrl(url);
            return true;
        }
    }

    class MyWebChromeClient extends WebChromeClient {
        /**
         * Passed as the orientation argument when the two-argument onShowCustomView delegates to
         * the three-argument one; it is not read anywhere else.
         */
        private int orientation = 1;
        private CustomViewCallback customViewCallback;
        /**
         * Captured at construction, so each client hides and restores the row that was being bound
         * when setupWebView created it.
         */
        private final RelativeLayout rowLayout = contentLayout;

        @Override
        public void onHideCustomView() {

            // The row is made visible again even when no fullscreen view exists.
            rowLayout.setVisibility(View.VISIBLE);
            if (fullscreenView == null) {
                return;
            }
            fullscreenView.setVisibility(View.GONE);
            fullscreenContainer.removeView(fullscreenView);
            fullscreenView = null;
            fullscreenContainer.setVisibility(View.GONE);
            // Exceptions from the player's callback are ignored, so the cleanup above still
            // stands.
            try {
                customViewCallback.onCustomViewHidden();
            } catch (Exception ignored) {

            }


        }

        @Override
        public void onShowCustomView(View view, int i, CustomViewCallback callback) {
            // A second fullscreen request is refused at once by reporting it as hidden.
            if (fullscreenView != null) {
                callback.onCustomViewHidden();
                return;
            }
            // getSdkVersion returns 0 when the SDK string cannot be parsed, and in that case the
            // view is not shown.
            if (getSdkVersion() >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                fullscreenContainer.addView(view);
                fullscreenView = view;
                customViewCallback = callback;
                rowLayout.setVisibility(View.INVISIBLE);
                fullscreenContainer.setVisibility(View.VISIBLE);
                fullscreenContainer.bringToFront();
            }
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            onShowCustomView(view, orientation, callback);
            super.onShowCustomView(view, callback);
        }
    }


    /**
     * Shared by every MyWebChromeClient; it is non-null while a video is fullscreen.
     */
    private View fullscreenView;

    private static int getSdkVersion() {
        int sdkVersion = 0;
        try {
            // Build.VERSION.SDK holds the API level as a string; a parse failure leaves sdkVersion
            // at 0.
            sdkVersion = Integer.valueOf(android.os.Build.VERSION.SDK);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return sdkVersion;
    }


    /**
     * Set when the first animation ends; from then on no row animates again, including rows never
     * shown.
     */
    private boolean animationFinished;
    private int lastAnimatedPosition = -1;
    private boolean staggerEnabled = true;

    /**
     * Slides and fades in the current content layout the first time a position is bound.
     */
    private void animateItem(int position) {
        if (animationFinished) {
            return;
        }

        // Only rows past the furthest animated position animate, so scrolling back does nothing.
        if (position <= lastAnimatedPosition) {
            return;
        }
        Log.d("HomeAdapter", "lastAnimatedPosition:" + lastAnimatedPosition);
        // Perform the animation
        lastAnimatedPosition = position;
        // instead of starting the animation immediately, we
        // determine when the animation for the holder should start
        // the period it takes to animate downwards means we have to
        // offset the start of second and consecutive cards:
        contentLayout.setTranslationY((position + 1) * 500);
        // For example, position 2 starts 1500 px down and fully transparent, waits 40 ms when
        // staggering is on, and settles over 1200 ms.
        contentLayout.setAlpha(0f);
        contentLayout.animate()
                .translationY(0f)
                .alpha(1f)
                .setStartDelay(staggerEnabled ? position * 20 : 0)
                .setInterpolator(new DecelerateInterpolator(.5f))
                .setDuration(1200)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        animationFinished = true;
                    }
                })
                .start();
    }

    private RelativeLayout contentLayout;

    @Override
    public int getItemCount() {
        return videos.size();
    }

    @Override
    public void onBindViewHolder(HomeViewHolder holder, int position) {

        // Must be set before animateItem and setupWebView, because both read this field.
        contentLayout = holder.contentView;
        animateItem(position);
        holder.timeView.setText(videos.get(position).getUploadTime());
        holder.lengthView.setText(videos.get(position).getVideoLength());
        setupWebView(holder.playerView, position);
        Glide.with(context).load(R.drawable.icon).into(holder.avatarView);
    }

    @Override
    public HomeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HomeViewHolder(LayoutInflater.from(context).inflate(R.layout.item_home, parent, false));
    }
}
