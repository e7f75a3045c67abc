/*
 * Lists picture files in a sticky-header grid, opens a tapped picture in the slide viewer unless
 * the grid is in edit mode, and deletes a selection after a bottom confirmation dialog. The path
 * list, selection and edit flag live here and are pushed into the ImageAdapter after each change.
 * onCreateView builds the adapter and tipLayout that onResume and the event handler then use. A
 * delete removes files on a worker thread and returns each step to the UI thread, posting type 4
 * per path and type 5 at the end.
 */
package com.alnovel.android.smoothcam.fragment.media;

import android.app.Activity;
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

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.activity.PlaySlidePictureActivity;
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
 * Grid page for pictures only, fed by CameraConstants.loadPictureFiles(). It follows the same event
 * protocol as MediaFragment, with loaded in place of galleryVisible.
 */
public class PictureFragment extends Fragment {

    private boolean editMode;
    /**
     * countPictures() at the last reload in onResume, lowered by one per deleted path.
     */
    private int mediaCount;
    private StickyGridHeadersGridView gridView;
    private ArrayList<String> picturePaths = new ArrayList<>();
    private ArrayList<String> selectedPaths = new ArrayList<>();
    private RelativeLayout tipLayout;
    private ImageAdapter adapter;
    private boolean viewCreated;
    private boolean userVisible;
    /**
     * True only after a refresh with the view created and the page visible; false whenever the
     * page is hidden or has no view yet.
     */
    private boolean loaded;

    public static CharSequence getTitle(Context context) {
        return context.getText(R.string.library_pic_title);
    }

    /**
     * Runs from both onCreateView and setUserVisibleHint and acts only once both flags are true.
     * On the onCreateView call the adapter is still null, so only the list is replaced.
     */
    private void refreshImages() {
        if (viewCreated && userVisible) {
            loaded = true;
            picturePaths.clear();
            // The list reference is replaced, so the adapter sees it only through setImagePaths
            // below.
            picturePaths = CameraConstants.loadPictureFiles();
            if (adapter != null) {
                adapter.setImagePaths(picturePaths);
                adapter.setSelectedPaths(selectedPaths);
                adapter.setSelectMode(editMode);
                adapter.notifyDataSetChanged();
            }
            // Posts type 6 when the page becomes visible while still in edit mode.
            if (editMode) {
                EventBus.getDefault().post(new MediaEvent(6));
            }
        } else {
            loaded = false;
        }
    }

    /**
     * Reached only from a type 1 event while loaded is true and the selection is non-empty.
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
                final ArrayList<String> toDelete = new ArrayList<>(selectedPaths);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Set from the worker thread; the per-path UI updates pass the false value
                        // to the adapter.
                        editMode = false;
                        // This loop iterates a copy of selectedPaths, so handlers may change that
                        // list meanwhile. The type 4 posted below reaches this fragment's own
                        // handler on the UI thread.
                        for (final String path : toDelete) {
                            File f = new File(path);
                            // Missing files skip MediaScanner but are still dropped from the list
                            // and announced.
                            if (f.exists()) {
                                MediaScanner.getInstance(activity).delete(path);
                            }
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Removed here directly because, while loaded is true, this
                                    // page's own type 4 handler leaves the lists alone.
                                    picturePaths.remove(path);
                                    // With 4 deleted pictures from a count of 9, mediaCount ends
                                    // at 5 for the next onResume comparison.
                                    mediaCount--;
                                    EventBus.getDefault().post(new MediaEvent(4, path));
                                    adapter.setImagePaths(picturePaths);
                                    adapter.setSelectedPaths(selectedPaths);
                                    adapter.setSelectMode(editMode);
                                    adapter.notifyDataSetChanged();
                                }
                            });
                        }

                        // Queued after every per-path runnable, so it runs last. Its type 5 also
                        // reaches this page and resets edit mode and the tip.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                selectedPaths.clear();
                                EventBus.getDefault().post(new MediaEvent(5));
                                Toast.makeText(activity, R.string.file_delete, Toast.LENGTH_SHORT).show();
                                // The tip is shown only when a fresh listing finds no pictures.
                                if( CameraConstants.loadPictureFiles().size() > 0){
                                    tipLayout.setVisibility(View.INVISIBLE);
                                }else{
                                    tipLayout.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                    }
                }).start();
                // Dismissed immediately; the worker keeps deleting after the dialog closes.
                dialog.dismiss();
            }
        });

        ((TextView) view2.findViewById(R.id.tv_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel drops selection and edit mode locally, then type 5 does the same on every
                // subscribed page.
                editMode = false;
                selectedPaths.clear();
                adapter.setImagePaths(picturePaths);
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
        // Pairs with the register call in onCreate.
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
        // The empty-state tip is re-checked on every resume against a fresh listing.
        if( CameraConstants.loadPictureFiles().size() > 0){
            tipLayout.setVisibility(View.INVISIBLE);
        }else{
            tipLayout.setVisibility(View.VISIBLE);
        }
        // Compares against countPictures(), not the list size. For example, mediaCount 5 with a
        // count of 7 reloads and sets 7. The adapter exists because onResume follows onCreateView.
        if (picturePaths.size() == 0 || mediaCount != CameraConstants.countPictures()) {
            picturePaths.clear();
            picturePaths = CameraConstants.loadPictureFiles();
            mediaCount = CameraConstants.countPictures();
            adapter.setImagePaths(picturePaths);
            adapter.setSelectedPaths(selectedPaths);
            adapter.setSelectMode(editMode);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_pic, null);
        // Set before refreshImages so a page already visible fills picturePaths before the adapter
        // is built from it.
        viewCreated = true;
        refreshImages();
        gridView = (StickyGridHeadersGridView) v.findViewById(R.id.grid_view_pic);
        adapter = new ImageAdapter(getContext(), picturePaths);
        gridView.setAdapter(adapter);
        gridView.setAreHeadersSticky(false);
        tipLayout = (RelativeLayout) v.findViewById(R.id.rl_tip);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                // Taps open the viewer only outside edit mode and for a non-negative position.
                if (i >= 0 && !editMode) {
                    Intent intent = new Intent(getActivity(), PlaySlidePictureActivity.class);
                    String mediaName = picturePaths.get(i);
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
        EventBus.getDefault().register(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each visibility change re-evaluates loaded through refreshImages.
        userVisible = isVisibleToUser;
        refreshImages();
    }

    /**
     * POSTING runs the handler on the poster's thread, which is the UI thread for type 4
     * from the delete loop.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onManagerOpen(MediaEvent event) {
        // Only the visible page opens the dialog, and only with a non-empty selection.
        if (event.getType() == 1) {
            if (loaded && selectedPaths.size() > 0) {
                showDeleteTipDialog();
            }
        } else if (event.getType() == 3) {
            // Hidden pages add the path and post type 13; the visible page returns without
            // posting.
            if (!loaded) {
                selectedPaths.add(event.getPath());
            } else {
                return;
            }
            EventBus.getDefault().post(new MediaEvent(13));
        } else if (event.getType() == 2) {
            // The removal applies only when not loaded, but the empty check below runs either way,
            // so the visible page also posts type 17 whenever its selection is empty.
            if (!loaded) {
                selectedPaths.remove(event.getPath());
            }
            if (selectedPaths.size() != 0) {
                return;
            }
            EventBus.getDefault().post(new MediaEvent(17));
        } else if (event.getType() == 4) {
            // Applied only while hidden; the adapter is not notified until the next refresh or
            // update.
            if (!loaded) {
                picturePaths.remove(event.getPath());
                selectedPaths.remove(event.getPath());
            }
        } else if (event.getType() == 5) {
            // Clears state and updates the tip without notifying the adapter.
            selectedPaths.clear();
            editMode = false;
            if( CameraConstants.loadPictureFiles().size() > 0){
                tipLayout.setVisibility(View.INVISIBLE);
            }else{
                tipLayout.setVisibility(View.VISIBLE);
            }
        }else if(event.getType() == 0){
            // Entering edit mode keeps the current selection; leaving it clears the selection.
            if(event.isEditMode()){
                editMode = true;
            }else{
                editMode = false;
                selectedPaths.clear();
            }
            adapter.setImagePaths(picturePaths);
            adapter.setSelectedPaths(selectedPaths);
            adapter.setSelectMode(editMode);
            adapter.notifyDataSetChanged();
        }
    }
}
