/*
 * Plain stand-in for the filter library's GL camera preview (a GLSurfaceView that drew the camera
 * texture through the chosen filter and read the frames back). Here the camera draws its preview
 * straight onto this SurfaceView, with no filter, and each NV21 preview frame is handed on: to the
 * OnFrameBack set with setFrameback, as 4 bytes a pixel with the luma in R, G and B (the tracker reads
 * the first byte of each pixel), and to the recorder MagicEngine sets while it records. Touches are
 * posted as MagicViewEvent (4 finger down, 1 drag, 2 drag end, 3 tap, which also focuses there) and a
 * surface change as code 5.
 */
package com.ixnono.magicfilter.widget;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewConfiguration;

import com.ixnono.magicfilter.camera.CameraEngine;
import com.ixnono.magicfilter.encoder.video.TextureMovieEncoder;
import com.ixnono.magicfilter.event.MagicViewEvent;
import com.ixnono.magicfilter.utils.MagicParams;

import org.greenrobot.eventbus.EventBus;

import java.nio.ByteBuffer;

public class MagicCameraView extends SurfaceView implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /** Gets each preview frame: width x height pixels of 4 bytes (R, G, B, A). */
    public interface OnFrameBack {
        void a(ByteBuffer buffer, int width, int height);
    }

    private final int touchSlop;
    private OnFrameBack frameBack;
    private TextureMovieEncoder recorder;
    private ByteBuffer rgba;
    private byte[] pixels;
    private MotionEvent down;
    private boolean dragging;

    public MagicCameraView(Context context) {
        this(context, null);
    }

    public MagicCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        MagicParams.a = context.getApplicationContext();
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        getHolder().addCallback(this);
        CameraEngine.setPreviewCallback(this);
    }

    public void setFrameback(OnFrameBack frameBack) {
        this.frameBack = frameBack;
    }

    /** Sets the recorder the frames also go to (null: none). */
    public void setRecorder(TextureMovieEncoder recorder) {
        this.recorder = recorder;
    }

    /** Resumes the preview, opening the camera if it is not open. */
    public void c() {
        CameraEngine.a(" MagicCameraView resume");
        CameraEngine.startPreview();
    }

    /** Lets go of the preview for good (the activity is destroyed): frames no longer come here and the camera is released. */
    public void f() {
        frameBack = null;
        recorder = null;
        if (CameraEngine.getPreviewCallback() == this) {
            CameraEngine.setPreviewCallback(null);
        }
        CameraEngine.releaseCamera();
    }

    /** Pauses the preview; the camera stays open. */
    public void h() {
        CameraEngine.stopPreview();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        CameraEngine.PreviewSize size = CameraEngine.d();
        int width = size.a;
        int height = size.b;
        int count = width * height;
        if (count == 0 || data.length < count * 3 / 2) return;
        TextureMovieEncoder rec = recorder;
        if (rec != null) {
            rec.frame(data);
        }
        OnFrameBack callback = frameBack;
        if (callback != null) {
            if (pixels == null || pixels.length != count * 4) {
                pixels = new byte[count * 4];
                rgba = ByteBuffer.allocateDirect(count * 4);
            }
            for (int i = 0, j = 0; i < count; i++) {
                byte y = data[i];
                pixels[j++] = y;
                pixels[j++] = y;
                pixels[j++] = y;
                pixels[j++] = (byte) 0xff;
            }
            rgba.clear();
            rgba.put(pixels);
            rgba.rewind();
            callback.a(rgba, width, height);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                down = MotionEvent.obtain(event);
                dragging = false;
                postEvent(4, down, down);
                break;
            case MotionEvent.ACTION_MOVE:
                if (down == null) break;
                if (!dragging && Math.hypot(event.getX() - down.getX(), event.getY() - down.getY()) < touchSlop) break;
                dragging = true;
                postEvent(1, down, MotionEvent.obtain(event));
                break;
            case MotionEvent.ACTION_UP:
                if (down == null) break;
                if (dragging) {
                    postEvent(2, down, MotionEvent.obtain(event));
                } else {
                    postEvent(3, down, MotionEvent.obtain(event));
                    CameraEngine.focusAt(down.getX(), down.getY(), getWidth(), getHeight());
                }
                down = null;
                break;
            case MotionEvent.ACTION_CANCEL:
                down = null;
                break;
        }
        return true;
    }

    private void postEvent(int code, MotionEvent start, MotionEvent end) {
        EventBus.getDefault().post(new MagicViewEvent(code, start, end));
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        CameraEngine.setPreviewDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        postEvent(5, null, null);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        CameraEngine.setPreviewDisplay(null);
    }
}
