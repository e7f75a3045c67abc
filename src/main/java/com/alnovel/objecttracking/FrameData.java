/*
 * One slot of a circular camera-frame ring; available means the camera may refill it.
 */
package com.alnovel.objecttracking;

import java.util.ArrayList;
import java.util.List;

public class FrameData {
    public byte[] data;
    public int width;
    public int height;
    List<FaceDetectResult> faceResults = new ArrayList<>();
    public FrameData next = null;
    public boolean available = true;
}
