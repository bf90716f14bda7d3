/*
 * A FrameLayout that always measures square. Its side comes from the width spec by default, or
 * from the height spec when the matchType attribute is 1. Children are measured with that same
 * spec in both directions.
 */
package com.sysazo.local.navitimedrive.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import app.styleable.StyleableAttrs;

public class SquareLayout extends FrameLayout {

    private static final int MATCH_HORIZONTAL = 0;
    private static final int MATCH_VERTICAL = 1;

    /**
     * 0 uses the width and 1 the height; any other attribute value falls through to the width
     * branch in onMeasure.
     */
    private int mMatchType = MATCH_HORIZONTAL;

    public SquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SquareLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableAttrs.SquareLayout);
        mMatchType = typedArray.getInt(StyleableAttrs.SquareLayout_matchType, MATCH_HORIZONTAL);
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mMatchType == MATCH_VERTICAL) {
            // Passing the height spec as both specs measures the children inside a square of that
            // side.
            super.onMeasure(heightMeasureSpec, heightMeasureSpec);
            // resolveSize of a spec's own size against that spec returns that size in every mode.
            // Example: a height spec of AT_MOST 300 gives 300x300.
            int resolvedSize = FrameLayout.resolveSize(MeasureSpec.getSize(heightMeasureSpec), heightMeasureSpec);
            setMeasuredDimension(resolvedSize, resolvedSize);
        } else {
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
            int resolvedSize = FrameLayout.resolveSize(MeasureSpec.getSize(widthMeasureSpec), widthMeasureSpec);
            setMeasuredDimension(resolvedSize, resolvedSize);
        }
    }
}
