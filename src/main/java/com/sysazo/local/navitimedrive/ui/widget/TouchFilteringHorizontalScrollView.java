/*
 * A HorizontalScrollView that decides each gesture's owner by which 24dp threshold the finger
 * crosses first. On touch-down it stops its parent from intercepting. If the finger then moves
 * more than the threshold vertically before it has moved that far horizontally, interception is
 * handed back to the parent. Once the horizontal threshold is crossed, the gesture stays with this
 * view until the next touch-down.
 */
package com.sysazo.local.navitimedrive.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.HorizontalScrollView;

/**
 * 縦移動に重みを置くHorizontalScrollView.
 */
public class TouchFilteringHorizontalScrollView extends HorizontalScrollView {

    private static final int SCROLL_FILTER_DP = 24;

    private float mScrollFilterPixel;
    private float mTouchDownX;
    private float mTouchDownY;
    private boolean mIsFixedHorizontalScroll = false;

    public TouchFilteringHorizontalScrollView(Context context) {
        super(context);
        mTouchDownX = 0;
        mTouchDownY = 0;

        init();
    }

    public TouchFilteringHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchDownX = 0;
        mTouchDownY = 0;

        init();
    }

    private void init() {
        final float density = getContext().getResources().getDisplayMetrics().density;
        // The threshold is converted to pixels once; at density 2.0, 24dp is 48px.
        mScrollFilterPixel = SCROLL_FILTER_DP * density;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        final ViewParent parent = getParent();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                mIsFixedHorizontalScroll = false;
                mTouchDownX = ev.getX();
                mTouchDownY = ev.getY();
                if (parent != null) {
                    // The gesture is claimed from its start, so an ancestor cannot take the early
                    // move events.
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                // Horizontal movement is tested first, so a diagonal move past both thresholds in
                // the same event locks the gesture to horizontal scrolling.
                if (!mIsFixedHorizontalScroll && Math.abs(mTouchDownX - ev.getX()) > mScrollFilterPixel) {
                    mIsFixedHorizontalScroll = true;
                }
                if (!mIsFixedHorizontalScroll) {
                    if (Math.abs(mTouchDownY - ev.getY()) > mScrollFilterPixel) {
                        if (parent != null) {
                            // After this the parent may intercept later events of the same
                            // gesture.
                            parent.requestDisallowInterceptTouchEvent(false);
                        }

                    }
                }
                break;
            }
        }
        // Every event still goes through normal dispatch; only the parent's right to intercept is
        // changed.
        return super.dispatchTouchEvent(ev);
    }
}
