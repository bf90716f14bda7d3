/*
 * Hosts a row of tabs with a sliding underline that follows a ViewPager. The constructor builds
 * its own TabWidget and an empty tab-content frame under the framework ids that TabHost.setup()
 * looks up, so no layout XML is needed. Pager callbacks pass through PagerChangeWrapper, which
 * forwards them to the caller's listener and stores the position and offset that dispatchDraw uses
 * to place the underline. Tab taps flow the other way, through the tab-change listener into the
 * pager. The constructor adds no tabs and no pager link, so addTabList and setViewPager have to be
 * called for either to exist.
 */
package com.sysazo.local.navitimedrive.ui.fragment.route.result;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.ShapeDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;

import androidx.annotation.ColorInt;
import androidx.viewpager.widget.ViewPager;

import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.fragment.route.result.widget.RouteResultTabIndicatorLayout;

import java.util.List;

public class RouteResultTabHost extends TabHost {

    private final ShapeDrawable mIndicatorDrawable;
    private final TabWidget mTagWidget;
    private final int mIndicatorHeight;
    /**
     * Last pager scroll state, compared against SCROLL_STATE_IDLE in onPageSelected.
     */
    private int mScrollState = 0;
    /**
     * Page index at the pager's left edge and the fraction (0 to 1) scrolled toward the next page;
     * together they place the underline.
     */
    private int mPosition = 0;
    private float mPositionOffset = 0f;

    public RouteResultTabHost(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        final int indicatorHeight = getResources().getDimensionPixelSize(R.dimen.route_result_tab_indicator_height);
        @ColorInt int indicatorColor = getResources().getColor(R.color.tab_indicator);

        mTagWidget = new TabWidget(context);
        mTagWidget.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mTagWidget.setId(android.R.id.tabs);
        // The built-in bottom strip is turned off because dispatchDraw draws the underline
        // instead.
        mTagWidget.setStripEnabled(false);
        mTagWidget.setShowDividers(LinearLayout.SHOW_DIVIDER_NONE);
        mTagWidget.setMotionEventSplittingEnabled(false);
        addView(mTagWidget);

        final FrameLayout tabContent = new FrameLayout(context);
        // The content frame is zero-sized: each tab points at it only to satisfy TabHost, while
        // the visible pages live in the ViewPager.
        tabContent.setLayoutParams(new FrameLayout.LayoutParams(0, 0));
        tabContent.setId(android.R.id.tabcontent);
        addView(tabContent);

        mIndicatorHeight = indicatorHeight;
        mIndicatorDrawable = new ShapeDrawable();
        // No shape is set, so the drawable fills its bounds as a rectangle, and SRC_ATOP tints
        // that fill with the indicator color.
        mIndicatorDrawable.setColorFilter(indicatorColor, PorterDuff.Mode.SRC_ATOP);
        // setup() finds both children by their android.R.id ids, so it has to run after both
        // addView calls.
        setup();
    }

    private void updateIndicatorPosition(final int position, final float positionOffset) {
        mPosition = position;
        mPositionOffset = positionOffset;
        // Triggers dispatchDraw so the underline is redrawn at the new place.
        invalidate();
    }

    public void addTabList(final List<RouteResultTabIndicatorLayout> indicatorList) {
        for (final RouteResultTabIndicatorLayout indicator : indicatorList) {
            final TabSpec tabSpec = newTabSpec(indicator.getPriority().TAG);
            tabSpec.setIndicator(indicator);
            tabSpec.setContent(android.R.id.tabcontent);
            addTab(tabSpec);
        }
    }

    @Override
    protected void dispatchDraw(final Canvas canvas) {
        super.dispatchDraw(canvas);

        if (getChildCount() == 0) {
            return;
        }

        final int position = mPosition;
        // Null when the stored position is outside the tab range, for example before any tabs are
        // added.
        final View currentTab = mTagWidget.getChildTabViewAt(position);
        if (currentTab == null) {
            return;
        }
        final View nextTab = position + 1 < mTagWidget.getTabCount()
                ? mTagWidget.getChildTabViewAt(position + 1)
                : null;

        final int currentWidth = currentTab.getWidth();
        final float nextWidth = nextTab == null
                ? currentWidth
                : nextTab.getWidth();
        final float positionOffset = mPositionOffset;

        // The start slides right by the scrolled share of the current tab's width. Example with no
        // padding: tab 0 at left 0 and 100 wide, tab 1 200 wide, offset 0.5 gives left 50, width
        // 0.5*200 + 0.5*100 = 150, right 200. On the last tab nextWidth equals currentWidth, so
        // the width stays the same.
        final int left = (int) (currentTab.getLeft() + getPaddingLeft() + mPositionOffset * currentWidth);
        final int right = left + (int) (positionOffset * nextWidth + (1.0f - positionOffset) * currentWidth);

        // The underline fills the bottom mIndicatorHeight pixels of the host.
        final int top = getHeight() - mIndicatorHeight;
        final int bottom = getHeight();
        mIndicatorDrawable.setBounds(left, top, right, bottom);
        mIndicatorDrawable.draw(canvas);
    }

    public void setViewPager(final ViewPager pager, final ViewPager.OnPageChangeListener listener) {
        // Replaces any listener already set on the pager; the caller's listener still gets every
        // callback through the wrapper.
        pager.setOnPageChangeListener(new PagerChangeWrapper(listener));
        setOnTabChangedListener(new OnTabChangeListener() {
            @Override
            public void onTabChanged(final String tabId) {
                final int currentTab = getCurrentTab();
                // A tab tap moves the pager to the same index, and the pager's callbacks then move
                // the underline.
                pager.setCurrentItem(currentTab);
            }
        });
    }

    private class PagerChangeWrapper implements ViewPager.OnPageChangeListener {

        final ViewPager.OnPageChangeListener mChild;

        PagerChangeWrapper(final ViewPager.OnPageChangeListener child) {
            mChild = child;
        }

        @Override
        public void onPageScrollStateChanged(final int state) {
            if (mChild != null) {
                mChild.onPageScrollStateChanged(state);
            }
            mScrollState = state;
        }

        @Override
        public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
            if (mChild != null) {
                mChild.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
            updateIndicatorPosition(position, positionOffset);
        }

        @Override
        public void onPageSelected(final int position) {
            if (mChild != null) {
                mChild.onPageSelected(position);
            }
            // During a drag or settle, onPageScrolled already moves the underline, so it is
            // snapped to the page only while the pager reports idle.
            if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
                updateIndicatorPosition(position, 0f);
            }
            // Keeps the selected tab in step with the page; if the tab changes, the tab-change
            // listener sets the pager to this same index.
            setCurrentTab(position);
        }
    }
}
