/*
 * Has no members; FrameData declares a list of this type.
 */
package com.alnovel.objecttracking;

public class FaceDetectResult {
}
