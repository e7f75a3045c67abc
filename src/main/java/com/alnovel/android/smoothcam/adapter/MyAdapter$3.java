package com.alnovel.android.smoothcam.adapter;

import android.view.View;

class MyAdapter$3 implements View.OnClickListener {
    MyAdapter adapter;

    @Override
    public void onClick(View v) {
        // Closes the folder dialog without saving anything.
        adapter.dialog.dismiss();
    }
}
