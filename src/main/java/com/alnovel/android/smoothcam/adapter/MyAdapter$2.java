package com.alnovel.android.smoothcam.adapter;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

class MyAdapter$2 implements AdapterView.OnItemClickListener {
    TextView titleView;
    TextView pathView;
    MyAdapter adapter;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Descends into the tapped folder. position indexes floderNames as it was last loaded.
        adapter.pathSegments.add(adapter.floderNames.get(position) );
        titleView.setText(adapter.pathSegments.get(adapter.pathSegments.size()-1));
        pathView.setText(adapter.getSelectedPath());
        adapter.loadFolders(adapter.getSelectedPath());

        if (adapter.floderAdapter!=null){
            adapter.floderAdapter.notifyDataSetChanged();
        }
    }
}
