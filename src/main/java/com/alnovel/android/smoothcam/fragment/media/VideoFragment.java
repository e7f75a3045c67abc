/*
 * Shows the recorded videos in a grid, lets the user pick some and delete them, and opens a tapped
 * video for playback. The list loads from CameraConstants only once the view exists and the page
 * is visible, tracked by created and userVisible, and listReady records whether that last load
 * ran. Selection and delete mode are driven by MediaEvent messages on the default EventBus. The
 * fragment registers in onCreate, unregisters in onDestroy, and both posts and handles these
 * events, so it also receives its own posts. Each change to the path list, the selection or
 * selectMode is pushed into the same ImageAdapter and followed by notifyDataSetChanged.
 */
package com.alnovel.android.smoothcam.fragment.media;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.activity.PlayVideoActivity;
import com.alnovel.android.smoothcam.adapter.ImageAdapter;
import com.alnovel.android.smoothcam.config.CameraConstants;
import com.alnovel.android.smoothcam.event.MediaEvent;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import utils.io.MediaScanner;

public class VideoFragment extends Fragment {

    /**
     * Static, so the title can be read without creating the fragment; the text comes from string
     * resources.
     */
    public static CharSequence getTitle(Context context) {
        return context.getText(R.string.library_video_title);
    }

    /**
     * Paths currently shown; replaced as a whole on each reload and shrunk one path at a time
     * while deleting.
     */
    private ArrayList<String> videoPaths = new ArrayList<>();
    /**
     * Paths picked in select mode; handed to the adapter on every refresh so it can mark them.
     */
    private ArrayList<String> selectedPaths = new ArrayList<>();
    private RelativeLayout emptyTipLayout;
    /**
     * Video count as of the last load, lowered by the delete loop so onResume reloads only when
     * the disk count moves apart from it.
     */
    private int videoCount;
    private boolean selectMode;
    private boolean userVisible;
    private boolean created;
    /**
     * True only while the last refreshList call found the view created and the page visible;
     * several event branches check it.
     */
    private boolean listReady;

    private StickyGridHeadersGridView gridView;
    private ImageAdapter adapter;

    @Override
    public void onDestroy() {
        // Drops the subscription made in onCreate so the bus stops delivering events to a
        // destroyed fragment.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The empty-list tip is decided from a fresh file listing, not from videoPaths.
        if (CameraConstants.loadVideoFiles().size() > 0) {
            emptyTipLayout.setVisibility(View.INVISIBLE);
        } else {
            emptyTipLayout.setVisibility(View.VISIBLE);
        }
        // Reloads when nothing is loaded or the disk count differs, e.g. 4 cached and 4 counted
        // keeps the list and selection, 4 cached and 5 counted reloads.
        if (videoPaths.size() == 0 || videoCount != CameraConstants.countVideos()) {
            videoPaths.clear();
            videoPaths = CameraConstants.loadVideoFiles();
            videoCount = CameraConstants.countVideos();
            adapter.setImagePaths(videoPaths);
            adapter.setSelectedPaths(selectedPaths);
            adapter.setSelectMode(selectMode);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video, null);
        // created must be set before refreshList so an already visible page loads at once; on
        // first creation adapter is still null, so refreshList only loads paths and the adapter
        // below is built on them.
        created = true;
        refreshList();
        gridView = view.findViewById(R.id.grid_view_pic);
        adapter = new ImageAdapter(getContext(), videoPaths);
        gridView.setAdapter(adapter);
        gridView.setAreHeadersSticky(false);
        // emptyTipLayout is first set here, so onResume and the type 5 event branch depend on the
        // view having been created.
        emptyTipLayout = view.findViewById(R.id.rl_tip);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The grid position indexes videoPaths directly; the player receives the path
                // under the extra key path.
                if (i >= 0) {
                    Intent intent = new Intent(getActivity(), PlayVideoActivity.class);
                    intent.putExtra("path", videoPaths.get(i));
                    startActivity(intent);
                }
            }
        });
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and released in onDestroy, so events still arrive while the view is gone
        // or the page is hidden.
        EventBus.getDefault().register(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
        refreshList();
    }

    /**
     * Loads only when both flags hold; the adapter null check covers the first call from
     * onCreateView. In select mode it also posts a type 6 event after reloading.
     */
    private void refreshList() {
        if (created && userVisible) {
            listReady = true;
            videoPaths.clear();
            videoPaths = CameraConstants.loadVideoFiles();
            if (adapter != null) {
                adapter.setImagePaths(videoPaths);
                adapter.setSelectedPaths(selectedPaths);
                adapter.setSelectMode(selectMode);
                adapter.notifyDataSetChanged();
            }
            if (selectMode) {
                EventBus.getDefault().post(new MediaEvent(6));
            }
        } else {
            listReady = false;
        }
    }

    /**
     * Dispatch on event type. Type 1 opens the delete dialog only for a loaded page with a
     * selection. Types 2, 3 and 4 edit the lists only while listReady is false. Type 5 ends select
     * mode, type 0 enters or leaves it, and only type 0 pushes the new state into the adapter.
     * POSTING mode runs this on the poster's thread, so a post from inside this class re-enters
     * here before post returns.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onManagerOpen(MediaEvent event) {
        if (event.getType() == 1) {
            if (listReady && selectedPaths.size() > 0) {
                showDeleteDialog();
            }
            return;
        }
        if (event.getType() == 2) {
            if (!listReady) {
                selectedPaths.remove(event.getPath());
            }
            // Runs whatever listReady is: an empty selection always posts type 17, even when
            // nothing was removed.
            if (selectedPaths.size() != 0) {
                return;
            }
            EventBus.getDefault().post(new MediaEvent(17));
        } else if (event.getType() == 3) {
            if (listReady) {
                return;
            }
            selectedPaths.add(event.getPath());
            EventBus.getDefault().post(new MediaEvent(13));
        } else if (event.getType() == 4) {
            if (listReady) {
                return;
            }
            // Each list loses at most one occurrence of the path; a path not present changes
            // nothing.
            videoPaths.remove(event.getPath());
            selectedPaths.remove(event.getPath());
        } else if (event.getType() == 5) {
            selectedPaths.clear();
            selectMode = false;
            // Empty tip comes from a fresh listing, as in onResume; emptyTipLayout must exist by
            // now.
            if (CameraConstants.loadVideoFiles().size() > 0) {
                emptyTipLayout.setVisibility(View.INVISIBLE);
            } else {
                emptyTipLayout.setVisibility(View.VISIBLE);
            }
        } else if (event.getType() == 0) {
            if (event.isEditMode()) {
                selectMode = true;
            } else {
                selectMode = false;
                // Leaving edit mode drops the selection, so entering it again starts empty.
                selectedPaths.clear();
            }
            adapter.setImagePaths(videoPaths);
            adapter.setSelectedPaths(selectedPaths);
            adapter.setSelectMode(selectMode);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Confirm deletes the selected files on a worker thread and updates the UI file by file;
     * cancel leaves select mode without deleting. Both end by posting type 5. Window animation,
     * bottom gravity and transparent background are applied after show().
     */
    private void showDeleteDialog() {
        View view = getLayoutInflater().inflate(R.layout.layout_delete_tip, null);
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.setView(view);
        dialog.show();
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.dialogWindowAnim); //设置窗口弹出动画
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        ((TextView) view.findViewById(R.id.tv_confirm)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Captured once on the UI thread; the worker and its runnables use this reference
                // rather than calling getActivity later.
                final FragmentActivity activity = getActivity();
                // Snapshot of the selection: the worker iterates this copy while the UI thread
                // later clears selectedPaths, so the loop never sees the list change under it.
                final ArrayList<String> toDelete = new ArrayList<>(selectedPaths);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Set before any deletion, so every adapter refresh queued below passes
                        // select mode off.
                        selectMode = false;
                        for (final String filePath : toDelete) {
                            File file = new File(filePath);
                            // Files already gone skip deletion but still get the UI update below,
                            // so they still leave the list and lower videoCount.
                            if (file.exists()) {
                                MediaScanner scanner = MediaScanner.getInstance(activity);
                                scanner.delete(filePath);
                            }
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Keeps videoCount in step with the disk: deleting 2 of 5
                                    // leaves both at 3, so the next onResume does not reload.
                                    --videoCount;
                                    // With POSTING delivery this fragment handles the event at
                                    // once, where type 4 edits the lists only if listReady is
                                    // false.
                                    EventBus.getDefault().post(new MediaEvent(4, filePath));
                                    videoPaths.remove(filePath);
                                    adapter.setImagePaths(videoPaths);
                                    adapter.setSelectedPaths(selectedPaths);
                                    adapter.setSelectMode(selectMode);
                                    adapter.notifyDataSetChanged();
                                }
                            });
                        }
                        // Queued from the same thread after all per-file runnables, so it runs
                        // once every path has left the list.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                selectedPaths.clear();
                                EventBus.getDefault().post(new MediaEvent(5));
                                Toast.makeText(activity, R.string.file_delete, Toast.LENGTH_SHORT).show();
                                if (CameraConstants.loadVideoFiles().size() > 0) {
                                    emptyTipLayout.setVisibility(View.INVISIBLE);
                                } else {
                                    emptyTipLayout.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                    }
                }).start();
                // Dismissed right away; deletion continues on the worker after the dialog closes.
                dialog.dismiss();
            }
        });
        ((TextView) view.findViewById(R.id.tv_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Discards the selection and leaves select mode without touching any file, then
                // posts type 5 like a finished delete.
                selectMode = false;
                selectedPaths.clear();
                adapter.setImagePaths(videoPaths);
                adapter.setSelectedPaths(selectedPaths);
                adapter.setSelectMode(selectMode);
                adapter.notifyDataSetChanged();
                EventBus.getDefault().post(new MediaEvent(5));
                dialog.dismiss();
            }
        });
    }
}
