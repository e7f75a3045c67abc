/*
 * Wraps a Dialog that shows a loading animation and a percent label. The view is built once in the
 * constructor, and callers then use show, setProgress and dismiss.
 */
package com.alnovel.android.smoothcam.editor.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.alnovel.android.smoothcam.R;
import com.wang.avi.AVLoadingIndicatorView;

public class ProgressAlertDialog
{
    private Dialog dialog;
    private Activity activity;
    private TextView textView;

    public ProgressAlertDialog(Activity activity)
    {
        this.activity=activity;
        dialog=new Dialog(activity);

        View view1 = View.inflate(activity, R.layout.popup_loading, null);
        textView = (TextView) view1.findViewById(R.id.text);
        dialog.getWindow().setContentView(view1);
        AVLoadingIndicatorView avLoadingIndicatorView = (AVLoadingIndicatorView) view1.findViewById(R.id.avload);
        avLoadingIndicatorView.show();
        // Back presses and outside taps cannot close it, so dismiss is the only way to close it.
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    public void dismiss()
    {
        dialog.dismiss();
    }
    public void setProgress(final int progress)
    {
        // Posted to the UI thread, so a worker thread can report progress; 42 shows as "42%". show
        // and dismiss are not posted and run on the calling thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                textView.setText(progress+"%");
            }
        });
    }
    public void show()
    {
        dialog.show();
    }

}
