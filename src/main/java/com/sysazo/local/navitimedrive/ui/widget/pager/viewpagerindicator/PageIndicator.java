package com.sysazo.local.navitimedrive.ui.widget.pager.viewpagerindicator;

import androidx.viewpager.widget.ViewPager;

/**
 * A view that shows the position of a ViewPager and moves it.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {

    void setViewPager(ViewPager view);

    void setCurrentItem(int item);
}
