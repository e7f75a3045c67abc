/*
 * Stand-in for cn.fanrunqi.waveprogress.WaveProgressView (not served by Maven Central). Only what
 * the app calls: a round View filled with a moving wave up to the current level (out of 100), with
 * a text drawn in its centre.
 */
package cn.fanrunqi.waveprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

public class WaveProgressView extends View {

    private static final int MAX_PROGRESS = 100;

    private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path wavePath = new Path();
    private final Path clipPath = new Path();
    private int current = 0;
    private String text = "";

    public WaveProgressView(Context context) {
        this(context, null);
    }

    public WaveProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        wavePaint.setColor(0xFF4CB7F5);
        circlePaint.setColor(0xFFE0E0E0);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    /** Sets the level (0..100) and the text shown over it. */
    public void setCurrent(int currentNum, String text) {
        this.current = Math.max(0, Math.min(MAX_PROGRESS, currentNum));
        this.text = text == null ? "" : text;
        invalidate();
    }

    /** Sets the colour ("#rrggbb") and the size in pixels of the text. */
    public void setText(String textColor, int textSize) {
        textPaint.setColor(Color.parseColor(textColor));
        textPaint.setTextSize(textSize);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        float radius = Math.min(w, h) / 2f;
        if (radius <= 0) {
            return;
        }
        float cx = w / 2f;
        float cy = h / 2f;
        canvas.drawCircle(cx, cy, radius, circlePaint);

        canvas.save();
        clipPath.reset();
        clipPath.addCircle(cx, cy, radius, Path.Direction.CW);
        canvas.clipPath(clipPath);
        float level = cy + radius - 2 * radius * current / MAX_PROGRESS;
        float amplitude = current == 0 || current == MAX_PROGRESS ? 0 : radius / 12f;
        float waveLength = 2 * radius;
        float shift = (SystemClock.uptimeMillis() % 1500) / 1500f * waveLength;
        wavePath.reset();
        wavePath.moveTo(cx - radius, cy + radius);
        for (float x = cx - radius; x <= cx + radius; x += 4) {
            float y = level + amplitude * (float) Math.sin(2 * Math.PI * (x + shift) / waveLength);
            wavePath.lineTo(x, y);
        }
        wavePath.lineTo(cx + radius, cy + radius);
        wavePath.close();
        canvas.drawPath(wavePath, wavePaint);
        canvas.restore();

        Paint.FontMetrics fm = textPaint.getFontMetrics();
        canvas.drawText(text, cx, cy - (fm.ascent + fm.descent) / 2f, textPaint);
        if (amplitude > 0 && getVisibility() == VISIBLE) {
            postInvalidateOnAnimation();
        }
    }
}
