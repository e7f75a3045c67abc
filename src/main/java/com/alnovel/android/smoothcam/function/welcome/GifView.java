/*
 * Plays a GIF once on a surface view, then reports completion. loadResource decodes every frame up
 * front; onDraw paints one frame scaled into dstRect and posts a delayed message to the handler,
 * which either invalidates the view for the next frame or, after the last, drops the decoder and
 * calls the frameAnimation callback.
 */
package com.alnovel.android.smoothcam.function.welcome;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.SurfaceView;

import java.io.IOException;

public class GifView extends SurfaceView {
	private String tag = "welcome_activity";
	private int viewHeightRatio;
	private int measuredWidth;
	private int measuredHeight;
	private Rect dstRect;
	private Rect srcRect;
	private GifImageDecoder decoder;
	/**
	 * Fixed pause between frames; the per-frame delays decoded from the GIF are not used here.
	 */
	private int frameDelay = 13;  //ms
	private int frameIndex = 0;
	private int totalFrames;
	private Paint paint;
	
	public frameAnimation frameAnimation;
	// 停止显示动画时调用的接口
	public interface frameAnimation {
		void onAnimationFinished();
	}
	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what)
			{
				case 0: //0.绘制当前帧
					invalidate();
					break;
					
				case 1: //1.动画结束
					decoder = null;
					if (frameAnimation != null)
					{
						frameAnimation.onAnimationFinished();
					}
					break;
			}
		}
	};
	
	// 刷新当前视图
	public void refresh()
	{
    	invalidate();
	}

	public GifView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		// A SurfaceView skips onDraw unless told otherwise, and the frames are drawn there.
		setWillNotDraw(false);
		this.paint = new Paint();
		this.decoder = new GifImageDecoder();
	}
	public void setFrameAnimation(frameAnimation frameAnimation) {
        this.frameAnimation = frameAnimation;
    }	
	
	// 装载Gif资源
	@SuppressLint("ResourceType")
	public boolean loadResource(int resId)
	{
		boolean bRet = true;
		try 
		{
			// The decoder reads the stream to its end and closes it; a parse error makes this
			// return false with totalFrames unchanged.
			decoder.read(getResources().openRawResource(resId));
			
			totalFrames = decoder.getFrameCount();
			// The source rectangle covers the whole logical screen, so each frame is scaled
			// entirely into dstRect.
			srcRect = new Rect(0, 0, decoder.frameWidth, decoder.frameHeight);
		} 
		catch (IOException e) 
		{
			bRet = false;
		}
		return bRet;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
        Bitmap bmp;
        try{
	        if (frameIndex < totalFrames)
	        {
	        	bmp = decoder.getFrame(frameIndex);
				canvas.drawBitmap(bmp, srcRect, dstRect, paint);
	        }
        	frameIndex++;
        	// After the last frame the handler waits 1500 ms before finishing; otherwise the next
        	// draw is requested after frameDelay.
        	if (frameIndex >= totalFrames)
        	{
        		handler.sendEmptyMessageDelayed(1, 1500);
        	}
        	else
        	{
        		handler.sendEmptyMessageDelayed(0, frameDelay);
        	}
        }catch(NullPointerException e){
        	// The decoder is released once the animation has finished
        }
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		//计算measureWidth、measureHeight的值
		measuredWidth = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		measuredHeight = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		// Destination height is 16/9 of the width, centered vertically; for 1080 x 2340 this gives
		// height 1920 and top (2340 - 1920) / 2 = 210, while a shorter view gets a negative top
		// and crops both edges.
		viewHeightRatio = (int)(measuredWidth * 1.7777778f);
		int top = (measuredHeight - viewHeightRatio) / 2;
		dstRect = new Rect(0, top, measuredWidth, top + viewHeightRatio);
		// Height is forced to exactly the measured height plus top and bottom padding.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(measuredHeight + getPaddingTop() + getPaddingBottom(),MeasureSpec.EXACTLY));
	}
}
