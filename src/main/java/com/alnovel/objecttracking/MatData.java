/*
 * Result-ring slot holding a resized single-channel image, its face boxes and a free flag.
 */
package com.alnovel.objecttracking;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

import org.opencv.core.Mat;

public class MatData {
    public MatData next;
    List<Rect> rects = new ArrayList<>();
    public Mat mat = new Mat();
    public boolean available = true;
}
