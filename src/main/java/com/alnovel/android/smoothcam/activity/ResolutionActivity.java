/*
 * Lists the video sizes from CameraEngine.s() for the current camera and stores the chosen one in
 * default SharedPreferences, with a separate key for front and rear. onCreate first gets the
 * preferences and reads the saved size, then builds the list with the matching row highlighted.
 * Tapping a row saves it at once and sets result 1, so leaving by back or finish keeps the choice.
 * Sizes are stored as text of the form "NxM".
 */
package com.alnovel.android.smoothcam.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.adapter.ResolutionAdapter;
import com.alnovel.android.smoothcam.protocol.Bangjudge;
import com.ixnono.magicfilter.camera.CameraEngine;
import com.ixnono.magicfilter.utils.Size;

import java.util.List;

public class ResolutionActivity extends BaseActivity implements View.OnClickListener {
    private Size currentSize;
    private int selectedIndex;
    private ListView resolutionListView;
    private RelativeLayout backLayout;
    private TextView finishView;
    private ResolutionAdapter adapter;
    private String savedSizeText = "";
    private List<Size> sizes;
    private Size pendingSize;

    private TextView descView;

    private SharedPreferences prefs;

    private void initViews(){
        resolutionListView = (ListView) findViewById(R.id.lv_reso);
        adapter = new ResolutionAdapter(this);

        sizes = CameraEngine.s();
        // Marks the row equal to the saved size; if several match, the last wins, and with no
        // match selectedIndex stays 0.
        for (int i=0; i<sizes.size(); i++){
            if (sizes.get(i).equals(currentSize)){
                selectedIndex = i;
            }
        }
        adapter.setSelectedIndex(selectedIndex);

        resolutionListView.setAdapter(adapter);
        resolutionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                adapter.setSelectedIndex(i);
                adapter.notifyDataSetChanged();
                // Saves on every tap rather than on finish, so the last row tapped is what
                // persists.
                pendingSize = sizes.get(i);
                saveSelectedSize();

                setResult(1);
            }
        });

        descView = (TextView) findViewById(R.id.tv_desc);
        String reso_desc = getString(R.string.video_resolution);
        String front_desc = getString(isFrontCamera() ? R.string.Front : R.string.Rear);
        descView.setText(String.format("%s%s", front_desc, reso_desc));

        finishView = (TextView) findViewById(R.id.tv_finish);
        finishView.setOnClickListener(this);

        backLayout = (RelativeLayout) findViewById(R.id.rl_back);
        backLayout.setOnClickListener(this);
    }

    /**
     * Treats any nonzero CameraEngine.b as the front camera, which selects the preference key and
     * the label.
     */
    private boolean isFrontCamera(){
        return CameraEngine.b != 0;
    }

    /**
     * Reads the key for the current camera; if no value is stored, savedSizeText keeps its empty
     * initial value.
     */
    private Size loadSavedSize() {
        if (isFrontCamera()) {
            if (prefs.getString("front_video_size", null) != null) {
                savedSizeText = prefs.getString("front_video_size", null);
            }
        } else {
            if (prefs.getString("back_video_size", null) != null) {
                savedSizeText = prefs.getString("back_video_size", null);
            }
        }

        // Falls back to 1920x1080 when nothing was read, e.g. on first run.
        if (savedSizeText != null && savedSizeText.equals("")) {
            savedSizeText = "1920x1080";
        }
        // Splits on "x", so "1280x720" yields the integers 1280 and 720 passed to Size in that
        // order.
        String[] parts = savedSizeText.split("x");

        return new Size(Integer.valueOf(parts[0]), Integer.valueOf(parts[1]));
    }

    private void saveSelectedSize() {
        SharedPreferences.Editor editor = prefs.edit();
        // Writes pendingSize.b() then pendingSize.a() joined by "x", the same text shape
        // loadSavedSize parses.
        String new_size = pendingSize.b() + "x" + pendingSize.a();
        if (isFrontCamera()) {
            editor.putString("front_video_size", new_size);
        } else {
            editor.putString("back_video_size", new_size);
        }
        editor.apply();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(Color.BLACK);
        }
        if (!Bangjudge.hasNotch(this)) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(R.layout.activity_resolution);
        // prefs must be set before loadSavedSize runs, and currentSize before initViews compares
        // the list against it.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        currentSize = loadSavedSize();

        initViews();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_finish:
                // Returns to CameraActivity, and CLEAR_TOP removes the settings screens stacked
                // above it.
                Intent intent = new Intent(this, CameraActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;

        }
    }
}
