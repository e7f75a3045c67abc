package com.alnovel.panorama;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
}
