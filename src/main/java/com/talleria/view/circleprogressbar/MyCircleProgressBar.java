/*
 * Draws a circular progress ring with two centered lines of hint text, all sized from the view's
 * padded area. Setters store a value and invalidate, and onDraw recomputes every dimension from
 * the current size, so the ring scales with the layout. A gray full circle is drawn first, then a
 * primary-colored arc over it from the top, then the large hint at the center and the smaller hint
 * below it.
 */
package com.talleria.view.circleprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.talleria.R;

public class MyCircleProgressBar extends View {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private String mTxtHint1 = "";
    private String mTxtHint2 = "";
    private int progress;

    public MyCircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setmTxtHint1(String mTxtHint1) {
        this.mTxtHint1 = mTxtHint1;
        invalidate();
    }

    public void setmTxtHint2(String mTxtHint2) {
        this.mTxtHint2 = mTxtHint2;
        invalidate();
    }

    public void setProgress(int progress) {
        // Values above 100 are clamped to 100; anything lower is kept as given.
        this.progress = Math.min(progress, 100);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The ring fits the smaller of the padded width and height, so it stays circular in a
        // non-square view.
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        float stroke = size / 12;
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        // Taking half the stroke off the radius keeps the stroke inside the box: for size 240 the
        // stroke is 20 and the radius 110, so its outer edge sits at 120, exactly half the size.
        float radius = (size - stroke) / 2;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);

        ringPaint.setStrokeWidth(stroke);
        ringPaint.setColor(getResources().getColor(R.color.bg_gray));
        canvas.drawCircle(cx, cy, radius, ringPaint);
        ringPaint.setColor(getResources().getColor(R.color.colorPrimary));
        // Starting at -90 degrees puts the arc's start at 12 o'clock, sweeping clockwise; progress
        // 45 sweeps 360 * 45 / 100 = 162 degrees.
        canvas.drawArc(oval, -90, 360f * progress / 100, false, ringPaint);

        textPaint.setColor(getResources().getColor(R.color.colorPrimary));
        // The main hint is a quarter of the size tall with its baseline at the center; for size
        // 240 that is 60 px, and the second hint is about 26.7 px with its baseline 48 px lower.
        textPaint.setTextSize(size / 4);
        canvas.drawText(mTxtHint1, cx, cy, textPaint);
        textPaint.setColor(getResources().getColor(R.color.text_gray));
        textPaint.setTextSize(size / 9);
        canvas.drawText(mTxtHint2, cx, cy + size / 5, textPaint);
    }
}
