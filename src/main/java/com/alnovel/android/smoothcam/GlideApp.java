package com.alnovel.android.smoothcam;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;

/**
 * A Helper class that simplifies access to the {@link com.bumptech.glide.Glide}
 * singleton with this application's request types.
 */
@SuppressWarnings("unused")
public final class GlideApp {

  /**
   * Note: This constructor is private to avoid creation of this helper class.
   */
  private GlideApp() {}

  /**
   * @see com.bumptech.glide.Glide#with(androidx.fragment.app.FragmentActivity)
   */
  public static GlideRequests with(FragmentActivity activity) {
    // The cast throws ClassCastException unless Glide is configured to hand out GlideRequests as
    // its request managers.
    return (GlideRequests) Glide.with(activity);
  }
}
