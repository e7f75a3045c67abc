/*
 * A view of the SearchViewAnimation type that records its measured size and holds a redraw
 * handler. Its startAnimation and setProgress bodies do nothing, and every onDraw case draws
 * nothing.
 */
package com.alnovel.android.smoothcam.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.alnovel.android.smoothcam.function.publictool.SearchViewAnimation;

public class SearchViewAinamKB extends SearchViewAnimation {
    @SuppressLint("HandlerLeak")
    Handler handler = new RedrawHandler(this);
    private int width,height;
    /**
     * Package-private, so code outside this class can set it. The redraw handler acts only when it
     * is 3.
     */
    int state;

    @Override
    public void startAnimation() {

    }

    @Override
    public void setProgress(int pro) {

    }

    @Override
    protected void onDraw(Canvas canvas) {
        switch (state) {
            case 0:
                break;
            case 1:
                break;
            case 2:
                break;
            case 3:
                break;
        }
    }
    @SuppressLint("DrawAllocation")
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public SearchViewAinamKB(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Redraws the view on message 0 while state is 3. After each invalidate it queues message 0
     * again, so redraws keep repeating until state changes.
     */
    static class RedrawHandler extends Handler {
        SearchViewAinamKB view;

        RedrawHandler(SearchViewAinamKB view) {
            this.view = view;
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0 && this.view.state == 3) {
                this.view.handler.removeMessages(0);
                this.view.invalidate();
                this.view.handler.sendEmptyMessage(0);
            }
        }
    }
}
