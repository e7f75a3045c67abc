package com.alnovel.android.smoothcam.view;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.os.Handler;

import com.alnovel.android.smoothcam.function.publictool.SearchViewAnimation;

public class SearchViewAinamKB extends SearchViewAnimation {
    @SuppressLint("HandlerLeak")
    Handler handler ;
    private int width,height;
    int state;

    /**
     * startAnimation and setProgress ignore their calls, so state keeps its default 0.
     */
    @Override
    public void startAnimation() {

    }

    @Override
    public void setProgress(int pro) {

    }

    /**
     * Every branch is empty, so this view draws nothing in any state.
     */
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

    protected SearchViewAinamKB() {
        super(null);
    }
}
