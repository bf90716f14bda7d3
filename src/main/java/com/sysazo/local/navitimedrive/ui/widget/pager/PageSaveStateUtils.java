/*
 * Stores a RecyclerView layout manager's own saved state, which holds its scroll position, in a
 * Bundle under one fixed key, and later feeds it back to the layout manager.
 */
package com.sysazo.local.navitimedrive.ui.widget.pager;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Saves and restores the scroll position of a page's list.
 */
public final class PageSaveStateUtils {

    private static final String KEY_LAYOUT_MANAGER = "PageSaveStateUtils.LAYOUT_MANAGER";

    private PageSaveStateUtils() {
    }

    public static Bundle saveState(RecyclerView recyclerView) {
        // A missing list or layout manager gives null, meaning nothing to save.
        if (recyclerView == null || recyclerView.getLayoutManager() == null) {
            return null;
        }
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_LAYOUT_MANAGER, recyclerView.getLayoutManager().onSaveInstanceState());
        return bundle;
    }

    public static void restoreState(Bundle state, RecyclerView recyclerView) {
        // The layout manager must already be set; otherwise the state is dropped silently.
        if (state == null || recyclerView == null || recyclerView.getLayoutManager() == null) {
            return;
        }
        Parcelable layoutState = state.getParcelable(KEY_LAYOUT_MANAGER);
        if (layoutState != null) {
            recyclerView.getLayoutManager().onRestoreInstanceState(layoutState);
        }
    }
}
