/*
 * Runs Runnables sent to one shared Handler: a message whose what is MESSAGE_UPDATE_FRAME and
 * whose obj is a Runnable is run on that Handler's thread, and any other code or a null obj is
 * dropped.
 */
package com.alnovel.android.smoothcam.anim;

import android.os.Handler;
import android.os.Message;

public class FrameAnimationController {
  private static final int MESSAGE_UPDATE_FRAME = 1000;

  private static final Handler handler = new AnimationHandler();

  private FrameAnimationController() {
    throw new UnsupportedOperationException();
  }

  private static class AnimationHandler extends Handler {

    @Override public void handleMessage(Message msg) {
      if (msg.what == MESSAGE_UPDATE_FRAME && msg.obj != null) {
        Runnable runnable = (Runnable) msg.obj;
        runnable.run();
      }
    }
  }

}
