/*
 * Shows media paths in a sticky-header grid, opens a tapped item in a picture or video viewer, and
 * deletes a selection after a bottom confirmation dialog. refreshImages and onResume reload the
 * path list and push it, the selection and the edit flag into the ImageAdapter. The adapter and
 * tipLayout are built in onCreateView, so onResume and the event handler rely on that having run.
 * Deletion runs on a worker thread and hands each step back to the UI thread, posting type 4 per
 * path and type 5 at the end. galleryVisible decides whether this page opens the dialog or applies
 * incoming select, deselect and delete events.
 */
package com.alnovel.android.smoothcam.fragment.media;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.activity.PlaySlidePictureActivity;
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

/**
 * Grid page listing every media path from CameraConstants.getSortedMediaFiles(). It is registered on
 * the EventBus from onCreate to onDestroy. It shares selection and edit-mode state with sibling
 * pages through MediaEvent types.
 */
public class MediaFragment extends Fragment {

    private String logTag = "MediaFragment";
    /**
     * Path count at the last reload in onResume, lowered by one per deleted path; onResume reloads
     * when it differs from a fresh count.
     */
    private int mediaCount;
    /**
     * Selection mode of the grid; set or cleared by type 0 events and cleared by delete, cancel
     * and type 5.
     */
    private boolean editMode;
    private StickyGridHeadersGridView gridView;
    private ArrayList<String> mediaPaths = new ArrayList<>();
    /**
     * Paths the user has selected; in this class only type 3 events add to it. It is handed to the
     * adapter after each change.
     */
    private ArrayList<String> selectedPaths = new ArrayList<>();
    private RelativeLayout tipLayout;
    private ImageAdapter adapter;
    /**
     * Set in onCreateView and never reset; together with userVisible it gates refreshImages.
     */
    private boolean viewCreated;
    private boolean userVisible;
    /**
     * True only after a refresh with the view created and the page visible. The visible page
     * handles type 1 and ignores types 2, 3 and 4.
     */
    private boolean galleryVisible;

    public static CharSequence getTitle(Context context) {
        return context.getText(R.string.library_media_title);
    }

    /**
     * Reloads only when the view exists and the page is visible, since setUserVisibleHint can
     * arrive before onCreateView. From onCreateView the adapter is still null, so only the list is
     * replaced and the adapter is built from it afterwards.
     */
    private void refreshImages() {
        if (viewCreated && userVisible) {
            galleryVisible = true;
            mediaPaths.clear();
            // This replaces the reference, so the adapter sees the new list only through
            // setImagePaths below.
            mediaPaths = CameraConstants.getSortedMediaFiles();
            Log.i("galleryvisible","visible==true");
            if (adapter != null) {
                adapter.setImagePaths(mediaPaths);
                adapter.setSelectedPaths(selectedPaths);
                adapter.setSelectMode(editMode);
                adapter.notifyDataSetChanged();
            }
            // Posts type 6 when the page becomes visible while still in edit mode.
            if(editMode) {
                Log.i("galleryvisible","checking");
                EventBus.getDefault().post(new MediaEvent(6));
            }
        } else {
            galleryVisible = false;
        }
    }

    /**
     * Reached only from a type 1 event while this page is visible and has a non-empty selection.
     */
    private void showDeleteTipDialog() {
        View view2 = getLayoutInflater().inflate(R.layout.layout_delete_tip, null);
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.setView(view2);
        dialog.show();
        // The window is styled after show(), anchored to the bottom with a transparent background.
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.dialogWindowAnim);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
        window.setBackgroundDrawableResource(
                android.R.color.transparent);

        ((TextView) view2.findViewById(R.id.tv_confirm)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Activity activity = getActivity();
                // This loop iterates a copy of selectedPaths. The type 4 posted below reaches
                // this fragment's own handler, which changes the list once galleryVisible is false.
                final ArrayList<String> toDelete = new ArrayList<>(selectedPaths);
                // Runnables passed to runOnUiThread from this worker run on the UI thread in
                // posting order, so the closing runnable runs after every per-path one.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Written from the worker thread; the per-path UI updates below pass the
                        // false value to the adapter.
                        editMode = false;
                        for (final String path : toDelete) {
                            File f = new File(path);
                            // A path whose file is already gone skips MediaScanner but is still
                            // removed from the list and announced with type 4.
                            if (f.exists()) {
                                MediaScanner.getInstance(activity).delete(path);
                            }
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // One per path, so three deletions from a count of 10 leave 7
                                    // for onResume to compare with a fresh count.
                                    mediaCount--;
                                    // While galleryVisible is true this page's own handler returns
                                    // early on type 4, which is why the path is removed from
                                    // mediaPaths directly on the next line.
                                    EventBus.getDefault().post(new MediaEvent(4, path));
                                    mediaPaths.remove(path);
                                    adapter.setImagePaths(mediaPaths);
                                    adapter.setSelectedPaths(selectedPaths);
                                    adapter.setSelectMode(editMode);
                                    adapter.notifyDataSetChanged();
                                }
                            });
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Runs after all per-path updates. Posting type 5 also reaches
                                // this page synchronously, which resets edit mode and the
                                // empty-state tip.
                                selectedPaths.clear();
                                EventBus.getDefault().post(new MediaEvent(5));
                                Toast.makeText(activity, R.string.file_delete, Toast.LENGTH_SHORT).show();
                                // tipLayout is shown only when a fresh listing finds no files, and
                                // hidden otherwise.
                                if( CameraConstants.getSortedMediaFiles().size() > 0){
                                    tipLayout.setVisibility(View.INVISIBLE);
                                }else{
                                    tipLayout.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                    }
                }).start();
                // Dismissed at once; deletion continues on the worker after the dialog closes.
                dialog.dismiss();
            }
        });

        ((TextView) view2.findViewById(R.id.tv_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel drops the selection and edit mode here and, through type 5, on every
                // subscribed page.
                editMode = false;
                selectedPaths.clear();
                adapter.setImagePaths(mediaPaths);
                adapter.setSelectedPaths(selectedPaths);
                adapter.setSelectMode(editMode);
                adapter.notifyDataSetChanged();
                EventBus.getDefault().post(new MediaEvent(5));
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onDestroy() {
        Log.i(logTag, "onDestroy: ");
        // Pairs with the register call in onCreate, so events stop reaching this instance once it
        // is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i(logTag, "onPause: ");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(logTag, "onResume: ");
        // Re-checks the empty-state tip on every resume against a fresh listing.
        if( CameraConstants.getSortedMediaFiles().size() > 0){
            tipLayout.setVisibility(View.INVISIBLE);
        }else{
            tipLayout.setVisibility(View.VISIBLE);
        }
        // Reloads when the list is empty or the count changed. For example, mediaCount 7 against a
        // fresh size of 8 reloads and stores 8; a fresh size of 7 keeps the current list.
        if (mediaPaths.size() == 0 || mediaCount != CameraConstants.getSortedMediaFiles().size()) {
            mediaPaths.clear();
            mediaPaths = CameraConstants.getSortedMediaFiles();
            mediaCount = mediaPaths.size();
            adapter.setImagePaths(mediaPaths);
            adapter.setSelectedPaths(selectedPaths);
            adapter.setSelectMode(editMode);
            adapter.notifyDataSetChanged();
        }
        Log.i("galleryvisible","onresume");
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.i(logTag, "onStart: ");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.i(logTag, "onStop: ");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // viewCreated is set before refreshImages, so a page that is already visible fills
        // mediaPaths before the adapter is built from it.
        View v = inflater.inflate(R.layout.fragment_med, null);
        viewCreated = true;
        refreshImages();
        Log.i(logTag, "onCreateView: ");
        gridView = (StickyGridHeadersGridView) v.findViewById(R.id.grid_view_pic);
        // The adapter starts with whatever list refreshImages left here, the initial empty list if
        // the page was not yet visible.
        adapter = new ImageAdapter(getContext(), mediaPaths);
        gridView.setAdapter(adapter);
        gridView.setAreHeadersSticky(false);

        tipLayout = (RelativeLayout) v.findViewById(R.id.rl_tip);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {

                // The path is read from this fragment's list, which is the one last given to the
                // adapter.
                if (i >= 0) {
                    String mediaName = mediaPaths.get(i);
                    Log.i("mediaName",mediaName);
                    Intent intent;
                    // Anything not ending in "jpg", in any case, opens in the video player.
                    if(mediaName.toLowerCase().endsWith("jpg")) {
                        intent = new Intent(getActivity(), PlaySlidePictureActivity.class);
                    }else{
                        intent = new Intent(getActivity(), PlayVideoActivity.class);
                    }
                    intent.putExtra("path", mediaName);
                    getActivity().startActivity(intent);
                }
            }
        });
        return v;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts until onDestroy, so hidden pages still receive every MediaEvent.
        EventBus.getDefault().register(this);
        Log.i(logTag, "onCreate: ");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each visibility change re-evaluates galleryVisible through refreshImages.
        userVisible = isVisibleToUser;
        refreshImages();
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onManagerOpen(MediaEvent event) {
        // Type 1 opens the delete dialog; types 2, 3 and 4 apply a deselect, select or delete of
        // event.getPath() only while this page is not the visible one; type 5 ends edit mode; type
        // 0 sets edit mode from the event.
        if (event.getType() == 1) {
            if (galleryVisible && selectedPaths.size() > 0) {
                showDeleteTipDialog();
            }
        } else if (event.getType() == 4) {
            if (galleryVisible) {
                return;
            }else{
                // Changes the lists without notifying the adapter; the change shows on the next
                // refresh or adapter update.
                mediaPaths.remove(event.getPath());
                selectedPaths.remove(event.getPath());
            }

        } else if (event.getType() == 3) {
            if (galleryVisible) {
                return;
            } else {
                selectedPaths.add(event.getPath());
                // Posts type 13 after each path added to the selection.
                EventBus.getDefault().post(new MediaEvent(13));
            }
        } else if (event.getType() == 2) {
            if (galleryVisible) {
                return;
            } else {
                selectedPaths.remove(event.getPath());
            }
        } else if (event.getType() == 5) {
            // Clears state and updates the tip without notifying the adapter.
            selectedPaths.clear();
            editMode = false;
            if( CameraConstants.getSortedMediaFiles().size() > 0){
                tipLayout.setVisibility(View.INVISIBLE);
            }else{
                tipLayout.setVisibility(View.VISIBLE);
            }
        }else if(event.getType() == 0){
            // Entering edit mode keeps any current selection; leaving it drops the selection.
            if(event.isEditMode()){
                editMode = true;
            }else{
                editMode = false;
                selectedPaths.clear();
            }
            adapter.setImagePaths(mediaPaths);
            adapter.setSelectedPaths(selectedPaths);
            adapter.setSelectMode(editMode);
            adapter.notifyDataSetChanged();
        }
    }
}
