/*
 * Wires the editor's text-overlay controls to VideoMainActivity's gifLayout: a SeekBar sets the
 * text alpha and a ColorSeekBar sets the text color. onActivityCreated finds the views in the
 * hosting activity, attaches both listeners, gives the RecyclerView a horizontal layout manager
 * and loads ten drawable ids into iconResIds.
 */
package com.alnovel.android.smoothcam.editor.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.activity.VideoMainActivity;
import com.alnovel.android.smoothcam.editor.view.ColorSeekBar;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is used to add the Text fragment and Text options to the video
 */
public class EditorTextFragment extends EditorBaseFragment {

    private VideoMainActivity activity;

    private RecyclerView recyclerView; // RecyclerView for the Text Styles
    private BaseQuickAdapter adapter;
    private List<Integer> iconResIds = new ArrayList<>(); // Contains the Resource IDs of all the Text Styles
    private LinearLayout seekBarLayout;
    private ColorSeekBar colorSeekBar;
    private TextView textView;
    private SeekBar seekBar;
    private int maxProgress = 100;

    /**
     * Adapter setup for the RecyclerView; no adapter is created yet
     */
    private void setupAdapter() {
    }

    /**
     * Loads all the Text Icons and adds them to the iconResIds List
     */
    private void loadIcons() {
        iconResIds.add(R.drawable.icon_text_xuanzhong);
        iconResIds.add(R.drawable.img_denied);
        iconResIds.add(R.drawable.img_meishi);
        iconResIds.add(R.drawable.img_mylove);
        iconResIds.add(R.drawable.img_the);
        iconResIds.add(R.drawable.img_time);
        iconResIds.add(R.drawable.img_xiatian);
        iconResIds.add(R.drawable.img_xihuan);
        iconResIds.add(R.drawable.img_xunzhao);
        iconResIds.add(R.drawable.img_zhoumo);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (VideoMainActivity) getActivity();

        recyclerView = findView(R.id.recycler_text);
        seekBarLayout = findView(R.id.ll_seekbar);
        colorSeekBar = findView(R.id.color_seekbar);

        textView = findView(R.id.tv_seekbar);
        seekBar = findView(R.id.seek_bar);
        // fromUser is not checked, so programmatic progress changes update the text alpha just as
        // drags do.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Integer math scales progress 0–100 onto 0–255 and truncates, e.g. progress 40
                // gives 40*255/100 = 102. The subtraction inverts it, so 153 is sent; progress 0
                // sends 255 and progress 100 sends 0, meaning a higher bar sends a lower alpha.
                int textAlpha = (int) (progress * 255 / 100);
                activity.gifLayout.setTextAlpha(255 - textAlpha);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        loadIcons();
        setupAdapter();
        recyclerView.setAdapter(adapter);
        colorSeekBar.setOnChooseListener(new ColorSeekBar.ChooseListener() {
            @Override
            public void onColorChosen(String color) {
                // Color.parseColor throws IllegalArgumentException for a string it cannot read, so
                // the chooser has to supply a form such as #RRGGBB.
                activity.gifLayout.setTextColor(Color.parseColor(color));
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_editor_text;
    }
}
