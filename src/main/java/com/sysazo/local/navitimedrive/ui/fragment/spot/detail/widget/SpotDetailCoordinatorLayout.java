/*
 * Lets touches in a configured region above a target view pass through this CoordinatorLayout
 * instead of being consumed by it. The target id and the four margins come from XML attributes and
 * default to 0.
 */
package com.sysazo.local.navitimedrive.ui.fragment.spot.detail.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.styleable.StyleableAttrs;

public class SpotDetailCoordinatorLayout extends CoordinatorLayout {

    private int mTransparentTargetViewId;
    private int mTransparentTopMargin;
    private int mTransparentBottomMargin;
    private int mTransparentLeftMargin;
    private int mTransparentRightMargin;
    private boolean mIsTransparent = false;

    public SpotDetailCoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.SpotDetailCoordinatorLayout, 0, 0);
        try {
            // Attributes are read by their index in the styleable array, so the indices here must
            // match that array's order.
            mTransparentTargetViewId = a.getResourceId(4, 0);
            mTransparentTopMargin    = a.getDimensionPixelSize(3, 0);
            mTransparentBottomMargin = a.getDimensionPixelSize(0, 0);
            mTransparentLeftMargin   = a.getDimensionPixelSize(1, 0);
            mTransparentRightMargin  = a.getDimensionPixelSize(2, 0);
        } finally {
            a.recycle();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Reset on every event so an earlier touch's result never carries over; dispatch to the
        // children still happens as usual below.
        mIsTransparent = false;
        final View targetView = findViewById(mTransparentTargetViewId);
        if(targetView != null) {
            // The point must lie inside the margin-inset rectangle and above the target's top
            // edge; e.g. with width 1080 and a right margin of 40, x must be below 1040.
            if(mTransparentLeftMargin < ev.getX()
                    && ev.getX() < getWidth() - mTransparentRightMargin
                    && mTransparentTopMargin < ev.getY()
                    && ev.getY() < getHeight() - mTransparentBottomMargin
                    && ev.getY() < targetView.getTop()) {
                mIsTransparent = true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if(mIsTransparent) {
            // Returning false declines the event, so this layout does not consume the touch and it
            // goes back up the view hierarchy.
            return false;
        }
        return super.onTouchEvent(ev);
    }

}
