/*
 * Shows the articles linked to one Label and lets the user store or unstore that label from a
 * toolbar menu item. newInstance puts the label into the arguments, and onViewCreated reads it
 * back. When it is present, onViewCreated wires the list, the loading layout and swipe refresh,
 * whose retry and pull both call reloadArticles, then sets up the toolbar. The saved flag decides
 * which of storeLabel or removeStoredLabel the menu item runs and which icon it shows.
 * onConfigurationChanged writes the flag into the arguments so a later onViewCreated reuses it
 * instead of asking canToggleLabelSave again.
 */
package app.curation2;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.CheckResult;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.curation.ui.ConfirmStoredDialogFragment;

import com.sysazo.app.theme.AppThemeUtils;
import com.sysazo.contents.data.gson.curation.curation.Article;
import com.sysazo.contents.data.gson.curation.curation.Label;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.fragment.BaseFragment;
import com.sysazo.local.navitimedrive.ui.fragment.ToolbarHelper;
import com.sysazo.local.navitimedrive.ui.widget.LoadingLayout;

import adapter.ArticleListAdapter;

public class LabelRelatedArticleFragment extends BaseFragment {
    /**
     * The label goes into the arguments under the key "label" as a Serializable; onViewCreated
     * reads that key and stops all setup when it is missing.
     */
    public static LabelRelatedArticleFragment newInstance(Label label) {
        Bundle args = new Bundle();
        args.putSerializable("label", label);

        LabelRelatedArticleFragment fragment = new LabelRelatedArticleFragment();
        fragment.setArguments(args);

        return fragment;
    }

    private Toolbar toolbar;
    private Label label;
    private RecyclerView articleList;
    private LoadingLayout loadingLayout;
    private ArticleListAdapter adapter;
    private Article article;
    /**
     * Selects the menu action (true runs removeStoredLabel, false runs storeLabel) and the icon;
     * storeLabel and removeStoredLabel each flip it only when they succeed.
     */
    private boolean saved;
    private SwipeRefreshLayout swipeRefresh;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_label_related_article, container, false);
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getMapActivity().getCurationHelper();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // ツールバーの高さと背景を更新
        if (toolbar != null) {
            int toolbarHeight = ToolbarHelper.getToolbarHeight(getActivity());
            // Both the layout height and the minimum height are set, so the toolbar takes the
            // value computed for the new configuration rather than keeping a minimum from the old
            // one.
            toolbar.getLayoutParams().height = toolbarHeight;
            toolbar.setMinimumHeight(toolbarHeight);
            onChangeToolbarState();
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        // Relies on the arguments bundle set by newInstance; the stored "saved" key makes the
        // branch in onViewCreated take this value instead of recomputing it.
        getArguments().putBoolean("saved", saved);
    }

    /**
     * Reapplies the themed toolbar drawable; it runs after the menu icon is set and again on every
     * configuration change.
     */
    private void onChangeToolbarState() {
        if (toolbar != null) {
            toolbar.setBackground(AppThemeUtils.getToolbarDrawable(getContext()));
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle args = getArguments();
        label = (Label) args.getSerializable("label");
        // An early return leaves adapter and toolbar null, which the null checks in
        // onConfigurationChanged tolerate.
        if (label == null) {
            return;
        }

        adapter = new ArticleListAdapter();

        articleList = view.findViewById(R.id.label_related_article_list);
        // A fixed size lets RecyclerView skip re-measuring itself when adapter contents change.
        articleList.setHasFixedSize(true);
        articleList.setLayoutManager(new LinearLayoutManager(getContext()));
        articleList.setAdapter(adapter);

        loadingLayout = view.findViewById(R.id.search_list_loading_layout);
        loadingLayout.setOnRetryButtonClickListener(new LoadingLayout.OnRetryButtonClickListener() {
            @Override
            public void onRetryButtonClick(View view) {
                reloadArticles();
            }
        });

        swipeRefresh = view.findViewById(R.id.label_related_article_list_swipe);
        swipeRefresh.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.app_contents_bg_accent1));
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadArticles();
            }
        });

        // 地図上のボタンを制御
        getMapActivity().getActionHandler().setMapButtonVisible(true, true);
        getMapActivity().getActionHandler().setMapButtonDefault();

        // ツールバーの設定
        ToolbarHelper toolbarHelper = new ToolbarHelper(this, getView());
        toolbarHelper.setTitle(label.getName());
        toolbarHelper.addBackNavigation();

        toolbar = toolbarHelper.getToolbar();
        toolbar.inflateMenu(R.menu.menu_label_related_article);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.save_label) {
                    // Both handlers return true, so a click on the save item is consumed; any
                    // other item id returns false and falls through to default handling.
                    return saved ? removeStoredLabel(item) : storeLabel(item);
                }
                return false;
            }
        });

        // 保存アイコンの設定
        if (args.containsKey("saved")) {
            // This key exists only after onConfigurationChanged has written it, so a fresh
            // instance falls to the else branch.
            saved = args.getBoolean("saved");
        } else {
            saved = canToggleLabelSave();
        }
        toolbar.getMenu().findItem(R.id.save_label).setIcon(saved ? R.drawable.curation_ic_saved : R.drawable.curation_ic_no_save);
        onChangeToolbarState();

        getMapActivity().getCurationHelper();

        // Setup ends with the loading layout in CONTENTS_ERROR, whose retry button is wired to
        // reloadArticles above.
        loadingLayout.changeState(LoadingLayout.State.CONTENTS_ERROR);
    }

    private void reloadArticles() {
        getMapActivity().getCurationHelper();
    }

    /**
     * A true result from canStoreWithinLimit shows the limit toast and returns with nothing
     * changed; otherwise success swaps the icon and title to the delete option and opens the
     * confirm dialog. It always returns true.
     */
    private boolean storeLabel(MenuItem item) {
        if (canStoreWithinLimit()) {
            Toast.makeText(getContext(), R.string.failed_storing_label_by_limit, Toast.LENGTH_SHORT).show();
            return true;
        }
        if (canStoreArticleLabel()) {
            // Reached only while saved is false, so this sets it to true.
            saved = !saved;
            item.setIcon(R.drawable.curation_ic_saved);
            item.setTitle(R.string.curation_label_menu_delete_stored_label_title);
            ConfirmStoredDialogFragment.newInstance(R.string.curation_dialog_stored_label_description).show(getActivity());
        } else {
            Toast.makeText(getContext(), R.string.failed_storing_label, Toast.LENGTH_SHORT).show();
        }
        return true;
    }

    /**
     * A toast appears on both outcomes, but saved, the icon and the title change only when removal
     * reports success.
     */
    private boolean removeStoredLabel(MenuItem item) {
        boolean removed = canSaveLabel();
        int message = removed ? R.string.succeeded_deletion_stored_label : R.string.failed_deletion_stored_label;
        if (removed) {
            saved = !saved;
            item.setIcon(R.drawable.curation_ic_no_save);
            item.setTitle(R.string.curation_label_menu_store_label_title);
        }
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        return true;
    }

    @CheckResult
    private boolean canToggleLabelSave() {
        if (label == null) {
            return false;
        }

        if (getMapActivity() != null) {
            getMapActivity().getCurationHelper();
            return false;
        }
        return false;
    }

    @CheckResult
    private boolean canSaveLabel() {
        if (label == null) {
            return false;
        }

        if (getMapActivity() != null) {
            getMapActivity().getCurationHelper();
            return false;
        }
        return false;
    }

    @CheckResult
    private boolean canStoreWithinLimit() {
        if (getMapActivity() == null) {
            return false;
        }

        getMapActivity().getCurationHelper();
        return false;
    }

    @CheckResult
    private boolean canStoreArticleLabel() {
        if (article == null) {
            return false;
        }

        if (label == null) {
            return false;
        }

        if (getMapActivity() != null) {
            getMapActivity().getCurationHelper();
            article.getImage();
            return false;
        }
        return false;
    }

    @Override
    protected String getScreenName() {
        // The screen name is a fixed literal, so renaming the class does not change it.
        return "LabelRelatedArticleListFragment";
    }

    @Override
    protected boolean isLimitedWhileDrivingPage() {
        return true;
    }
}
