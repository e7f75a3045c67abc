package com.alnovel.android.smoothcam.view;

import android.content.Context;
import android.widget.VideoView;

/**
 * 全屏VideoView
 */

public class FullScreenVideoView extends VideoView {
    /**
     * Only subclasses can construct it.
     */
    protected FullScreenVideoView(Context context) {
        super(context);
    }

}
