/*
 * Shows the current-location article list as one pager page. onViewCreated wires a RecyclerView to
 * a new ArticleListAdapter, a pull-to-refresh layout and a loading layout. It then puts the
 * loading layout in its LOADING state and calls reload once. A pull or a retry click calls reload
 * again. onConfigurationChanged asks the adapter to rebind its rows, so onViewCreated must have
 * run before it.
 */
package com.sysazo.curation.article.home.ui;

import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.activity.IMapActivity;
import com.sysazo.local.navitimedrive.ui.widget.LoadingLayout;
import com.sysazo.local.navitimedrive.ui.widget.pager.Page;

import adapter.ArticleListAdapter;

public class LocateArticlePage extends Page implements ConfigurationListener {

    /**
     * Created in onViewCreated, so it is null until the view exists.
     */
    private ArticleListAdapter adapter;
    private LoadingLayout loadingLayout;
    private SwipeRefreshLayout swipeRefresh;

    LocateArticlePage(FragmentActivity activity, String tag, String title) {
        super(activity, tag, title);
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.article_page_current_locale_layout, container, false);
    }

    @Override
    protected void onViewCreated() {
        super.onViewCreated();
        adapter = new ArticleListAdapter();
        RecyclerView articleListView = (RecyclerView) getView().findViewById(R.id.article_feature_list);
        // Tells RecyclerView that adapter changes never alter its own size, so it can skip
        // relayout of itself.
        articleListView.setHasFixedSize(true);
        articleListView.setLayoutManager(new LinearLayoutManager(getContext()));
        articleListView.setAdapter(adapter);
        swipeRefresh = (SwipeRefreshLayout) getView().findViewById(R.id.article_feature_list_swipe);
        // The refresh spinner is drawn in the app's accent colour, resolved against the current
        // context.
        swipeRefresh.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.app_contents_bg_accent1));
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reload();
            }
        });

        loadingLayout = (LoadingLayout)getView().findViewById(R.id.search_list_loading_layout);
        loadingLayout.setOnRetryButtonClickListener(new LoadingLayout.OnRetryButtonClickListener() {
            @Override
            public void onRetryButtonClick(View view) {
                // Returns to LOADING before each retry, the same state the first load starts in
                // below.
                loadingLayout.changeState(LoadingLayout.State.LOADING);
                reload();
            }
        });
        loadingLayout.changeState(LoadingLayout.State.LOADING);

        reload();
    }

    /**
     * Casts the page's context to IMapActivity, so the hosting activity must implement that
     * interface or this throws ClassCastException.
     */
    private void reload() {
        ((IMapActivity)getContext()).getCurationHelper();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Rebinds every row so item views pick up resources for the new configuration.
        adapter.notifyDataSetChanged();
    }
}
