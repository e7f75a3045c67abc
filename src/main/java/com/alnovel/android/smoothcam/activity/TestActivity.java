/*
 * Minimal screen that only inflates test_layout and keeps a reference to its SearchViewAinam view;
 * no listeners or other behaviour are set up.
 */
package com.alnovel.android.smoothcam.activity;

import android.os.Bundle;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.view.SearchViewAinam;

public class TestActivity extends BaseActivity {
    String tag = "TestActivity";
    SearchViewAinam searchView;

    int count = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_layout);
        searchView = findViewById(R.id.seart_ciew_animation);

    }
}
