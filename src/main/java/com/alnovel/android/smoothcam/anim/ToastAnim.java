package com.alnovel.android.smoothcam.anim;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

/**
 * Shows a message in a text view of the screen as a toast: it fades in, stays a moment, fades out
 * and is hidden. A new message in the same view replaces the one showing. The hiding is timed by a
 * handler, so the message stays its time even when the system turns animations off.
 */
public class ToastAnim {

    private static final long FADE_MS = 300;
    private static final long SHOW_MS = 1500;
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void show(final TextView view, String text) {
        handler.removeCallbacksAndMessages(view);
        view.animate().cancel();
        view.setText(text);
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1f).setDuration(FADE_MS);
        handler.postAtTime(new Runnable() {
            @Override
            public void run() {
                view.animate().alpha(0f).setDuration(FADE_MS).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        view.setVisibility(View.GONE);
                    }
                });
            }
        }, view, SystemClock.uptimeMillis() + FADE_MS + SHOW_MS);
    }
}
