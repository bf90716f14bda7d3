/*
 * A horizontal scroll view that draws faded left and right edges. It hides scroll bars, skips the
 * scroll view's own touch handling, and colors the fade from the fadingEdgeColor attribute, black
 * by default.
 */
package com.sysazo.local.navitimedrive.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import app.styleable.StyleableAttrs;

/**
 * 横方向の端をフェード表示するレイアウト.
 */
public class HorizontalFadingEdgeLayout extends HorizontalScrollView {

    private int mFadingEdgeColor = Color.BLACK;

    public HorizontalFadingEdgeLayout(Context context) {
        super(context);
        init();
    }

    public HorizontalFadingEdgeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();

        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableAttrs.HorizontalFadingEdgeLayout);
        mFadingEdgeColor = typedArray.getColor(StyleableAttrs.HorizontalFadingEdgeLayout_fadingEdgeColor, Color.BLACK);
        typedArray.recycle();
    }

    private void init() {
        setHorizontalFadingEdgeEnabled(true);
        setHorizontalScrollBarEnabled(false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returns false without calling the scroll view's handling, so touches are not consumed
        // here.
        return false;
    }

    /**
     * A non-zero solid color makes the framework paint the fading edges as a gradient of this
     * color instead of fading the content.
     */
    @Override
    public int getSolidColor() {
        return mFadingEdgeColor;
    }

}
