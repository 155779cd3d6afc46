/*
 * Vertical layout that places a pull-down header above its ListView child, hidden by a negative
 * top margin equal to its 60 dp height. A downward drag starting while the list is at its top is
 * intercepted; the drag then moves the header by changing that margin, and releasing with the
 * header fully pulled in puts the view into a refreshing state and calls the listener. While
 * refreshing, touches are refused, so the caller must call onHeaderRefreshComplete once its data
 * is loaded to hide the header and allow new pulls.
 */
package com.talleria.view.refreshlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talleria.R;

public class PullToRefreshView extends LinearLayout {

    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(PullToRefreshView view);
    }

    private final LinearLayout mHeaderView;
    private final TextView mHeaderTextView;
    private final TextView mHeaderUpdateTextView;
    private final int mHeaderHeight;
    private final int mTouchSlop;
    private ListView mListView;
    private OnHeaderRefreshListener mOnHeaderRefreshListener;
    private boolean mFooterRefresh;
    private boolean mRefreshing;
    private float mDownY;

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Header height in pixels, e.g. 180 at density 3; it is both the hidden offset and the
        // pull distance needed to refresh.
        mHeaderHeight = (int) (60 * getResources().getDisplayMetrics().density);

        mHeaderView = new LinearLayout(context);
        mHeaderView.setOrientation(VERTICAL);
        mHeaderView.setGravity(Gravity.CENTER);
        mHeaderTextView = new TextView(context);
        mHeaderTextView.setText("下拉刷新");
        mHeaderTextView.setTextColor(getResources().getColor(R.color.text_gray));
        mHeaderUpdateTextView = new TextView(context);
        mHeaderUpdateTextView.setTextColor(getResources().getColor(R.color.text_gray));
        mHeaderUpdateTextView.setTextSize(12);
        mHeaderView.addView(mHeaderTextView);
        mHeaderView.addView(mHeaderUpdateTextView);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight);
        // A negative margin equal to its height keeps the header just above the visible area until
        // it is pulled.
        params.topMargin = -mHeaderHeight;
        // Index 0 puts the header ahead of the children added from XML, which are attached after
        // this constructor.
        addView(mHeaderView, 0, params);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The header is a LinearLayout, so only an inflated ListView matches; with several
        // ListViews the last one wins.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof ListView) {
                mListView = (ListView) getChildAt(i);
            }
        }
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
        mOnHeaderRefreshListener = listener;
    }

    public void setmFooterRefresh(boolean footerRefresh) {
        mFooterRefresh = footerRefresh;
    }

    public void setColor(int colorResId) {
        mHeaderView.setBackgroundColor(getResources().getColor(colorResId));
    }

    public void setLastUpdated(String lastUpdated) {
        mHeaderUpdateTextView.setText(lastUpdated);
    }

    /**
     * Also used after a pull that was too short or was cancelled, so it resets the header whether
     * or not a refresh ran.
     */
    public void onHeaderRefreshComplete() {
        mRefreshing = false;
        mHeaderTextView.setText("下拉刷新");
        setHeaderTopMargin(-mHeaderHeight);
    }

    private boolean isListAtTop() {
        // No list or an empty list counts as being at the top, so a pull is allowed.
        if (mListView == null || mListView.getChildCount() == 0) {
            return true;
        }
        View first = mListView.getChildAt(0);
        // The list is at its top only when item 0 is the first visible one and its top has not
        // scrolled above the list's padding.
        return mListView.getFirstVisiblePosition() == 0 && first.getTop() >= mListView.getPaddingTop();
    }

    private void setHeaderTopMargin(int topMargin) {
        LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
        params.topMargin = topMargin;
        mHeaderView.setLayoutParams(params);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The down position is recorded here because once the move is intercepted,
                // onTouchEvent may never see the down event and relies on this value.
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // The gesture is taken from the list only when no refresh is running, the finger
                // has moved down more than the touch slop, and the list is already at its top.
                return !mRefreshing && ev.getY() - mDownY > mTouchSlop && isListAtTop();
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While refreshing, touches are refused so the header stays in place.
        if (mRefreshing) {
            return false;
        }
        // The margin follows the finger: with a 180 px header, a 100 px drag gives -80 (partly
        // shown) and a 200 px drag gives 20, enough to refresh on release.
        int topMargin = (int) (event.getY() - mDownY) - mHeaderHeight;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // The margin is never below the hidden position but has no upper limit, so the
                // header can be pulled past its full height.
                setHeaderTopMargin(Math.max(topMargin, -mHeaderHeight));
                mHeaderTextView.setText(topMargin > 0 ? "松开刷新" : "下拉刷新");
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A cancel always resets, even when the header had been pulled far enough.
                if (topMargin > 0 && event.getAction() == MotionEvent.ACTION_UP) {
                    mRefreshing = true;
                    mHeaderTextView.setText("正在刷新...");
                    // Margin 0 keeps the header fully visible while the refresh runs.
                    setHeaderTopMargin(0);
                    if (mOnHeaderRefreshListener != null) {
                        mOnHeaderRefreshListener.onHeaderRefresh(this);
                    }
                } else {
                    onHeaderRefreshComplete();
                }
                return true;
        }
        return false;
    }
}
