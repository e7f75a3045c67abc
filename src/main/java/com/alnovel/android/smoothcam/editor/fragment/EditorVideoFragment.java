/*
 * Shows the host activity's clips as a horizontal strip that can be reordered by dragging, and
 * keeps the host's current clip, activity.videoInfo, in step with taps, drags, removals and
 * results from two other screens. The adapter is given the host's own videoInfos list, so edits
 * here or in the host appear only after a notify call. A tap on the editor label sends the current
 * clip's path to VideoEditorActivity, and the last row's right button opens VideoChooseActivity.
 * onActivityResult takes back either answer: it swaps the edited clip in place or asks the host to
 * add the chosen one. onActivityCreated must run first, because it sets activity and recyclerView,
 * which initRecyclerView needs.
 */
package com.alnovel.android.smoothcam.editor.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.chad.library.adapter.base.listener.OnItemDragListener;
import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.activity.VideoChooseActivity;
import com.alnovel.android.smoothcam.activity.VideoEditorActivity;
import com.alnovel.android.smoothcam.activity.VideoMainActivity;
import com.alnovel.android.smoothcam.editor.utils.VideoUtils;

import java.util.ArrayList;
import java.util.List;

import utils.video.media.VideoInfo;

public class EditorVideoFragment extends EditorBaseFragment {
    /**
     * The host, cast in onActivityCreated. Its videoInfos, videoInfo and tempPath fields are read
     * and written here.
     */
    private VideoMainActivity activity;
    private RecyclerView recyclerView;
    private BaseItemDraggableAdapter adapter;
    /**
     * onActivityResult tells the chooser's answer from the editor's by these two codes. Any other
     * code returns early, except that the final notify still runs for the chooser.
     */
    private int chooseVideoRequestCode = 1;
    private int editVideoRequestCode = 2;
    private TextView editorText;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_editor_video;
    }

    /**
     * Builds the adapter and the tap and drag listeners, then attaches them to recyclerView. It
     * needs activity and recyclerView already set.
     */
    private void initRecyclerView()   {
        adapter = new BaseItemDraggableAdapter<VideoInfo, BaseViewHolder>(R.layout.item_editor_video, activity.videoInfos) {
            @Override
            protected void convert(BaseViewHolder helper, VideoInfo item) {
                //设置序号
                helper.setText(R.id.tv_number, helper.getAdapterPosition() +1 +"");
                //设置缩略图
                Glide.with(getActivity())
                        .load(item.path)
                        .into((ImageView) helper.getView(R.id.iv_cover));

                //判断是否选中
                if (item.uuid == activity.videoInfo.uuid)
                    helper.setVisible(R.id.view_background,true);
                else    helper.setVisible(R.id.view_background,false);

                //设置按钮
                helper.setBackgroundRes(R.id.iv_right, helper.getAdapterPosition() == activity.videoInfos.size()-1 ? R.drawable.icon_tianjiashipin : R.drawable.icon_zhuangchang);
                // Only the last row's right button opens the chooser; on other rows a click does
                // nothing. With three clips, only position 2 responds.
                helper.getView(R.id.iv_right).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time, not at bind time, so it stays
                        // correct after rows are dragged.
                        if (helper.getAdapterPosition() == activity.videoInfos.size()-1)   {
                            Intent intent = new Intent(activity, VideoChooseActivity.class);
                            startActivityForResult(intent, chooseVideoRequestCode);
                        }
                    }
                });

                helper.getView(R.id.iv_top).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removing the only clip would empty the list, so this asks whether to
                        // leave the screen instead.
                        if(activity.videoInfos.size()==1) showBackDialog();
                        else {
                            notifyItemRemoved(helper.getAdapterPosition());
                            activity.videoInfos.remove(item);
                            // The export and the editor use the current clip, so a removed one
                            // hands that role on.
                            if (item == activity.videoInfo) activity.videoInfo = activity.videoInfos.get(0);
                            List<String> strings = new ArrayList<>();
                            for (VideoInfo info : activity.videoInfos) {
                                strings.add(info.path);
                            }
                            activity.refreshVideoList();
                            // A full rebind renumbers the remaining rows and moves the add icon to
                            // the new last row. notifyItemRemoved alone would not rebind those
                            // rows.
                            notifyDataSetChanged();
                        }
                    }
                });
            }
        };

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        //设置为水平
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // A tap makes that clip current, and the full rebind moves the highlight to its row.
        BaseQuickAdapter.OnItemClickListener listener = new BaseQuickAdapter.OnItemClickListener()   {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                activity.videoInfo = activity.videoInfos.get(position);
                EditorVideoFragment.this.adapter.notifyDataSetChanged();
            }
        };

        OnItemDragListener listener1 = new OnItemDragListener() {
            @Override
            public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {
                List<String> strings = new ArrayList<>();
                for (VideoInfo info : activity.videoInfos) {
                    strings.add(info.path);
                }
            }

            @Override
            public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {

            }

            @Override
            public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {
                // After the drop, whichever clip now sits at the drop position becomes the current
                // one, and the host is told the new order. The refresh waits for the drop because
                // it rebinds the rows, which would end the drag.
                activity.videoInfo = activity.videoInfos.get(pos);
                activity.refreshVideoList();
                EditorVideoFragment.this.adapter.notifyDataSetChanged();
            }
        };

        // ItemTouchHelper runs the drag gesture through the library's callback. enableDragItem
        // links it to the adapter, and setToggleDragOnLongPress(true) makes a long press start a
        // drag.
        ItemDragAndSwipeCallback callback = new ItemDragAndSwipeCallback(adapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        adapter.enableDragItem(itemTouchHelper);
        adapter.setOnItemClickListener(listener);
        adapter.setOnItemDragListener(listener1);
        adapter.setToggleDragOnLongPress(true);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Confirming finishes the host activity. The negative button has no listener, so it only
     * closes the dialog.
     */
    private void showBackDialog()   {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.video_editor_back);
        builder.setPositiveButton(R.string.video_editor_sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                activity.finish();
            }
        });
        builder.setNegativeButton(R.string.video_editor_quxiao, null);
        builder.show();
    }

    /**
     * An editor result rebuilds the list with the edited clip at its old position. For example,
     * clips A, B, C with B current become A, B', C, with B' current.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == chooseVideoRequestCode)  {
            if (resultCode != Activity.RESULT_OK)   return;

            // The chooser returns its file in the "VideoPath" extra; the host's addVideo takes it
            // from there.
            activity.addVideo(data.getStringExtra("VideoPath"));
        }   else {
            if (requestCode != editVideoRequestCode || resultCode != Activity.RESULT_OK)   return;

            List<VideoInfo> videoLists = new ArrayList<>();
            for (VideoInfo info : activity.videoInfos) {
                // After the swap, activity.videoInfo holds a fresh random uuid, so no later item
                // matches and only one clip is replaced.
                if (info.uuid == activity.videoInfo.uuid)   {
                    // The edited file's path is also kept in the host's tempPath.
                    activity.tempPath = data.getStringExtra("VideoPath");
                    activity.videoInfo = VideoUtils.createVideoInfo(activity.tempPath);
                    info = activity.videoInfo;
                }

                videoLists.add(info);
            }

            // The list is refilled in place rather than replaced, so every reference to the host's
            // list object sees the new contents.
            activity.videoInfos.clear();
            activity.videoInfos.addAll(videoLists);
            activity.refreshVideoList();
        }
        // Runs after both flows, so a newly added clip also appears.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host must be a VideoMainActivity, or this cast throws ClassCastException.
        activity = (VideoMainActivity) getActivity();
        recyclerView = (RecyclerView) findView(R.id.recycler_video);
        editorText = (TextView) findView(R.id.tv_editor);
        editorText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The editor receives the current clip's path; its answer returns through
                // onActivityResult with editVideoRequestCode.
                Intent intent = new Intent(getActivity(), VideoEditorActivity.class);
                intent.putExtra("VideoPath",activity.videoInfo.path);
                startActivityForResult(intent, editVideoRequestCode);
            }
        });
        initRecyclerView();
    }
}
