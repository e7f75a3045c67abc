package com.alnovel.android.smoothcam.view;

import android.os.Handler;
import android.os.Message;

class SearchViewAinamKB$1 extends Handler {
    SearchViewAinamKB view;

    SearchViewAinamKB$1(SearchViewAinamKB view) {
        this.view = view;
    }

    @Override
    public void handleMessage(Message msg) {
        // Redraws and re-queues message 0 only while the view's state is 3; removing first keeps
        // one queued.
        if (msg.what == 0 && this.view.state == 3) {
            this.view.handler.removeMessages(0);
            this.view.invalidate();
            this.view.handler.sendEmptyMessage(0);
        }
    }
}
