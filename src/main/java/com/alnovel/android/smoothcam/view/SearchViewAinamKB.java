package com.alnovel.android.smoothcam.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.alnovel.android.smoothcam.function.publictool.SearchViewAnimation;

public class SearchViewAinamKB extends SearchViewAnimation {
    @SuppressLint("HandlerLeak")
    Handler handler = new SearchViewAinamKB$1(this);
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

    public SearchViewAinamKB(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
