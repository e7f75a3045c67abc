/*
 * Draws a TextView's text itself, line by line from its Layout, justifying every line except the
 * last by spreading the leftover width evenly between characters. Lines ending in a newline keep
 * natural spacing, and a leading indent of two spaces or two full-width spaces is drawn at natural
 * width.
 */
package com.alnovel.android.smoothcam.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

@SuppressLint("AppCompatCustomView")
public class MyTextView extends TextView {

    private int viewWidth;
    private int baselineY;

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * Draws one line character by character, adding an equal gap after each; e.g. viewWidth 1000,
     * natural width 940 and 31 characters give 30 gaps of (1000 - 940) / 30 = 2 px.
     */
    private void drawJustifiedLine(Canvas canvas, int lineStart, String lineText,
            float lineWidth) {
        float startX = 0;
        // Two leading ASCII spaces are drawn as one unit and stripped before the gaps are counted.
        if (startsWithIndent(lineStart, lineText)) {
            canvas.drawText("  ", startX, baselineY, getPaint());
            startX += StaticLayout.getDesiredWidth("  ", getPaint());
            lineText = lineText.substring(2);
        }
        int charCount = lineText.length() - 1;
        int startPos = 0;
        // Two leading full-width spaces are drawn at natural width and skipped by the loop below.
        if (lineText.length() > 2 && lineText.charAt(0) == '　' && lineText.charAt(1) == '　') {
            String sub = lineText.substring(0, 2);
            float width = StaticLayout.getDesiredWidth(sub, getPaint());
            canvas.drawText(sub, startX, baselineY, getPaint());
            startX += width;
            startPos = 2;
        }
        float d = (viewWidth - lineWidth) / charCount;
        for (int i = startPos; i < lineText.length(); ++i) {
            String c = String.valueOf(lineText.charAt(i));
            float cw = StaticLayout.getDesiredWidth(c, getPaint());
            canvas.drawText(c, startX, baselineY, getPaint());
            startX += cw + d;
        }
    }

    private boolean startsWithIndent(int lineStart, String lineText) {
        return lineText.length() > 3 && lineText.charAt(0) == ' ' && lineText.charAt(1) == ' ';
    }

    /**
     * An empty or null line, or one ending in a newline, is drawn unjustified.
     */
    private boolean isJustifiable(String lineText) {
        return lineText != null && lineText.length() != 0
                && lineText.charAt(lineText.length() - 1) != '\n';
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        final TextPaint paint = getPaint();
        paint.setColor(getCurrentTextColor());
        paint.drawableState = getDrawableState();

        // super.onDraw is not called, so all text on screen comes from this method; the width is
        // re-read on every draw.
        viewWidth = getMeasuredWidth();
        String text = getText().toString();

        // The first baseline sits one text size below the top.
        baselineY = 0;
        baselineY += getTextSize();
        Layout layout = getLayout();
        if (layout == null) return;

        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Font height, descent minus the negative ascent, rounded up and then scaled by the
        // layout's spacing multiplier plus its extra spacing.
        float ascent = fontMetrics.descent - fontMetrics.ascent;
        int lineSpace = (int) Math.ceil(ascent);
        lineSpace = (int) (lineSpace * layout.getSpacingMultiplier() + layout.getSpacingAdd());

        for (int i = 0; i < layout.getLineCount(); ++i) {
            int lineStart = layout.getLineStart(i);
            int lineEnd = layout.getLineEnd(i);

            float lineWidth = StaticLayout.getDesiredWidth(text, lineStart, lineEnd,
                    getPaint());
            String lineText = text.substring(lineStart, lineEnd);

            // The last line is always drawn at natural spacing.
            if (i < layout.getLineCount() - 1 && isJustifiable(lineText)) {
                drawJustifiedLine(canvas, lineStart, lineText, lineWidth);
            } else {
                canvas.drawText(lineText, 0, baselineY, paint);
            }

            baselineY += lineSpace;
        }
    }
}
