package com.alnovel.android.smoothcam.editor.bean;

/**
 * Play state of the editor's preview player.
 */
public enum VideoPlayStatus {
    editorPlaying, editorPausing, editorRestart, editorSeek
}
