/*
 * Declares the base for the result list pages. Each subclass reports whether it has items, and
 * whether its search has finished, through a flag it sets itself.
 */
package com.sysazo.local.navitimedrive.ui.fragment.spot.freeword.result;

import android.content.Context;

import com.sysazo.local.navitimedrive.ui.widget.pager.Page;

public abstract class AbstractListPage extends Page {

    /**
     * 検索が完了したか.
     */
    protected boolean isCompleteSearch;

    public AbstractListPage(Context context, String title, String tag) {
        super(context, title, tag);
    }

    public abstract boolean hasItems();

    public boolean isCompleteSearch() {
        return isCompleteSearch;
    }
}
