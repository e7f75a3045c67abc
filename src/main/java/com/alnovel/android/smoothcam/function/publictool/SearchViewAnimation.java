/*
 * A View subclass that adds no drawing or state of its own: each of its three constructors hands
 * its arguments unchanged to the matching View constructor, so it can be built in code or inflated
 * from XML.
 */
package com.alnovel.android.smoothcam.function.publictool;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class SearchViewAnimation extends View {
    public SearchViewAnimation(Context context) {
        super(context);
    }

    public SearchViewAnimation(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchViewAnimation(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void startAnimation() {
    }

    public void setProgress(int progress) {

    }
}
