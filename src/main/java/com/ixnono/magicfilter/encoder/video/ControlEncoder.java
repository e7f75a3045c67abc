/*
 * Control surface for a video encoder where every method (start, orientation, size, input texture,
 * filter, texture and vertex buffers) has an empty body, so calls to it have no effect;
 * EncoderConfig bundles size, a shared EGL context and frame rate.
 */
package com.ixnono.magicfilter.encoder.video;

import android.graphics.SurfaceTexture;
import android.opengl.EGLContext;

import com.ixnono.magicfilter.filter.helper.MagicFilterType;

import java.nio.FloatBuffer;

public class ControlEncoder {

    public void start(){

    }

    public void setOrientation(int orientation){

    }

    public void setSize(int width,int height){

    }

    public void setSurfaceTexture(SurfaceTexture texture){

    }

    public void configure(EncoderConfig config){

    }

    public void setFilter(MagicFilterType filter) {

    }

    public void setTextureBuffer(FloatBuffer textureBuffer){

    }

    public void setVertexBuffer(FloatBuffer vertexBuffer){

    }

    /**
     * The fields are final and package-private, so they are fixed at construction and readable
     * only inside this package.
     */
    public static class EncoderConfig{

        final int width;
        final int height;
        final EGLContext sharedContext;
        final int frameRate;

        public EncoderConfig(int width,int height,EGLContext sharedContext,int frameRate){
            this.width = width;
            this.height = height;
            this.sharedContext = sharedContext;
            this.frameRate = frameRate;
        }
    }

}
