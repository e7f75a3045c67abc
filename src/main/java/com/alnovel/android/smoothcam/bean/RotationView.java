package com.alnovel.android.smoothcam.bean;

import android.view.View;

/**
 * A view turned in landscape: the rotation it takes and the x/y translation that moves it into
 * place (0 when it only rotates).
 */
public class RotationView {

    private View view;
    private int xMove;
    private int yMove;
    private int rotation;

    public RotationView(View view, int rotation) {
        this.view = view;
        this.rotation = rotation;
    }

    public RotationView(View view, int xMove, int yMove, int rotation) {
        this.view = view;
        this.xMove = xMove;
        this.yMove = yMove;
        this.rotation = rotation;
    }

    public View getView() {
        return view;
    }

    public int getRotation() {
        return rotation;
    }

    public int getxMove() {
        return xMove;
    }

    public int getyMove() {
        return yMove;
    }

}
