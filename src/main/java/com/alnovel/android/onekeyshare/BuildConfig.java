package com.alnovel.android.onekeyshare;

public final class BuildConfig {
}
