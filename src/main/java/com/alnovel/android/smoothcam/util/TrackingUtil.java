/*
 * Converts rectangles between tracker coordinates and view coordinates, with scaling done by
 * ObjectTrackingManager. mapToView scales a tracker rectangle to the view's size, flips it on both
 * axes and offsets it by the view's window position. fromTouchEvent flips a dragged box on both
 * axes, scales it to tracker coordinates and orders its corners.
 */
package com.alnovel.android.smoothcam.util;

import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;
import android.view.View;

import com.alnovel.objecttracking.ObjectTracking;
import com.alnovel.objecttracking.ObjectTrackingManager;
import com.ixnono.magicfilter.event.MagicViewEvent;

public class TrackingUtil {

	public static ObjectTracking.TrackingRect mapToView(ObjectTracking.TrackingRect rect,View renderView,boolean mirror){
		int [] windowPos=new int[2];
		// Offsetting by the view's window position puts the result in window coordinates rather
		// than view-local ones.
		renderView.getLocationInWindow(windowPos);

		// Mirror X
		ObjectTracking.TrackingRect gl_rect = new ObjectTracking.TrackingRect(
			(windowPos[0] + renderView.getWidth()) - ObjectTrackingManager.getInstance().scaleFromWidth(rect.x,renderView.getWidth()),
			windowPos[1]+renderView.getHeight()-ObjectTrackingManager.getInstance().scaleFromHeight(rect.y,renderView.getHeight()),
			ObjectTrackingManager.getInstance().scaleFromWidth(rect.width,renderView.getWidth()),
			ObjectTrackingManager.getInstance().scaleFromHeight(rect.height,renderView.getHeight()));
		// After the flip, x and y point at the far corner, so subtracting width and height moves
		// them to the top-left. For a view at window x 0, 1000 wide, a scaled x of 100 and width
		// of 200 give 900 and then 700.
		gl_rect.x-=gl_rect.width;
		gl_rect.y-=gl_rect.height;
		return gl_rect;
	}
	public static ObjectTracking.TrackingRect fromTouchEvent(MagicViewEvent event, View view, boolean mirror, int orientation){
		RectF rect = new RectF(event.getStart().getX(), event.getStart().getY(), event.getEnd().getX(), event.getEnd().getY());
		// Each edge is flipped by subtracting it from the view size before scaling, matching the
		// flip in mapToView.
		RectF rounded = new RectF(
				ObjectTrackingManager.getInstance().scaleToWidth((int) (view.getWidth()-rect.left),view.getWidth()),
				ObjectTrackingManager.getInstance().scaleToHeight((int) (view.getHeight()-rect.top),view.getHeight()),
				ObjectTrackingManager.getInstance().scaleToWidth((int) (view.getWidth()-rect.right),view.getWidth()),
				ObjectTrackingManager.getInstance().scaleToHeight((int) (view.getHeight()-rect.bottom),view.getHeight()));
		Rect outRect = new Rect();
		ObjectTracking.TrackingRect output ;
	// A drag can go in any direction, so edges are swapped to make left ≤ right and top ≤ bottom.
	// In a 1000-wide view, a drag from x 200 to 600 flips to 800 and 400, and these are swapped
	// after scaling.
	if(rounded.left>rounded.right){
		outRect.left = (int) rounded.right;
		outRect.right = (int) rounded.left;
	}else {
		outRect.left = (int) rounded.left;
		outRect.right = (int) rounded.right;
	}
	if(rounded.top>rounded.bottom){
		outRect.top = (int) rounded.bottom;
		outRect.bottom = (int) rounded.top;
	}else{
		outRect.top = (int) rounded.top;
		outRect.bottom = (int) rounded.bottom;
	}
	 // Width and height come from the ordered edges, so neither is negative.
	 output = new ObjectTracking.TrackingRect(outRect.left, outRect.top, outRect.right-outRect.left,outRect.bottom-outRect.top);
		Log.d("debug",String.format("toutch = %d\t%d\t%d\t%d",output.x,output.y,output.width,output.height));
		return output;
	}
}
