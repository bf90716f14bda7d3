/*
 * ViewPager sees each Page as the key object of its item. instantiateItem has the page build and
 * add its view, destroyItem has it save its state and drop the view, and isViewFromObject matches
 * the page's current view. saveState gathers every page's state into one Bundle keyed by tag, and
 * restoreState hands the states back by the same tag, so tags must be unique. A page with no view
 * holds its state until the view is built.
 */
package com.sysazo.local.navitimedrive.ui.widget.pager;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager adapter over {@link Page} objects. Each page builds its own view; the states of the
 * pages are saved with the pager, keyed by the page tag.
 */
public class PageAdapter extends PagerAdapter {

    private final Context mContext;
    /**
     * Filled from the constructor argument; a null argument leaves an empty adapter.
     */
    private final List<Page> mPages = new ArrayList<>();

    public PageAdapter(Context context, List<? extends Page> pages) {
        mContext = context;
        if (pages != null) {
            mPages.addAll(pages);
        }
    }

    public Context getContext() {
        return mContext;
    }

    public Page getItem(int position) {
        return mPages.get(position);
    }

    @Override
    public int getCount() {
        return mPages.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mPages.get(position).getTitle();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Page page = mPages.get(position);
        page.attachView(container);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        ((Page) object).detachView(container);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return ((Page) object).getView() == view;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // indexOf uses Page equality, which here is identity unless a subclass overrides equals.
        int position = mPages.indexOf(object);
        // After clear() no page is in the list, so every old item gets POSITION_NONE and the pager
        // destroys it.
        return position < 0 ? POSITION_NONE : position;
    }

    /**
     * 全ページを破棄する.
     */
    public void clear() {
        for (Page page : mPages) {
            page.clear();
        }
        mPages.clear();
        notifyDataSetChanged();
    }

    @Override
    public Parcelable saveState() {
        Bundle bundle = new Bundle();
        for (Page page : mPages) {
            Bundle state = page.getState();
            if (state != null) {
                // Pages whose state is null get no entry, and restoreState then leaves them alone.
                bundle.putBundle(page.getTag(), state);
            }
        }
        return bundle;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        if (!(state instanceof Bundle)) {
            return;
        }
        Bundle bundle = (Bundle) state;
        // Nested page bundles may hold custom Parcelables, so the pager's class loader is set
        // before they are read.
        bundle.setClassLoader(loader);
        for (Page page : mPages) {
            Bundle pageState = bundle.getBundle(page.getTag());
            if (pageState != null) {
                page.setState(pageState);
            }
        }
    }
}
