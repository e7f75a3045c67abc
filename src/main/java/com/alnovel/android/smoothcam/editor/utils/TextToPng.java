/*
 * Draws one line of text into a bitmap sized to fit it, and writes bitmaps to PNG files.
 * renderText records the size it chose in width and height, so the getters report the last
 * rendered text and return 0 before any render.
 */
package com.alnovel.android.smoothcam.editor.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class TextToPng {
    private int width;
    private int height;
    public int getHeight()
    {
        return height;
    }
    public int getWidth()
    {
        return width;
    }

    /**
     * Replaces any existing file at bitPath with PNG data; the quality value of 90 has no effect
     * on lossless PNG. Errors are only printed, and the stream is always closed.
     */
    public static void saveBitmap(Bitmap bitmap, String bitPath)
    {
        File file = new File(bitPath);
        if(file.exists())  file.delete();

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            if (bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos)) {
                fos.flush();
                fos.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    public Bitmap renderText(String text, String color)   {
        Paint mPaint = new Paint();
        // parseColor accepts forms such as "#FF0000" or "red" and throws IllegalArgumentException
        // for anything it cannot read.
        mPaint.setColor(Color.parseColor(color));
        // 设置抗锯齿
        mPaint.setAntiAlias(true);
        // 设置字体大小
        mPaint.setTextSize(70);

        Rect boundsText = new Rect();
        mPaint.getTextBounds(text, 0, text.length(), boundsText);

        // 计算图片宽度和高度(文字区域加10padding)
        width = boundsText.width()+10;
        // Worked example: text 60 px wide and 50 px tall gives a 70 by 60 bitmap.
        height = boundsText.height()+10;

        //生成bitmap
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);

        //绘制中间文字
        canvas.drawText(text, 0, height - 10, mPaint);
        return bitmap;
    }
}
