/*
 * Loads the logo animation from its animation resource for the given context.
 */
package com.alnovel.android.smoothcam.anim;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.alnovel.android.smoothcam.R;

public class SimpleAnim {

  public static Animation loadLogoAnimation(Context context) {
    return AnimationUtils.loadAnimation(context, R.anim.logo_anim);
  }

}
