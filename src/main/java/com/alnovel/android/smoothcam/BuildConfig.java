package com.alnovel.android.smoothcam;

public final class BuildConfig {
}
