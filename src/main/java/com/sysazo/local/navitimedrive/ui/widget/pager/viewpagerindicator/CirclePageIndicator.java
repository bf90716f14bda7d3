/*
 * Draws a row of circles, one per page of the attached ViewPager, centred in the view, and fills
 * the circle of the current page. The indicator registers itself as the pager's page-change
 * listener, so a swipe reaches onPageSelected, which updates mCurrentPage and redraws. Styled
 * attributes may override the fill colour, stroke colour, stroke width and radius; otherwise the
 * defaults are white, grey, 1dp and 3dp.
 */
package com.sysazo.local.navitimedrive.ui.widget.pager.viewpagerindicator;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import app.styleable.StyleableAttrs;

/**
 * Page indicator drawing one circle a page, the current one filled.
 */
public class CirclePageIndicator extends View implements PageIndicator {

    private final Paint mPaintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mRadius;
    private ViewPager mViewPager;
    private int mCurrentPage;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // The TypedArray must be recycled once the values are read.
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.CirclePageIndicator);
        mPaintFill.setStyle(Paint.Style.FILL);
        mPaintFill.setColor(a.getColor(StyleableAttrs.CirclePageIndicator_fillColor, Color.WHITE));
        mPaintStroke.setStyle(Paint.Style.STROKE);
        mPaintStroke.setColor(a.getColor(StyleableAttrs.CirclePageIndicator_strokeColor, Color.GRAY));
        mPaintStroke.setStrokeWidth(a.getDimension(StyleableAttrs.CirclePageIndicator_strokeWidth, density));
        mRadius = a.getDimension(StyleableAttrs.CirclePageIndicator_radius, 3 * density);
        a.recycle();
    }

    @Override
    public void setViewPager(ViewPager view) {
        // Setting the same pager again would register this listener twice.
        if (mViewPager == view) {
            return;
        }
        if (mViewPager != null) {
            // Detaching from the previous pager stops it from driving this view.
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = view;
        // The argument must not be null; it is dereferenced here.
        mViewPager.addOnPageChangeListener(this);
        mCurrentPage = mViewPager.getCurrentItem();
        invalidate();
    }

    @Override
    public void setCurrentItem(int item) {
        // setViewPager must be called first, or this throws.
        mViewPager.setCurrentItem(item);
        mCurrentPage = item;
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        mCurrentPage = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Without a pager or adapter there is no page count, so nothing is drawn.
        if (mViewPager == null || mViewPager.getAdapter() == null) {
            return;
        }
        int count = mViewPager.getAdapter().getCount();
        // The centres are three radii apart: a diameter plus one radius of gap.
        float step = mRadius * 3;
        // Worked example: width 100, radius 3 and three pages give a step of 9 and a span of 18.
        // So left is 41, and the centres fall at 41, 50 and 59.
        float left = (getWidth() - step * (count - 1)) / 2f;
        float cy = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            float cx = left + step * i;
            if (i == mCurrentPage) {
                // The fill is drawn first so the outline stays visible on top of it.
                canvas.drawCircle(cx, cy, mRadius, mPaintFill);
            }
            canvas.drawCircle(cx, cy, mRadius, mPaintStroke);
        }
    }
}
