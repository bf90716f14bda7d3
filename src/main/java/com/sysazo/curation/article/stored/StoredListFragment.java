/*
 * Shows saved labels and saved articles as two swipeable tabs under a toolbar whose delete item
 * starts a contextual action mode. The mode's callbacks go to the page shown at that moment, which
 * must implement PageActionHandler; otherwise the click returns false and nothing starts. The map
 * button is hidden while the mode is open and shown again when it ends. Switching pages or
 * destroying the view finishes an open mode.
 */
package com.sysazo.curation.article.stored;

import android.os.Bundle;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.fragment.BaseFragment;
import com.sysazo.local.navitimedrive.ui.fragment.ToolbarHelper;
import com.sysazo.local.navitimedrive.ui.widget.SmoothIndicatorTabHost;
import com.sysazo.local.navitimedrive.ui.widget.pager.Page;
import com.sysazo.local.navitimedrive.ui.widget.pager.PageAdapter;

import java.util.ArrayList;
import java.util.List;

public class StoredListFragment extends BaseFragment {

    /**
     * Pairs each tab with a tag string and a title string resource.
     */
    enum PageType {

        LABEL("StoredLabelListPage", R.string.curation_stored_label_list_page_title),
        ARTICLE("StoredArticleListPage", R.string.curation_stored_article_list_page_title);

        private final String mTag;
        @StringRes
        private final int mTitle;

        PageType(String tag, @StringRes int title) {
            mTag = tag;
            mTitle = title;
        }

        public String getTag() {
            return mTag;
        }

        @StringRes
        public int getTitle() {
            return mTitle;
        }
    }

    /**
     * Mirrors ActionMode.Callback so a page can supply the menu and actions for its own deletion
     * mode.
     */
    public interface PageActionHandler {

        boolean onActionItemClicked(ActionMode mode, MenuItem item);

        boolean onCreateActionMode(ActionMode mode, Menu menu);

        void onDestroyActionMode(ActionMode mode);

        boolean onPrepareActionMode(ActionMode mode, Menu menu);
    }

    /**
     * Set only after the page accepts onCreateActionMode, so dismissActionMode finishes nothing if
     * the page refused.
     */
    private ActionMode actionMode;

    /**
     * Set when delete is tapped and cleared in onDestroyActionMode, after which the remaining
     * callbacks return false.
     */
    private PageActionHandler pageActionHandler;

    private Toolbar.OnMenuItemClickListener menuItemClickListener = new Toolbar.OnMenuItemClickListener() {

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            switch (item.getItemId()) {
                case R.id.article_detail_delete:
                    if (getView() == null) {
                        return false;
                    }
                    ViewPager pager = (ViewPager) getView().findViewById(R.id.pager);
                    int currentItem = pager.getCurrentItem();
                    // Assumes the pager's adapter is a PageAdapter, as set in onViewCreated.
                    Page page = ((PageAdapter) pager.getAdapter()).getItem(currentItem);
                    if (!(page instanceof PageActionHandler)) {
                        return false;
                    }
                    pageActionHandler = (PageActionHandler) page;
                    getActivity().startActionMode(new ActionMode.Callback() {

                        @Override
                        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                            if (pageActionHandler == null) {
                                return false;
                            }
                            return pageActionHandler.onActionItemClicked(mode, item);
                        }

                        @Override
                        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                            if (pageActionHandler == null) {
                                return false;
                            }
                            // A page that refuses creation cancels the action mode before the map
                            // button is hidden.
                            if (!pageActionHandler.onCreateActionMode(mode, menu)) {
                                return false;
                            }
                            actionMode = mode;
                            actionMode.setTitle(R.string.curation_stored_list_action_mode_title);
                            getMapActivity().getActionHandler().setMapButtonVisible(false, true);
                            return true;
                        }

                        @Override
                        public void onDestroyActionMode(ActionMode mode) {
                            // getMapActivity is reached only while the fragment is still added,
                            // since the mode can end during teardown.
                            if (isAdded()) {
                                getMapActivity().getActionHandler().setMapButtonVisible(true, true);
                                getMapActivity().getActionHandler().setMapButtonDefault();
                            }
                            if (pageActionHandler == null) {
                                return;
                            }
                            pageActionHandler.onDestroyActionMode(mode);
                            pageActionHandler = null;
                        }

                        @Override
                        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                            if (pageActionHandler == null) {
                                return false;
                            }
                            return pageActionHandler.onPrepareActionMode(mode, menu);
                        }
                    });
                    return true;
            }
            return false;
        }
    };

    @Override
    protected String getScreenName() {
        return "StoredListFragment";
    }

    @Override
    protected boolean isLimitedWhileDrivingPage() {
        return true;
    }

    private void dismissActionMode() {
        if (actionMode != null) {
            // finish triggers the callback's onDestroyActionMode, which restores the map button
            // and releases the handler. Nulling the field stops a second finish.
            actionMode.finish();
            actionMode = null;
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_stored_list, container, false);
    }

    @Override
    public void onDestroyView() {
        // Runs before super so the mode ends while the view and activity are still in place.
        dismissActionMode();
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        ToolbarHelper toolbarHelper = setToolbar(view, true);
        toolbarHelper.setTitle(R.string.curation_stored_list_title);
        Toolbar toolbar = toolbarHelper.getToolbar();
        toolbar.inflateMenu(R.menu.menu_article_stored);
        toolbar.setOnMenuItemClickListener(menuItemClickListener);
        getMapActivity().getActionHandler().setMapButtonVisible(true, true);
        getMapActivity().getActionHandler().setMapButtonDefault();

        List<Page> pages = new ArrayList<>();
        pages.add(new StoredLabelPage(getActivity()));
        pages.add(new StoredArticlePage(getActivity()));

        ViewPager pager = (ViewPager) view.findViewById(R.id.pager);
        // The limit equals the page count, so both pages stay alive while the user swipes between
        // them.
        pager.setOffscreenPageLimit(pages.size());
        pager.setAdapter(new PageAdapter(getActivity(), pages));
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The open mode belongs to the page being left, so it is finished on every page
                // change.
                dismissActionMode();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        SmoothIndicatorTabHost tabHost = (SmoothIndicatorTabHost) view.findViewById(android.R.id.tabhost);
        tabHost.setViewPager(pager);
        for (int page = 0, size = pages.size(); page < size; page++) {
            Page info = pages.get(page);
            // Tab tags are the page indexes as strings ("0", "1"), and titles come from each Page.
            tabHost.addTab(String.valueOf(page), info.getTitle());
        }

        // Opens on the label page, the first one added.
        pager.setCurrentItem(0);
    }

    public static StoredListFragment newInstance() {
        return new StoredListFragment();
    }
}
