/*
 * Shows one curation article as a web view page with a toolbar that carries the article title, a
 * back arrow and a save toggle. The article arrives as a serialized argument from newInstance and
 * is read in onViewCreated, which wires up the toolbar, the web view listener and the map buttons.
 * Both back paths first step back through the web view history. The saved flag picks the save
 * item's icon and the handler a tap runs. onConfigurationChanged writes the flag into the
 * arguments, so a later onViewCreated reads it back instead of calling isStoredArticle.
 */
package app.curation.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.annotation.CheckResult;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.sysazo.app.theme.AppThemeUtils;
import com.sysazo.contents.data.gson.curation.curation.Article;
import com.sysazo.contents.data.gson.curation.curation.SpotRelation;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.activity.IMapActivity;
import com.sysazo.local.navitimedrive.ui.activity.OnBackPressedListener;
import com.sysazo.local.navitimedrive.ui.dialog.BaseDialogFragment;
import com.sysazo.local.navitimedrive.ui.fragment.BaseFragment;
import com.sysazo.local.navitimedrive.ui.fragment.ToolbarHelper;
import com.sysazo.local.navitimedrive.ui.widget.webview.WebViewLayout;
import com.sysazo.util.ViewPaddingUtil;

import java.util.List;

public class ArticleDetailFragment extends BaseFragment
        implements WebViewLayout.WebViewLayoutListener, OnBackPressedListener,
        Toolbar.OnMenuItemClickListener {

    /**
     * KEY_IS_SAVED appears in the arguments only after onConfigurationChanged has stored the
     * current saved flag.
     */
    private static final String KEY_ARTICLE = "article";
    private static final String KEY_IS_SAVED = "saved";

    /**
     * These stay null when onViewCreated returns early for a missing article or an empty id, which
     * is why toolbar and web view uses elsewhere check for null first.
     */
    private Toolbar toolbar;
    private WebViewLayout webViewLayout;

    private Article article;
    private boolean saved;

    private View.OnClickListener detailClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (getMapActivity().getCurationActionHandler() == null){
                return;
            }

            List<SpotRelation> spots = article.getRelation().getSpots();
            getMapActivity().getCurationActionHandler().showDetail(spots);
        }
    };

    /**
     * The article must be Serializable for putSerializable, and onViewCreated reads it back under
     * the same key.
     */
    public static ArticleDetailFragment newInstance(Article article) {
        Bundle arguments = new Bundle();
        arguments.putSerializable(KEY_ARTICLE, article);
        ArticleDetailFragment fragment = new ArticleDetailFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    private void onChangeToolbarState() {
        if (toolbar != null) {
            toolbar.setBackground(AppThemeUtils.getToolbarDrawable(getContext()));
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle bundle = getArguments();
        article = (Article)bundle.getSerializable(KEY_ARTICLE);
        if (article == null){
            return;
        }
        if (TextUtils.isEmpty(article.getId())){
            return;
        }

        // Shows the map buttons and shifts them by the negated footer margin dimension, so a 48px
        // margin gives an offset of -48.
        getMapActivity().getActionHandler().setMapButtonVisible(true,true);
        getMapActivity().getActionHandler().setMapButtonPosition(true,
                - getResources().getDimensionPixelSize(R.dimen.spot_detail_footer_margin_bottom));

        webViewLayout = (WebViewLayout)view.findViewById(R.id.article_detail_web_view);
        webViewLayout.init(getActivity());
        webViewLayout.setWebViewEventListener(this);

        ViewPaddingUtil.applyPagePadding(webViewLayout);

        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setTitle(article.getTitle());
        toolbar.setNavigationIcon(R.drawable.toolbar_ic_arrow_back);
        // The arrow first asks the web view to go back in its own history. Only when goBack
        // reports nothing to go back to does it ask the map activity's action handler to leave the
        // page, and it does nothing if the host is not an IMapActivity.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webViewLayout.goBack()){
                    return;
                }

                if (getActivity() instanceof IMapActivity){
                    getMapActivity().getActionHandler().backPage();
                }
            }
        });
        toolbar.inflateMenu(R.menu.menu_article_detail);
        toolbar.setOnMenuItemClickListener(this);

        // A flag kept in the arguments wins over the storage lookup, so a save toggled before a
        // configuration change is shown again afterwards.
        saved = bundle.containsKey(KEY_IS_SAVED) ?
                bundle.getBoolean(KEY_IS_SAVED) :
                isStoredArticle();
        MenuItem itemSave = toolbar.getMenu().findItem(R.id.article_detail_save);
        itemSave.setIcon(saved ?
                R.drawable.curation_ic_saved :
                R.drawable.curation_ic_no_save);
        onChangeToolbarState();

        getMapActivity().getCurationHelper();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.article_detail_fragment, container, false);
    }

    /**
     * Sets both the layout height and the minimum height to the height ToolbarHelper gives for the
     * new configuration, so the toolbar cannot keep its old size. It then reapplies the themed
     * background and stores the saved flag for the next onViewCreated.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (toolbar != null) {
            int height = ToolbarHelper.getToolbarHeight(getActivity());
            toolbar.getLayoutParams().height = height;
            toolbar.setMinimumHeight(height);
            onChangeToolbarState();
        }

        Bundle bundle = getArguments();
        bundle.putBoolean(KEY_IS_SAVED, saved);

        ViewPaddingUtil.applyPagePadding(webViewLayout);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        getMapActivity().getCurationHelper();
    }

    /**
     * The toolbar keeps the article title set in onViewCreated, because the page title reported
     * here is not used.
     */
    @Override
    public void onReceiveTitle(String title) {
    }

    @Override
    public void onPageFinished(WebView view, String url, String title) {
    }

    @Override
    public void onReceivedError() {
        // Do nothing.
    }

    @Override
    public void onDeviceAction(Context activity, String action) {
    }

    @Override
    protected String getScreenName() {
        return "ArticleDetailFragment";
    }

    @Override
    protected boolean isLimitedWhileDrivingPage() {
        return true;
    }

    /**
     * Returns true only when the web view stepped back in its history, which consumes the press.
     * False, including before the web view exists, lets the activity handle it.
     */
    @Override
    public boolean onBackPressed() {
        return webViewLayout != null && webViewLayout.goBack();
    }

    /**
     * The saved flag chooses between deleting and storing. Any other item id returns false, so the
     * toolbar treats it as unhandled.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.article_detail_save:
                return saved ? handleDeleteMenuItem(item) : handleSaveMenuItem(item);
            default:
                return false;
        }
    }

    /**
     * Runs only while the article is unsaved. When storage is full, it shows the limit toast and
     * leaves the state untouched. A successful store flips saved to true, switches the item to the
     * saved icon and the delete title, and opens the confirmation dialog. A failed store only
     * shows a toast. Every path returns true.
     */
    private boolean handleSaveMenuItem(MenuItem item) {
        if (isStorageFull()) {
            Toast.makeText(getContext(), R.string.failed_storing_article_by_limit, Toast.LENGTH_SHORT).show();
            return true;
        }

        if (storeArticle()) {
            saved = !saved;
            item.setIcon(R.drawable.curation_ic_saved);
            item.setTitle(R.string.curation_dialog_delete_article_title);

            BaseDialogFragment dialog =
                    ConfirmStoredDialogFragment.newInstance(R.string.curation_dialog_stored_article_description);
            dialog.show(getActivity());
        } else {
            Toast.makeText(getContext(), R.string.failed_storing_article, Toast.LENGTH_SHORT).show();
        }
        return true;
    }

    /**
     * A toast reports success or failure in both cases. The flag, icon and title return to the
     * unsaved state only when deleteArticle succeeds.
     */
    private boolean handleDeleteMenuItem(MenuItem item) {
        boolean isDeleted = deleteArticle();
        int resId = isDeleted ?
                R.string.succeeded_deletion_stored_article :
                R.string.failed_deletion_stored_article;
        if (isDeleted) {
            saved = !saved;
            item.setIcon(R.drawable.curation_ic_no_save);
            item.setTitle(R.string.curation_dialog_store_article_title);
        }

        Toast.makeText(getContext(), resId, Toast.LENGTH_SHORT).show();
        return true;
    }

    @CheckResult
    private boolean storeArticle() {
        if (article == null) {
            return false;
        }
        if (getMapActivity() == null) {
            return false;
        }
        getMapActivity().getCurationHelper();
        return false;
    }

    @CheckResult
    private boolean isStoredArticle() {
        if (article == null) {
            return false;
        }
        if (getMapActivity() == null) {
            return false;
        }
        getMapActivity().getCurationHelper();
        return false;
    }

    @CheckResult
    private boolean deleteArticle() {
        if (article == null) {
            return false;
        }
        if (getMapActivity() == null) {
            return false;
        }
        getMapActivity().getCurationHelper();
        return false;

    }

    @CheckResult
    private boolean isStorageFull() {
        if (getMapActivity() == null) {
            return false;
        }
        getMapActivity().getCurationHelper();
        return false;
    }

}
