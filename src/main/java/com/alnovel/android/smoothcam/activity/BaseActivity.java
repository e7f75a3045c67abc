package com.alnovel.android.smoothcam.activity;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.alnovel.android.smoothcam.language.LocalManageUtil;

public class BaseActivity extends FragmentActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        // Every subclass gets a base context that resolves resources in the chosen language.
        super.attachBaseContext(LocalManageUtil.createLocalizedContext(newBase));
    }
}
