/*
 * Verification-code button that, on each click, runs the caller's click listener, then disables
 * itself and counts down in one-second steps until it re-enables with its original text. The
 * constructor installs the button itself as the real click listener, and the overridden
 * setOnClickListener only stores the caller's listener, so outside code cannot replace the
 * countdown. Ticks run on a main-looper Handler and are dropped when the view is detached.
 */
package com.talleria.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

public class TimeButton extends Button implements View.OnClickListener {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnClickListener mOnClickListener;
    /**
     * Suffix shown after the remaining seconds during the countdown.
     */
    private String textAfter = "秒后再试";
    private String textBefore = "获取验证码";
    /**
     * Countdown length in milliseconds, 60 seconds by default.
     */
    private long length = 60 * 1000;
    private long timeLeft;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // With the default 60000 ms, a click shows 60, the first tick 59, and the sixtieth
            // tick reaches 0, re-enabling the button with the before text.
            timeLeft -= 1000;
            if (timeLeft <= 0) {
                setEnabled(true);
                setText(textBefore);
            } else {
                setText(timeLeft / 1000 + textAfter);
                handler.postDelayed(this, 1000);
            }
        }
    };

    public TimeButton(Context context) {
        this(context, null);
    }

    public TimeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Calls the super version directly because the override below would only store the
        // listener instead of registering it.
        super.setOnClickListener(this);
    }

    public TimeButton setTextAfter(String textAfter) {
        this.textAfter = textAfter;
        return this;
    }

    public TimeButton setTextBefore(String textBefore) {
        this.textBefore = textBefore;
        // The before text is shown at once, while a new after text only appears on the next
        // countdown update.
        setText(textBefore);
        return this;
    }

    public TimeButton setLength(long length) {
        this.length = length;
        return this;
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        mOnClickListener = l;
    }

    @Override
    public void onClick(View v) {
        if (mOnClickListener != null) {
            // The caller's listener runs before the button disables itself and starts counting.
            mOnClickListener.onClick(v);
        }
        timeLeft = length;
        setEnabled(false);
        setText(timeLeft / 1000 + textAfter);
        // Any pending tick is removed first, so a repeated click restarts the count instead of
        // running two countdowns at double speed.
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, 1000);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops pending ticks so the Handler holds no callback for a view that has left the
        // window.
        handler.removeCallbacks(tick);
        super.onDetachedFromWindow();
    }
}
