/*
 * A TabHost that builds its own tab strip and an empty content frame, and draws a coloured bar
 * under the tabs that slides with a ViewPager. setViewPager links the two in both directions:
 * pager callbacks store the page position and fractional offset and redraw, and a tab change moves
 * the pager to that item. dispatchDraw turns position and offset into bar bounds by blending the
 * current tab's width with the next tab's. PagerChangeWrapper forwards every callback to an
 * optional outer listener before doing its own work, and it tracks the scroll state that decides
 * when onPageSelected snaps the bar.
 */
package com.sysazo.local.navitimedrive.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ShapeDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.sysazo.local.audrive.gl.R;

import app.styleable.StyleableAttrs;

public class SmoothIndicatorTabHost extends TabHost {

    // タブウィジェット
    private final TabWidget mTagWidget;
    // インジケーターの描画
    private final ShapeDrawable mIndicatorDrawable;
    // インジケーターの高さ
    private final int mIndicatorHeight;
    // インフレーター
    private final LayoutInflater mInflater;
    // インジケーターの現在状態
    private int mScrollState = ViewPager.SCROLL_STATE_IDLE;
    // インジケーターの現在位置
    private int mPosition = 0;
    // インジケーターの現在のオフセット位置
    private float mPositionOffset = 0;

    public SmoothIndicatorTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
        mInflater = LayoutInflater.from(context);
        final float density = context.getResources().getDisplayMetrics().density;

        // Defaults when an attribute is absent: 48dp tab height, a white bar and a 4dp bar height.
        final TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.SmoothIndicatorTabHost);
        int tabHeight = a.getDimensionPixelSize(StyleableAttrs.SmoothIndicatorTabHost_tabWidgetHeight, (int) (48 * density));
        int indicatorColor = a.getColor(StyleableAttrs.SmoothIndicatorTabHost_indicatorColor, Color.WHITE);
        int indicatorHeight = a.getDimensionPixelSize(StyleableAttrs.SmoothIndicatorTabHost_indicatorHeight, (int) (4 * density));
        a.recycle();

        mTagWidget = new TabWidget(context);
        LayoutParams widgetParams = new LayoutParams(LayoutParams.MATCH_PARENT, tabHeight);
        mTagWidget.setLayoutParams(widgetParams);
        // TabHost.setup() looks up children with android.R.id.tabs and android.R.id.tabcontent, so
        // both views must be added before the setup() call at the end of the constructor.
        mTagWidget.setId(android.R.id.tabs);
        mTagWidget.setStripEnabled(false);
        mTagWidget.setShowDividers(TabWidget.SHOW_DIVIDER_NONE);
        // With splitting off, touches on two tabs are not sent to separate tab views at the same
        // time.
        mTagWidget.setMotionEventSplittingEnabled(false);
        addView(mTagWidget);

        FrameLayout lowerLayout = new FrameLayout(context);
        // The content frame is sized 0x0 so it takes no space; addTab points every tab at this
        // frame.
        FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(0, 0);
        lowerLayout.setLayoutParams(contentParams);
        lowerLayout.setId(android.R.id.tabcontent);
        addView(lowerLayout);

        mIndicatorHeight = indicatorHeight;

        mIndicatorDrawable = new ShapeDrawable();
        // The ShapeDrawable is created with no shape, and the SRC_ATOP colour filter gives
        // whatever it paints the configured indicator colour.
        mIndicatorDrawable.setColorFilter(indicatorColor, PorterDuff.Mode.SRC_ATOP);

        setup();
    }

    /**
     * Only stores the values and invalidates; the bar's bounds are computed in dispatchDraw on the
     * next draw.
     */
    private void updateIndicatorPosition(int position, float positionOffset) {
        mPosition = position;
        mPositionOffset = positionOffset;
        invalidate();
    }

    /**
     * タブの追加
     *
     * @param tag
     * @param mainTitle
     */
    public void addTab(String tag, String mainTitle) {
        addTab(tag, mainTitle, R.layout.tab_indicator);
    }

    /**
     * カスタムレイアウトを利用してタブを追加
     * インフレートするときのルートはタブウィジェット固定とする
     */
    public void addTab(String tag, String mainTitle, int layoutId) {
        // The layout's root must be a TextView, or the cast fails. Passing the tab widget as
        // parent with attachToRoot false lets the layout parameters resolve against it without
        // adding the view twice.
        final TextView tv = (TextView) mInflater.inflate(layoutId, mTagWidget, false);
        tv.setText(mainTitle);
        TabHost.TabSpec spec = newTabSpec(tag);
        spec.setIndicator(tv);
        spec.setContent(android.R.id.tabcontent);
        addTab(spec);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int tabCount = getChildCount();
        if (tabCount == 0) {
            return;
        }
        // getChildTabViewAt returns null when mPosition has no tab yet, for example before any tab
        // is added, and the bar is then skipped.
        final View selectedChild = mTagWidget.getChildTabViewAt(mPosition);
        if (selectedChild == null) {
            return;
        }
        View nextChild = (mPosition + 1 < mTagWidget.getTabCount())
                ? mTagWidget.getChildTabViewAt(mPosition + 1) : null;
        int selectedWidth = selectedChild.getWidth();
        // The last tab has no right neighbour, so its own width stands in for the next tab's.
        float nextWidth = (nextChild != null) ? nextChild.getWidth() : selectedWidth;

        float normalRate = 1 - mPositionOffset;
        // Worked example: selected tab at left 0 with width 100, next tab width 160, offset 0.5
        // gives left 50 and right 50 + (80 + 50) = 180. An offset of 0 covers exactly the selected
        // tab, and an offset approaching 1 approaches the next tab's span.
        int left = (int) (getPaddingLeft() + selectedChild.getLeft()
                + mPositionOffset * selectedWidth);
        int right = left + (int) (mPositionOffset * nextWidth + normalRate * selectedWidth);
        // The bar sits on the bottom edge of this host, mIndicatorHeight pixels tall.
        int top = getHeight() - mIndicatorHeight;
        int base = getHeight();
        mIndicatorDrawable.setBounds(left, top, right, base);
        mIndicatorDrawable.draw(canvas);
    }

    public void setViewPager(ViewPager viewPager) {
        setViewPager(viewPager, null);
    }

    /**
     * ViewPagerとの紐づけ
     *
     * @param viewPager
     */
    public void setViewPager(final ViewPager viewPager, final ViewPager.OnPageChangeListener listener) {
        // Each call adds another wrapper to the pager, so calling this twice forwards every page
        // event twice.
        viewPager.addOnPageChangeListener(new PagerChangeWrapper(listener));
        setOnTabChangedListener(new OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                // A tab change, from a click or from setCurrentTab, moves the pager to the same
                // index.
                final int position = getCurrentTab();
                viewPager.setCurrentItem(position);
            }
        });
    }

    private class PagerChangeWrapper implements ViewPager.OnPageChangeListener {

        final ViewPager.OnPageChangeListener mChild;

        PagerChangeWrapper(ViewPager.OnPageChangeListener listener) {
            mChild = listener;
        }

        @Override
        public void onPageSelected(int position) {
            if (mChild != null) {
                mChild.onPageSelected(position);
            }
            // While the pager is dragging or settling, onPageScrolled already moves the bar. Only
            // in the idle state is the bar snapped straight to the selected page with offset 0.
            if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
                updateIndicatorPosition(position, 0);
            }
            setCurrentTab(position);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (mChild != null) {
                mChild.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
            // position is the left page of the pair being shown, and positionOffset is how far,
            // from 0 to 1, the next page has scrolled in.
            updateIndicatorPosition(position, positionOffset);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (mChild != null) {
                mChild.onPageScrollStateChanged(state);
            }
            // Stored for the gate in onPageSelected.
            mScrollState = state;
        }
    }
}
