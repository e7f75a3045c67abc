package com.alnovel.objecttracking;

public final class BuildConfig {
}
