package utils.video.utils;

import android.opengl.Matrix;

/**
 * Matrix utilities
 * 矩阵工具类
 */
public enum MatrixUtils {;
    /**
     * Center-crop matrix: keeps the aspect ratio and fills the view, cropping the overflow
     * 居中裁剪矩阵：保持宽高比并填满控件，超出部分被裁剪
     *
     * @param matrix        result matrix 结果矩阵
     * @param textureWidth  the width of the texture 纹理的宽度
     * @param textureHeight the height of the texture 纹理的高度
     * @param viewWidth     the width of the widget 控件的宽度
     * @param viewHeight    the height of the widget 控件的高度
     */
    public static void applyCenterCropMatrix(float[] matrix, int textureWidth, int textureHeight,
                                             int viewWidth, int viewHeight) {
        // Any zero or negative size leaves matrix unchanged, which also avoids dividing by zero.
        if (textureHeight > 0 && textureWidth > 0 && viewWidth > 0 && viewHeight > 0) {
            float viewRatio = (float) viewWidth / viewHeight;
            float textureRatio = (float) textureWidth / textureHeight;
            float[] projection = new float[16];
            float[] camera = new float[16];
            float left;
            float right;
            float bottom;
            float top;
            // Example: a 1920x1080 texture (ratio 1.78) in a 1080x1080 view (ratio 1) gives x
            // limits of ±0.5625, so only the middle of the texture's width is shown.
            if (textureRatio > viewRatio) {
                //Texture is wider than the view: crop left/right 纹理比控件宽：裁剪左右
                left = -viewRatio / textureRatio;
                right = viewRatio / textureRatio;
                bottom = -1.0F;
                top = 1.0F;
            } else {
                //Texture is taller than the view: crop top/bottom 纹理比控件高：裁剪上下
                left = -1.0F;
                right = 1.0F;
                bottom = -textureRatio / viewRatio;
                top = textureRatio / viewRatio;
            }
            Matrix.orthoM(projection, 0, left, right, bottom, top, 1.0F, 3.0F);
            // Camera at z=1 looks at the origin with +y up, so the z=0 quad sits inside the near 1
            // to far 3 range.
            Matrix.setLookAtM(camera, 0, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F);
            // The result is projection × camera, written into matrix.
            Matrix.multiplyMM(matrix, 0, projection, 0, camera, 0);
        }
    }

    /**
     * @return Initial identity matrix 初始单位矩阵
     */
    public static float[] createIdentityMatrix() {
        // A new array is returned on every call, so callers may change it freely.
        return new float[]{
                1f, 0f, 0f, 0f,
                0f, 1f, 0f, 0f,
                0f, 0f, 1f, 0f,
                0f, 0f, 0f, 1f
        };
    }

    /**
     * Matrix flipping
     * 矩阵翻转
     *
     * @param matrix     matrix to flip in place 要翻转的矩阵
     * @param horizontal flip horizontally 水平翻转
     * @param vertical   flip vertically 垂直翻转
     */
    public static float[] flipMatrix(float[] matrix, boolean horizontal, boolean vertical) {
        // Scales in place, and a -1 scale mirrors that axis; with both false the matrix is
        // returned untouched.
        if (horizontal || vertical) {
            Matrix.scaleM(matrix, 0, horizontal ? -1 : 1, vertical ? -1 : 1, 1);
        }
        return matrix;
    }
}
