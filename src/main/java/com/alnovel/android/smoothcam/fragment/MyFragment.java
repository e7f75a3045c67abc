/*
 * Shows the "my" tab as a RecyclerView filled by MyAdapter, on a background colored with
 * Style.progressColor, plus an options menu from R.menu.setting. Choosing the setting item swaps
 * the list for one SettingFragment in setting_container, and the close item swaps it back.
 * onCreate turns the menu on and creates that SettingFragment before any item can be chosen, and
 * onViewCreated stores the root view that those menu actions need.
 */
package com.alnovel.android.smoothcam.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.adapter.MyAdapter;
import com.alnovel.android.smoothcam.fragment.setting.SettingFragment;
import com.alnovel.android.smoothcam.function.publictool.Style;

public class MyFragment extends Fragment {
    private View rootView;
    private RecyclerView recyclerView;

    static {
        // Runs once when the class loads and turns on vector drawables from resources for the
        // whole process.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }
    private SettingFragment settingFragment;
    private void initRecyclerView(View rootView) {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rl_my);
        // The activity is passed as the adapter's context.
        recyclerView.setAdapter(new MyAdapter(getActivity()));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my, container, false);
        ViewGroup viewGroup = (ViewGroup) view.findViewById(R.id.rl_recycle);
        // Only rl_recycle is colored, so the setting container behind it keeps its own background.
        viewGroup.setBackgroundColor(Style.progressColor);
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.setting, menu);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Kept so onOptionsItemSelected can find rl_recycle after the view exists.
        rootView = view;
        initRecyclerView(view);
    }

    /**
     * The setting item hides rl_recycle and puts settingFragment into setting_container. The close
     * item shows rl_recycle again and applies remove(settingFragment). Both reuse the instance made in
     * onCreate(Bundle).
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        FragmentTransaction fragmentTransaction;
        switch (item.getItemId()) {
            case R.id.setting:
                rootView.findViewById(R.id.rl_recycle).setVisibility(View.GONE);
                fragmentTransaction = getChildFragmentManager().beginTransaction().replace(R.id.setting_container, settingFragment);
                fragmentTransaction.commit();
                break;
            case R.id.close:
                rootView.findViewById(R.id.rl_recycle).setVisibility(View.VISIBLE);
                fragmentTransaction = getChildFragmentManager().beginTransaction().remove(settingFragment);
                fragmentTransaction.commit();
                break;
            default:
                break;
        }
        // The result of super is returned even for handled items, so those still report false from
        // the default Fragment implementation.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are never called.
        setHasOptionsMenu(true);
        settingFragment = new SettingFragment();
    }
}
