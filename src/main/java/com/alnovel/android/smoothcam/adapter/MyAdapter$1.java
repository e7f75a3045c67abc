package com.alnovel.android.smoothcam.adapter;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alnovel.android.smoothcam.R;

class MyAdapter$1 implements View.OnClickListener {
    TextView titleView;
    TextView pathView;
    MyAdapter adapter;

    @Override
    public void onClick(View v) {
        // A single segment means the root, so a toast is shown instead of going up. Otherwise the
        // last segment is dropped and the title, path and listing are refreshed.
        if (adapter.pathSegments.size() ==1) {
            Toast.makeText(adapter.context, adapter.context.getString(R.string.root_directory), Toast.LENGTH_SHORT).show();
        } else {
            adapter.pathSegments.remove(adapter.pathSegments.size() - 1);
            titleView.setText(adapter.pathSegments.get(adapter.pathSegments.size() - 1));
            pathView.setText(adapter.getSelectedPath());
            adapter.loadFolders(adapter.getSelectedPath());
            if (adapter.floderAdapter != null) {
                adapter.floderAdapter.notifyDataSetChanged();
            }
        }
    }
}
