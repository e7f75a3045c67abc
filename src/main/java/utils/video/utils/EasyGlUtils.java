package utils.video.utils;

import android.opengl.GLES20;

/**
 * OpenGL framebuffer and texture utilities
 * OpenGL帧缓冲与纹理工具
 */
public enum EasyGlUtils {
    /**
     * Enum with no constants, so it can never be instantiated and only holds static helpers.
     */
    ;

    /**
     * Unbind the frame buffer
     * 取消绑定帧缓冲
     */
    public static void unbindFramebuffer() {
        // Framebuffer 0 is the default framebuffer, so later draws go to the window surface again.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    /**
     * Bind the frame buffer
     * 绑定帧缓冲
     */
    public static void bindFramebufferTexture(int frameBuffer, int textureId) {
        //绑定帧缓冲
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer);
        // Leaves frameBuffer bound, so later draws render into mip level 0 of textureId until
        // unbindFramebuffer is called.
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, textureId, 0);
    }

    /**
     * 生成纹理
     *
     * @param n           要生成的纹理数量
     * @param texture     接收纹理id的数组
     * @param offset      数组中的起始位置
     * @param imageFormat 输入指定的纹理格式，如 : GLES20.GL_RGBA
     * @param width       生成的纹理宽度
     * @param height      生成的纹理分辨率高度
     */
    public static void generateTextures(int n, int[] texture, int offset, int imageFormat,
                                        int width, int height) {

        //生成纹理
        GLES20.glGenTextures(n, texture, offset);

        for (int i = 0; i < n; ++i) {
            //绑定纹理
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture[offset + i]);
            // Null data allocates width x height storage without uploading pixels; GLES 2.0 needs
            // the internal format and the format to be equal.
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, imageFormat, width, height,
                    0, imageFormat, GLES20.GL_UNSIGNED_BYTE, null);

            //设置纹理的一些参数
            setTextureParameters();
        }
        // Unbinding keeps later texture calls from changing the last generated texture.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    /**
     * 设置纹理的一些参数
     */
    public static void setTextureParameters() {
        //设置缩小过滤为使用纹理中坐标最接近的一个像素的颜色作为需要绘制的像素颜色
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);

        //设置放大过滤为使用纹理中坐标最接近的若干个颜色，通过加权平均算法得到需要绘制的像素颜色
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);

        //设置环绕方向s，截取纹理坐标到[1/2n,1-1/2n]。将导致永远不会与border融合
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);

        //设置环绕方向t，截取纹理坐标到[1/2n,1-1/2n]。将导致永远不会与border融合
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
    }

}
