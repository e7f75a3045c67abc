package com.alnovel.android.smoothcam.adapter;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.activity.WelcomeActivity;

class MyAdapter$4 implements View.OnClickListener {
    MyAdapter adapter;

    @Override
    public void onClick(View v) {
        String path = adapter.getSelectedPath();
        // Removes the trailing separator added by getSelectedPath, so "a/b/" becomes "a/b". This
        // needs at least one segment, because an empty path makes substring throw.
        path = path.substring(0,path.length()-1);
        adapter.preferences.edit().putString(WelcomeActivity.defaultFilePathKey,path).apply();
        adapter.items.get(2).setValue(path);
        adapter.notifyDataSetChanged();
        Log.i("path", "pathonClick: "+path);
        // The new path only takes effect after a restart.
        Toast.makeText(adapter.context, adapter.context.getString(R.string.restart_efficacious), Toast.LENGTH_SHORT).show();
        adapter.dialog.dismiss();
    }
}
