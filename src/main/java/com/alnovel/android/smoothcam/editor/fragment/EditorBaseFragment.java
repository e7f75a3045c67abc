package com.alnovel.android.smoothcam.editor.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Base Fragment for Video Editor
 */
public abstract class EditorBaseFragment extends Fragment {
    /**
     * root View
     */
    public View rootView;

    protected abstract int getLayoutId();


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Not attached here because the fragment manager adds the returned view to the container
        // itself.
        rootView = inflater.inflate(getLayoutId(), container, false);
        return rootView;
    }

    /**
     * Finds a View in the hosting activity
     * @param id View Id
     * @param <T> Generic
     * @return View
     */
    public <T extends View> T findView(int id) {
        // Looks up through getActivity(), not rootView; T is taken from the caller's variable type.
        return getActivity().findViewById(id);
    }
}
