/*
 * Draws one dot per page of a ViewPager, filling the current page's dot with the primary color and
 * drawing the others white with a gray outline. setViewPager must be called first: it registers
 * this view as the pager's page-change listener and reads the current page, and setCurrentItem and
 * the dot count both rely on the pager it stored. Page selections update the highlighted dot, and
 * all three page events are then forwarded to an optional outside listener.
 */
package com.talleria.view.loopviewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.talleria.R;

public class CirclePageIndicator extends View implements PageIndicator {

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    private int mCurrentPage;

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Dot radius is 4 dp, so 8 px at density 2; every size below is a multiple of it.
        radius = 4 * getResources().getDisplayMetrics().density;
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(getResources().getColor(R.color.text_gray));
    }

    @Override
    public void setViewPager(ViewPager view) {
        mViewPager = view;
        mViewPager.addOnPageChangeListener(this);
        // The current page is read once here; later changes arrive through onPageSelected.
        mCurrentPage = view.getCurrentItem();
        requestLayout();
        invalidate();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        // The pager is moved as well, so the indicator and the pages do not drift apart.
        mViewPager.setCurrentItem(item);
        mCurrentPage = item;
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        // Re-measuring matters because the width depends on the page count.
        requestLayout();
        invalidate();
    }

    private int getCount() {
        // Without a pager or an adapter there are zero dots, so the view measures to its padding
        // only.
        return mViewPager == null || mViewPager.getAdapter() == null ? 0 : mViewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each dot takes a cell 4 radii wide: 5 pages at radius 8 give 160 px plus padding; the
        // height is one diameter plus 1.
        int width = (int) (getPaddingLeft() + getPaddingRight() + getCount() * 4 * radius);
        int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius + 1);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getCount();
        // left centers the row of cells inside the padded width, and each dot sits in the middle
        // of its cell at left + (4i + 2) radii, e.g. left + 2r for the first and left + 6r for the
        // second.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - count * 4 * radius) / 2;
        float cy = getPaddingTop() + radius;
        for (int i = 0; i < count; i++) {
            float cx = left + (4 * i + 2) * radius;
            fillPaint.setColor(getResources().getColor(i == mCurrentPage ? R.color.colorPrimary : R.color.white));
            canvas.drawCircle(cx, cy, radius, fillPaint);
            // Only the non-current dots get the outline; the current dot is filled color alone.
            if (i != mCurrentPage) {
                canvas.drawCircle(cx, cy, radius, strokePaint);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The dot is updated and redrawn before the outside listener hears about the change.
        mCurrentPage = position;
        invalidate();
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }
}
