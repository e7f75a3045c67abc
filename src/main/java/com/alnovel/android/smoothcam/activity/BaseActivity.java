package com.alnovel.android.smoothcam.activity;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.alnovel.android.smoothcam.language.LocalManageUtil;

public class BaseActivity extends FragmentActivity {

    private static boolean systemLocaleSaved;

    @Override
    protected void attachBaseContext(Context newBase) {
        // The first screen of the process keeps the system language for "follow system" before
        // the chosen language replaces the default Locale.
        if (!systemLocaleSaved) {
            LocalManageUtil.saveSystemLocale(newBase);
            systemLocaleSaved = true;
        }
        // Every subclass gets a base context that resolves resources in the chosen language.
        super.attachBaseContext(LocalManageUtil.createLocalizedContext(newBase));
    }
}
