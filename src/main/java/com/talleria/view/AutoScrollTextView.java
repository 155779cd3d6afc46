/*
 * Scrolls its text from the right edge of the screen to the left and back in again, by redrawing
 * at a moving x offset. Callers must set the text, call init with a WindowManager, then
 * startScroll, because init measures the text and places the start offset at the screen width. The
 * posted runnable moves the offset about once every 16 ms, wraps it, and invalidates, and onDraw
 * draws the whole text at that offset.
 */
package com.talleria.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.TextView;

public class AutoScrollTextView extends TextView {

    private static final float STEP = 2f;
    private float textLength;
    private float viewWidth;
    private float offset;
    private boolean isScrolling;

    private final Runnable scroll = new Runnable() {
        @Override
        public void run() {
            // Each frame moves the text STEP pixels left; once offset drops below -textLength the
            // text has fully left the view and restarts at the right. With width 1080 and text 300
            // wide, offset runs from 1080 down to -302, then jumps back to 1080.
            offset -= STEP;
            if (offset < -textLength) {
                offset = viewWidth;
            }
            invalidate();
            postDelayed(this, 16);
        }
    };

    public AutoScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The wrap point uses the display width, not this view's own width.
     */
    public void init(WindowManager windowManager) {
        textLength = getPaint().measureText(getText().toString());
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        viewWidth = metrics.widthPixels;
        offset = viewWidth;
    }

    public void startScroll() {
        // The flag prevents a second post, which would run two loops and double the speed.
        if (!isScrolling) {
            isScrolling = true;
            post(scroll);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the frame loop and clears the flag so a later startScroll can post again.
        removeCallbacks(scroll);
        isScrolling = false;
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint paint = getPaint();
        paint.setColor(getCurrentTextColor());
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Centers the baseline vertically; ascent is negative, so with height 40, ascent -30 and
        // descent 8, y = (40 + 30 - 8) / 2 = 31.
        float y = (getHeight() - fm.ascent - fm.descent) / 2;
        canvas.drawText(getText().toString(), offset, y, paint);
    }
}
