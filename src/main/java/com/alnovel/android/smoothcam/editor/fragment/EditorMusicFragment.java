/*
 * Lets the user pick background music for the video and set its volume, passing every choice on to
 * VideoMainActivity. onActivityCreated looks up the views in the hosting activity, wires the
 * checkbox and volume SeekBar, builds musicList and binds it in setupAdapter; the order matters
 * because each step reads fields the earlier ones set. In the list, position 0 opens
 * VideoMusicActivity to pick a file, position 1 calls releasePlayer, and each later row plays a
 * bundled raw track. musicId records the chosen raw track and decides which row is highlighted,
 * and a file picked through onActivityResult resets it to 0.
 */
package com.alnovel.android.smoothcam.editor.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.activity.VideoMainActivity;
import com.alnovel.android.smoothcam.activity.VideoMusicActivity;
import com.alnovel.android.smoothcam.editor.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import utils.video.media.VideoInfo;

/**
 * Fragment that is used to add Background Music
 */
public class EditorMusicFragment extends EditorBaseFragment {
    private VideoMainActivity activity;
    private SeekBar seekBar; // SeekBar for adjusting volume
    private TextView textView; // TextView that displays the volume
    private CheckBox checkBox; // Checkbox for switching the sound
    private RecyclerView recyclerView; // RecyclerView that holds all the Music options
    private BaseQuickAdapter adapter;
    private List<VideoInfo> musicList;
    private int volume = 100;
    /**
     * Raw resource id of the selected bundled track, or 0 when none is selected; 0 matches no
     * entry, since entries carry 1111 or an R.raw id.
     */
    private int musicId = 0;

    /**
     * This method sets up the adapter for the RecyclerView
     */
    private void setupAdapter() {
        adapter = new BaseQuickAdapter<VideoInfo, BaseViewHolder>(R.layout.item_music, musicList) {
            @Override
            protected void convert(final BaseViewHolder holder, final VideoInfo item) {
                int ColorInt;
                // A selected row shows the icon_music2 view and the highlight color, an unselected
                // row uses icon_music; both branches set both visibilities because a recycled
                // holder keeps the state of the row it last showed.
                if (musicId == item.resId) {
                    Glide.with(EditorMusicFragment.this.getActivity())
                            .load(item.iconResId)
                            .into((CircleImageView) holder.getView(R.id.icon_music2));
                    holder.getView(R.id.icon_music).setVisibility(View.GONE);
                    holder.getView(R.id.icon_music2).setVisibility(View.VISIBLE);
                    ColorInt = Color.parseColor("#02B9FF");
                } else {
                    Glide.with(EditorMusicFragment.this.getActivity())
                            .load(item.iconResId)
                            .into((CircleImageView) holder.getView(R.id.icon_music));
                    holder.getView(R.id.icon_music).setVisibility(View.VISIBLE);
                    holder.getView(R.id.icon_music2).setVisibility(View.GONE);
                    ColorInt = Color.WHITE;
                }
                holder.setTextColor(R.id.name, ColorInt);
                holder.setText(R.id.name, item.name);
                // The listener is attached only to icon_music, which is hidden on the selected
                // row, so the selected row's visible icon has no handler from this code.
                holder.getView(R.id.icon_music).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at tap time rather than captured at bind time, so
                        // it reflects where the row currently sits.
                        if (holder.getAdapterPosition() == 0) {
                            Intent intent = new Intent(EditorMusicFragment.this.getActivity(), VideoMusicActivity.class);
                            // Request code 0 is the value onActivityResult checks to pick up the
                            // chosen file.
                            EditorMusicFragment.this.startActivityForResult(intent, 0);
                        } else if (holder.getAdapterPosition() == 1) {
                            activity.releasePlayer();
                        } else {
                            // Positions 0 and 1 never reach here, so their shared id 1111 never
                            // becomes musicId. Setting musicId before notifyDataSetChanged moves
                            // the highlight to this row, and the volume is reapplied from the
                            // SeekBar so the new track plays at the shown level, e.g. progress 60
                            // gives 0.6f.
                            musicId = item.resId;
                            activity.setMusicResource(item.resId);
                            activity.setVideoVolume(seekBar.getProgress() / 100f);
                            textView.setText(String.valueOf(seekBar.getProgress()));
                            notifyDataSetChanged();
                        }
                    }
                });
            }
        };
        recyclerView.setAdapter(adapter);
    }

    /**
     * Loads all the Background Music into the list of Music
     */
    private void loadMusic() {
        // String resource ids of the music names
        int[] songIds = {
                R.string.video_music_1,
                R.string.video_music_2,
                R.string.video_music_3,
                R.string.video_music_4,
                R.string.video_music_5,
                R.string.video_music_6,
                R.string.video_music_7,
                R.string.video_music_8,
                R.string.video_music_9,
                R.string.video_music_10,
                R.string.video_music_11,
                R.string.video_music_12
        };

        // The first two entries use the id 1111 instead of a raw music resource
        musicList.add(new VideoInfo(1111, getActivity().getResources().getString(songIds[0]), R.drawable.add));
        // This method only appends, so musicList must already exist; onActivityCreated creates it
        // right before calling here.
        musicList.add(new VideoInfo(1111, getActivity().getResources().getString(songIds[1]), R.drawable.mp10));
        // From here each entry's first argument is a raw track id, which the click handler passes
        // to setMusicResource.
        musicList.add(new VideoInfo(R.raw.m1, getActivity().getResources().getString(songIds[2]), R.drawable.mp1));
        musicList.add(new VideoInfo(R.raw.m2, getActivity().getResources().getString(songIds[3]), R.drawable.mp2));
        musicList.add(new VideoInfo(R.raw.m3, getActivity().getResources().getString(songIds[4]), R.drawable.mp3));
        musicList.add(new VideoInfo(R.raw.m4, getActivity().getResources().getString(songIds[5]), R.drawable.mp4));
        musicList.add(new VideoInfo(R.raw.m5, getActivity().getResources().getString(songIds[6]), R.drawable.mp5));
        musicList.add(new VideoInfo(R.raw.m6, getActivity().getResources().getString(songIds[7]), R.drawable.mp6));
        musicList.add(new VideoInfo(R.raw.m7, getActivity().getResources().getString(songIds[8]), R.drawable.mp7));
        musicList.add(new VideoInfo(R.raw.m8, getActivity().getResources().getString(songIds[9]), R.drawable.mp8));
        musicList.add(new VideoInfo(R.raw.m9, getActivity().getResources().getString(songIds[10]), R.drawable.mp9));
    }

    /**
     * This method is called to add the appropriate listeners to the Checkbox and SeekBar
     */
    private void setupListeners() {
        // Forward the checkbox state to the activity
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // isChecked is passed straight through; this fragment keeps no copy of the sound
                // state.
                activity.setSoundEnabled(isChecked);
            }
        });
        // Setting the volume
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Dividing by 100f maps progress to a 0–1 volume, e.g. progress 35 gives 0.35f;
                // with int division every value below 100 would become 0.
                activity.setVideoVolume(progress / 100f);
                Log.i("volume", "volume" + progress / 100f);
                textView.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick returns without touching the music, and other request codes are ignored
        // here.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            String musicPath = data.getStringExtra("MusicPath");
            activity.setMusicPath(musicPath); // Sending the music path to VideoMainActivity
            activity.setVideoVolume(seekBar.getProgress() / 100f);
            // Resetting musicId to 0 removes the highlight from any bundled track, since the music
            // now comes from a file.
            musicId = 0;
            adapter.notifyDataSetChanged(); // Notifying the adapter that it was changed
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (VideoMainActivity) getActivity();
        // These lookups go through the hosting activity, which can find the fragment's views
        // because onCreateView has already run by this callback.
        recyclerView = findView(R.id.recycler_music);
        textView = findView(R.id.tv_seekbar);
        seekBar = findView(R.id.seek_bar);
        checkBox = findView(R.id.checkbox);
        // setupListeners reads checkBox, seekBar and textView, so it must follow the lookups
        // above.
        setupListeners();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        musicList = new ArrayList<>();
        loadMusic();
        // loadMusic adds rows without notifying any adapter, so it must run before setupAdapter
        // binds the list.
        setupAdapter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_editor_music;
    }
}
