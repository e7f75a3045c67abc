/*
 * Shows a horizontal row of filter presets and applies the one the user taps to the video.
 * onActivityCreated first fills the effects list through loadEffects, then finds the RecyclerView
 * in the hosting activity and calls setupAdapter, which binds that list. The selection lives only
 * in filterType: a row is drawn highlighted when its filter type equals it, and a tap updates it,
 * forwards the type to VideoMainActivity.applyFilter and redraws every row.
 */
package com.alnovel.android.smoothcam.editor.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.activity.VideoMainActivity;

import java.util.ArrayList;
import java.util.List;

import utils.video.gpufilter.helper.MagicFilterType;
import utils.video.media.VideoInfo;

/**
 * This is class is used to add Filter Effects to the video.
 */
public class EditorEffectsFragment extends EditorBaseFragment {

    private VideoMainActivity activity;

    private String selectedTag = null;
    private List<VideoInfo> effects = new ArrayList<>();
    private BaseQuickAdapter adapter;
    private MagicFilterType filterType; // Filter Type
    private RecyclerView recyclerView;

    /**
     * Sets up the Filter Style adapter
     */
    private void setupAdapter() {
        // Starting at NONE makes the first entry, whose type is NONE, the highlighted row before
        // any tap.
        filterType = MagicFilterType.NONE;
        adapter = new BaseQuickAdapter<VideoInfo, BaseViewHolder>(R.layout.item_effect, effects) {
            @Override
            protected void convert(final BaseViewHolder holder, final VideoInfo item) {
                int ColorInt;
                // At most one row matches at a time because the nine entries carry distinct filter
                // types.
                if (filterType == item.filterType) {
                    holder.getView(R.id.view_background).setVisibility(View.VISIBLE);
                    ColorInt = Color.parseColor("#02B9FF");
                } else {
                    holder.getView(R.id.view_background).setVisibility(View.GONE);
                    ColorInt = Color.WHITE;
                }
                holder.setTextColor(R.id.name, ColorInt);
                Glide.with(EditorEffectsFragment.this.getActivity())
                        .load(item.resId)
                        .into((ImageView) holder.getView(R.id.iv1));

                holder.setText(R.id.name, item.name);
                holder.getView(R.id.ll_main).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        filterType = item.filterType;
                        activity.applyFilter(item.filterType);
                        // Rebinding every row is what clears the old highlight; refreshing only
                        // the tapped row would leave the previous one highlighted too.
                        notifyDataSetChanged(); // Update the RecyclerView
                    }
                });
            }
        };
        // recyclerView must already be assigned, which onActivityCreated does before calling this
        // method.
        recyclerView.setAdapter(adapter);
    }

    /**
     * Loads all the Filter Styles
     */
    private void loadEffects() {
        // Clearing first keeps the list at nine entries if this method runs again on the same
        // fragment.
        effects.clear();
        MagicFilterType[] types = {
                MagicFilterType.NONE,
                MagicFilterType.ANTIQUE,
                MagicFilterType.COOL,
                MagicFilterType.BRANNAN,
                MagicFilterType.FREUD,
                MagicFilterType.HUDSON,
                MagicFilterType.INKWELL,
                MagicFilterType.N1977,
                MagicFilterType.NASHVILLE};

        // Only the first name comes from string resources while the rest are fixed labels; entry i
        // pairs with types[i], so list order follows the array order.
        effects.add(new VideoInfo(getActivity().getResources().getString(R.string.video_editor_null), R.drawable.ic_0, types[0]));
        effects.add(new VideoInfo("Ep1", R.drawable.ic_1, types[1]));
        effects.add(new VideoInfo("Ep2", R.drawable.ic_2, types[2]));
        effects.add(new VideoInfo("Ep3", R.drawable.ic_3, types[3]));
        effects.add(new VideoInfo("Ep4", R.drawable.gainimademingzi, types[4]));
        effects.add(new VideoInfo("Ep5", R.drawable.ic_6, types[5]));
        effects.add(new VideoInfo("Ep6", R.drawable.ic_7, types[6]));
        effects.add(new VideoInfo("Ep7", R.drawable.ic_8, types[7]));
        effects.add(new VideoInfo("Ep8", R.drawable.ic_9, types[8]));


    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadEffects();
        // Assigning activity after loadEffects works because loadEffects calls getActivity()
        // itself, and the click listener reads activity only later, on a tap.
        activity = (VideoMainActivity) getActivity();

        recyclerView = findView(R.id.recycler_effects);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        setupAdapter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_editor_effects;
    }


}
