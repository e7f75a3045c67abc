/*
 * An ImageView overlay that outlines the first face in a Camera.Face array. Face rects use the
 * camera's -1000..1000 coordinate square, which configureMatrix mirrors, rotates by 90 degrees and
 * scales onto the view. setFaces stores the array and redraws, while setIsMirror only stores the
 * mode, which applies at the next draw.
 */
package com.alnovel.android.smoothcam.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.util.Log;
import android.widget.ImageView;

/**
 * Displays the bounding box of the first detected face.
 *
 * @see Camera.Face
 */
@SuppressLint("AppCompatCustomView")
public class FaceView extends ImageView{

    private Paint paint = new Paint();
    private Camera.Face[] faces;
    private RectF faceRect = new RectF();
    private Matrix matrix = new Matrix();
    private Drawable faceDrawable = new ColorDrawable();

    private int mirrorMode;

    boolean flipHorizontal;
    boolean flipVertical;

    /**
     * Order matters: mirror, rotate, scale 2000 units to view size, then move the origin from the
     * centre to the top-left. Example: in a 1080x1920 view, point (1000,0) rotates to (0,1000),
     * scales to (0,960) and translates to (540,1920).
     */
    private  void configureMatrix(Matrix matrix , boolean mirrorX , boolean mirrorY , int displayOrientation , int viewWidth, int viewHeight){
        float scaleX = (mirrorX ? -1 : 1) ;
        float scaleY = (mirrorY ? -1 : 1);
        matrix.setScale(scaleX ,scaleY);
        matrix.postRotate(displayOrientation);
        matrix.postScale(viewWidth / 2000f ,viewHeight / 2000f);
        matrix.postTranslate(viewWidth / 2f, viewHeight / 2f);

    }


    @Override
    protected void onDraw(Canvas canvas) {


        // With no faces, the method returns before super.onDraw, so the image is not drawn either.
        if (faces == null || faces.length < 1) {
            return;
        }

        // Mode 0 means no flip, 1 horizontal and 2 vertical; any other value flips nothing
        // horizontally and keeps flipVertical from the previous draw.
        flipHorizontal = false;
        final int mode = mirrorMode;
        switch (mode) {
            case 0:
                flipHorizontal = flipVertical = false;
                break;
            case 1:
                flipHorizontal = true;
                flipVertical = false;
                break;
            case 2:
                flipHorizontal = false;
                flipVertical = true;
                break;
        }

        configureMatrix(matrix,flipHorizontal,flipVertical, 90,getWidth(), getHeight());



        canvas.save();

        matrix.postRotate(0);

        canvas.rotate(-0);
        int n=faces.length;


        for (int i = 0; i < n; i++) {
            // Only the first face is mapped and outlined.
            if (i == 0) {
                faceRect.set(faces[i].rect);
                matrix.mapRect(faceRect);
                faceDrawable.setBounds(Math.round(faceRect.left), Math.round(faceRect.top),
                        Math.round(faceRect.right), Math.round(faceRect.bottom));


                // The paint is stroke-only (set in the constructor), so this draws an outline.
                canvas.drawRect(faceRect, paint);

               Log.e("---",faces[i].leftEye+"--"+faces[i].rightEye+"---"+faces[i].mouth+"---"+faces[i].rect.toShortString()+"---"+faces[i].score+"--");
            }
        }


      canvas.restore();

        // Runs after the outline, so the ImageView's own content is drawn over it.
        super.onDraw(canvas);
    }

    public void setFaces(Camera.Face[] faces) {
        this.faces = faces;
        invalidate();
    }

    public void setIsMirror(int mirrorMode) {
        this.mirrorMode=mirrorMode;
    }

    protected FaceView(Context context) {
        super(context);
        paint.setStyle(Paint.Style.STROKE);
    }
}
