/*
 * Shows the article home screen: a toolbar with search, favorite and settings items above a
 * ViewPager of three article pages with matching tabs. onViewCreated builds the pages in the order
 * new, recommend, locate, gives them to a PageAdapter and labels one tab per page with its title.
 * onConfigurationChanged later walks the adapter's pages and forwards the new configuration to
 * each one that implements ConfigurationListener. It therefore needs onViewCreated to have set
 * viewPager first. Toolbar menu clicks go to the map activity's curation action handler.
 */
package com.sysazo.curation.article.home.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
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

public class ArticleHomeFragment extends BaseFragment implements Toolbar.OnMenuItemClickListener {

    /**
     * Page
     */
    private NewArticlePage newPage;
    /**
     * Page fields are assigned in onViewCreated and stay null before it runs.
     */
    private RecommendArticlePage recommendPage;
    private LocateArticlePage locatePage;
    /**
     * Must be set by onViewCreated before onConfigurationChanged runs, because that method reads
     * the adapter from it.
     */
    private ViewPager viewPager;

    /**
     * 記事ホーム画面インスタンス生成.
     */
    public static ArticleHomeFragment newInstance() {
        ArticleHomeFragment fragment = new ArticleHomeFragment();
        return fragment;
    }

    @Override
    protected String getScreenName() {
        return "ArticleHomeFragment";
    }

    @Override
    protected boolean isLimitedWhileDrivingPage() {
        // Answers true to BaseFragment's limited-while-driving check for this screen.
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        PageAdapter adapter = (PageAdapter) viewPager.getAdapter();
        // Every page in the adapter gets the change, not only the page on screen. Pages that don't
        // implement ConfigurationListener are skipped.
        for (int position = 0; position < adapter.getCount(); position++) {
            Page page = adapter.getItem(position);
            if (page instanceof ConfigurationListener) {
                ((ConfigurationListener) page).onConfigurationChanged(newConfig);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passing false leaves attaching the inflated view to the fragment framework rather than
        // adding it to container here.
        return inflater.inflate(R.layout.article_home_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getMapActivity().getActionHandler().setMapButtonDefault();

        ToolbarHelper helper = setToolbar(view);
        helper.setTitle(R.string.curation_home_tittle);
        Toolbar toolbar = helper.getToolbar();
        toolbar.setPopupTheme(com.lanretix.android.ast.R.style.Theme_AppCompat_Light);
        toolbar.inflateMenu(R.menu.menu_curation_home);
        // Clicks on the inflated menu items arrive in onMenuItemClick.
        toolbar.setOnMenuItemClickListener(this);

        getMapActivity().getCurationHelper();

        // Each page takes its tag from PageType and its title from the string resource PageType
        // names, resolved with getString.
        newPage = new NewArticlePage(getActivity(), PageType.NEW.getTag(), getString(PageType.NEW.getTitle()));
        recommendPage = new RecommendArticlePage(getActivity(), PageType.RECOMMEND.getTag(), getString(PageType.RECOMMEND.getTitle()));
        locatePage = new LocateArticlePage(getActivity(), PageType.LOCATE.getTag(), getString(PageType.LOCATE.getTitle()));

        // The order of this list sets both pager positions and tab order: 0 is new, 1 is recommend
        // and 2 is locate.
        ArrayList<Page> sortList = new ArrayList<>();

        sortList.add(newPage);
        sortList.add(recommendPage);
        sortList.add(locatePage);

        viewPager = (ViewPager) view.findViewById(R.id.pager);
        // The limit equals the page count, 3, so the pager keeps every page rather than dropping
        // pages far from the current one.
        viewPager.setOffscreenPageLimit(sortList.size());
        viewPager.setAdapter(new PageAdapter(getActivity(), sortList));

        SmoothIndicatorTabHost tabLayout = (SmoothIndicatorTabHost) view.findViewById(android.R.id.tabhost);

        // The pager is attached before the tabs are added. Each tab id is its index as text, so
        // "0" is the new page, and its label is the page title.
        tabLayout.setViewPager(viewPager);
        for (int i = 0, l = sortList.size(); i < l; i++) {
            Page page = sortList.get(i);
            tabLayout.addTab(String.valueOf(i), page.getTitle());
        }
        // The screen always opens on the first page, the new-articles list.
        viewPager.setCurrentItem(0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getMapActivity().getCurationHelper();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Returning true marks the click as consumed. Other ids fall through to false, leaving the
        // item unhandled here.
        switch (item.getItemId()) {
            case R.id.curation_home_search:
                getMapActivity().getCurationActionHandler().showFreeWordSearch();
                return true;
            case R.id.curation_home_favorite:
                getMapActivity().getCurationActionHandler().showStoredList();
                return true;
            case R.id.curation_home_setting:
                getMapActivity().getCurationActionHandler().showCurationSettingsPage();
                return true;
            default:
                break;
        }
        return false;
    }

    /**
     * Pairs each page's tag with the string resource for its tab title.
     */
    private enum PageType{
        NEW("NewArticlePage", R.string.curation_home_tab_tittle_news),
        RECOMMEND("RecommendArticlePage", R.string.curation_home_tab_tittle_recommend),
        RANKING("RankingArticlePage", R.string.curation_home_tab_tittle_ranking),
        LOCATE("CurrentLocateArticlePage", R.string.curation_home_tab_tittle_current_locate);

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

        public int getTitle() {
            return mTitle;
        }
    }

}
