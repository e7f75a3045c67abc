/*
 * Lets the user pick one video from a sticky-header grid and return its path. initViews builds the
 * ImageAdapter over videoPaths. onResume reloads the list from CameraConstants whenever it is
 * empty or the video count differs from the one last seen, and keeps the adapter in single-choice
 * mode. The confirm icon returns the adapter's selected path as the VideoPath extra.
 */
package com.alnovel.android.smoothcam.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.adapter.ImageAdapter;
import com.alnovel.android.smoothcam.config.CameraConstants;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import java.util.ArrayList;

public class VideoChooseActivity extends BaseActivity {
    private ArrayList<String> selectedPaths = new ArrayList<>();
    private ArrayList<String> videoPaths = new ArrayList();
    private boolean ready;
    private boolean selectable = true;
    private StickyGridHeadersGridView gridView;
    private ImageAdapter adapter;
    private  int  lastRevision;
    private RelativeLayout tipLayout;

    private void initViews() {
        ((ImageView)findViewById(R.id.image_back)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        ((ImageView)findViewById(R.id.iv_sure)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (adapter.getSelectedPath() != null) {
                    Intent intent = new Intent();
                    intent.putExtra("VideoPath", adapter.getSelectedPath());
                    // -1 is Activity.RESULT_OK. With nothing selected no result is set, so the
                    // caller receives the default RESULT_CANCELED.
                    setResult(-1, intent);
                }
                finish();
            }
        });
        ready = true;
        gridView = (StickyGridHeadersGridView)findViewById(R.id.grid_view_pic);
        adapter = new ImageAdapter(this, videoPaths);
        gridView.setAdapter(adapter);
        gridView.setAreHeadersSticky(false);
        tipLayout = findViewById(R.id.rl_tip);
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video_choose);
        initViews();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onResume() {
        super.onResume();
        // The tip layout is shown only when no video files are found.
        if (CameraConstants.loadVideoFiles().size() > 0){
            tipLayout.setVisibility(View.INVISIBLE);
        }else {
            tipLayout.setVisibility(View.VISIBLE);
        }
        // lastRevision starts at 0, so the first resume reloads. If there are no videos,
        // videoPaths stays empty and every resume reloads again. Example: 5 videos were seen
        // before and 6 are found now, so the list is rebuilt.
        if (videoPaths.size() == 0 || lastRevision != CameraConstants.countVideos() ){
            // The old list is cleared before the field is pointed at the freshly loaded one, and
            // the adapter is then given the new list through setImagePaths.
            videoPaths.clear();
            videoPaths = CameraConstants.loadVideoFiles();
            lastRevision = CameraConstants.countVideos();
            adapter.setImagePaths(videoPaths);
            adapter.setSelectedPaths(selectedPaths);
            adapter.setSelectMode(selectable);
            adapter.setSingleChoiceMode(true);
            adapter.notifyDataSetChanged();
        }

    }


}
