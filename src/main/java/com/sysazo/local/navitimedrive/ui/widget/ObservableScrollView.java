/*
 * A ScrollView that reports each scroll change to one listener, can swallow touches, and treats a
 * horizontal band of the screen as a pass-through area. The band is the on-screen vertical extent
 * of the descendant whose id was given to setTransparentAreaResId. dispatchTouchEvent runs first
 * for every event and sets mIsTransparent, and onInterceptTouchEvent and onTouchEvent then read
 * that flag. Inside the band the view takes the event from its children and then declines it
 * itself.
 */
package com.sysazo.local.navitimedrive.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class ObservableScrollView extends ScrollView {

    private boolean mIsTransparent = false;
    private int mTransparentResId = 0;

    private boolean mIsTouchDisabled = false;

    private OnScrollChangedListener mListener;

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Reset on every event, so a touch outside the band clears the state left by an earlier
        // touch inside it.
        mIsTransparent = false;

        int[] location = new int[2];
        final View view = findViewById(mTransparentResId);
        if (view != null) {
            view.getLocationOnScreen(location);
            int top = location[1];
            int bottom = location[1] + view.getHeight();
            // Only the vertical position is tested, in screen coordinates, to match
            // getLocationOnScreen; the horizontal position plays no part. Both edges are
            // inclusive.
            if (ev.getRawY() >= top && ev.getRawY() <= bottom) {
                mIsTransparent = true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mIsTransparent) {
            return true;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mListener != null) {
            mListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The transparency check comes before the disabled check, so inside the band the event is
        // declined even when touch is disabled.
        if (mIsTransparent) {
            return false;
        }
        if (mIsTouchDisabled) {
            // Consuming the event without calling super keeps the view from scrolling.
            return true;
        }
        return super.onTouchEvent(ev);
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        mListener = listener;
    }

    public void setTouchDisabled(boolean isTouchDisabled) {
        mIsTouchDisabled = isTouchDisabled;
    }

    public void setTransparentAreaResId(int resId) {
        mTransparentResId = resId;
    }

    public interface OnScrollChangedListener {
        void onScrollChanged(ObservableScrollView view, int l, int t, int oldl, int oldt);
    }
}
