/*
 * Lists details for one media file given as the "path" intent extra, titled as photo or video
 * info, with a cancel button that closes the screen.
 */
package com.alnovel.android.smoothcam.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.adapter.MediaInfoAdapter;

public class MediaInfoActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private TextView infoTitle;
    /**
     * Requires the "path" extra: it is handed to MediaInfoAdapter and lowercased for the title
     * test, so a missing extra throws here.
     */
    private void initViews() {
        recyclerView = findViewById(R.id.rv_info);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // A "jpg" ending in any case selects the photo title. Any other path gets the video title.
        String path = getIntent().getStringExtra("path");
        recyclerView.setAdapter(new MediaInfoAdapter(this, path));
        infoTitle = findViewById(R.id.textView);
        if (path.toLowerCase().endsWith("jpg")) {
            infoTitle.setText(R.string.photo_info);
        } else {
            infoTitle.setText(R.string.video_info);
        }
        findViewById(R.id.tv_cancel).setOnClickListener(v -> finish());

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_info);
        initViews();
    }
}
