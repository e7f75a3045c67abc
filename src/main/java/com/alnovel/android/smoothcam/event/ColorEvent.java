package com.alnovel.android.smoothcam.event;

/**
 * The colours of the main screen's bars for the tab just opened: status bar, toolbar and bottom
 * bar colours, then toolbar and bottom bar background drawables. A 0 leaves that part as it is.
 */
public class ColorEvent {

    private int statusBarColor;
    private int toolbarColor;
    private int bottomColor;
    private int toolbarBackground;
    private int bottomBackground;

    public ColorEvent(int statusBarColor, int toolbarColor, int bottomColor, int toolbarBackground, int bottomBackground) {
        this.statusBarColor = statusBarColor;
        this.toolbarColor = toolbarColor;
        this.bottomColor = bottomColor;
        this.toolbarBackground = toolbarBackground;
        this.bottomBackground = bottomBackground;
    }

    public int getStatusBarColor() {
        return statusBarColor;
    }

    public int getToolbarColor() {
        return toolbarColor;
    }

    public int getBottomColor() {
        return bottomColor;
    }

    public int getToolbarBackground() {
        return toolbarBackground;
    }

    public int getBottomBackground() {
        return bottomBackground;
    }

}
