/*
 * Animation that spins a view in its own plane about a fixed pivot while moving it along the depth
 * axis, building each frame's matrix with a graphics Camera.
 */
package com.alnovel.android.smoothcam.anim;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class Rotate3dAnimation extends Animation {
  private float fromDegrees;
  private float toDegrees;
  private float pivotX;
  private float pivotY;
  private float depth;
  private boolean reverse;
  private Camera camera;

  public Rotate3dAnimation(float fromDegrees, float toDegrees, float pivotX, float pivotY, float depth, boolean reverse) {
    this.fromDegrees = fromDegrees;
    this.toDegrees = toDegrees;
    this.pivotX = pivotX;
    this.pivotY = pivotY;
    this.depth = depth;
    this.reverse = reverse;
  }

  /**
   * The angle is interpolated linearly, e.g. 0 to 90 at time 0.5 gives 45; with depth 300 the z
   * offset at that time is 150 either way, but reverse grows it from 0 to 300 while the other
   * direction shrinks it from 300 to 0.
   */
  @Override protected void applyTransformation(float interpolatedTime, Transformation t) {
    float degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;
    final float centerX = pivotX;
    final float centerY = pivotY;
    final Camera camera = this.camera;
    final Matrix matrix = t.getMatrix();

    camera.save();
    if (reverse) {
      camera.translate(0.0f, 0.0f, depth * interpolatedTime);
    } else {
      camera.translate(0.0f, 0.0f, depth * (1.0f - interpolatedTime));
    }
    camera.rotateZ(degrees);
    camera.getMatrix(matrix);
    camera.restore();
    // Shifting the pivot to the origin before the camera matrix and back after it makes the
    // rotation turn about (pivotX, pivotY) instead of the view's top-left corner.
    matrix.preTranslate(-centerX, -centerY);
    matrix.postTranslate(centerX, centerY);
  }

  @Override public void initialize(int width, int height, int parentWidth, int parentHeight) {
    super.initialize(width, height, parentWidth, parentHeight);
    // applyTransformation uses this Camera, so the animation must be initialized before the first
    // frame.
    camera = new Camera();
  }
}
