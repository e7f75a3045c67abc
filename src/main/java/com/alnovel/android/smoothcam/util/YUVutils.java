/*
 * Copies one byte per pixel out of a four-byte-per-pixel buffer into dst, reusing a static scratch
 * array between calls.
 */
package com.alnovel.android.smoothcam.util;

import java.nio.ByteBuffer;

/**
 * YUV数据处理工具
 */
public class YUVutils {
    private static byte[] cache;
    private static int cachedWidth;
    private static int cachedHeight;
    /***
     * 从srcbuf读取每像素4字节的数据，取每个像素的第一个字节写入dst
     */
    public static void extractLuma(byte[] dst, ByteBuffer srcbuf, int width, int height) {
        final int len = width * height;
        // The scratch array is reallocated only when the dimensions change.
        if(cache==null||cachedWidth!=width||cachedHeight!=height){
            cache = new byte[len * 4];
            cachedWidth=width;
            cachedHeight=height;
        }
        // Reads width*height*4 bytes and advances srcbuf; for a 2x2 image, dst receives bytes 0,
        // 4, 8 and 12.
        srcbuf.get(cache);
        for (int i = 0; i < len; i++) {
            dst[i] = cache[i*4];
        }
    }
}
