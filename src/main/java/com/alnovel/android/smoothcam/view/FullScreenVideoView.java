package com.alnovel.android.smoothcam.view;

import android.widget.VideoView;

/**
 * 全屏VideoView
 */

public class FullScreenVideoView extends VideoView {
    /**
     * Only subclasses can construct it, and the context passed up is null.
     */
    protected FullScreenVideoView() {
        super(null);
    }

}
