/*
 * Runs a four-page curation tutorial inside one fragment, where each page is a content fragment
 * paired with a footer fragment, each swapped into its own child container. The pairs are built
 * once in onCreate and kept in pages. pageIndex holds the one-based number of the page on screen,
 * and showPage and showPreviousPage update it. Footer clicks move forward through showPage. The
 * toolbar arrow and the back press move backward through showPreviousPage, which pops the whole
 * tutorial when on the first page. While the view exists, the drawer is locked and the screen is
 * held in portrait; onDestroy unlocks the drawer and restores the saved orientation.
 */
package app.curation.tutorial2;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.sysazo.app.theme.AppThemeUtils;
import com.sysazo.consts.setting.AppSettingConst;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.activity.OnBackPressedListener;
import com.sysazo.local.navitimedrive.ui.fragment.BaseFragment;
import com.sysazo.local.navitimedrive.ui.fragment.ToolbarHelper;
import com.sysazo.local.navitimedrive.ui.widget.LoadingLayout;
import com.sysazo.setting.AppSettingStore;

import app.curation.tutorial3.TutorialAreaFragment;
import app.curation.tutorial3.TutorialGenreFragment;
import app.curation.tutorial3.TutorialLastFragment;
import app.curation.tutorial3.TutorialTopFragment;

import app.curation.tutorial4.CurationTutorialFooterFragment;
import app.curation.tutorial4.CurationTutorialGenreFragment;
import app.curation.tutorial4.CurationTutorialLastFragment;
import app.curation.tutorial4.CurationTutorialNextFragment;
import app.curation.tutorial4.CurationTutorialStartFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * キュレーションチュートリアルのページ制御Fragment。
 */
public class CurationTutorialFragment extends BaseFragment implements CurationTutorialFooterFragment.FooterClickListener, OnBackPressedListener, TutorialCallback {

    private LoadingLayout loadingLayout;
    /**
     * Built in onCreate rather than in onCreateView, so the same fragment instances survive view
     * recreation. List position is the zero-based page number, and onTutorialEvent and
     * applyContentsEnabled rely on positions 1 and 2 holding the genre and area pages.
     */
    private List<Pair<BaseFragment, CurationTutorialFooterFragment>> pages;
    private Toolbar toolbar;
    /**
     * One-based number of the page shown: 0 before any page is shown, 1 for the first page.
     * showPage(i) sets it to i + 1 and showPreviousPage(i) sets it to i - 1.
     */
    private int pageIndex = 0;

    public static CurationTutorialFragment newInstance() {
        return new CurationTutorialFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent and not attached; the fragment framework adds the returned
        // view itself.
        return inflater.inflate(R.layout.curation_tutorial_fragment_container, null, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pages = createPages();
    }

    @Override
    public void onDestroy() {
        // Undoes the drawer lock and portrait lock from onViewCreated, taking the orientation from
        // the saved setting rather than from a remembered value.
        getMapActivity().getActionHandler().drawerUnLock();
        getMapActivity().getActionHandler().setScreenOrientation(new AppSettingStore(getContext()).getScreenOrientation());
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getMapActivity().getActionHandler().drawerLock();
        getMapActivity().getActionHandler().setScreenOrientation(AppSettingConst.ScreenOrientation.PORTRAIT);
        getMapActivity().getActionHandler().setMapButtonVisible(false, false);

        final ToolbarHelper toolbarHelper = new ToolbarHelper(this, view);
        toolbarHelper.setTitle(R.string.curation_tutorial_toolbar_text);
        toolbarHelper.initNavigation(R.drawable.toolbar_ic_arrow_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPreviousPage(pageIndex);
            }
        });
        toolbar = toolbarHelper.getToolbar();
        // toolbar must be assigned first, because onChangeToolbarState does nothing while it is
        // null.
        onChangeToolbarState();

        loadingLayout = view.findViewById(R.id.settings_loading_layout);

        // Converts the one-based pageIndex back to a zero-based page. On first creation pageIndex
        // is 0, so page 0 is shown; a view recreated on the third page (pageIndex 3) shows page 2
        // again.
        showPage(Math.max(pageIndex - 1, 0));
    }

    /**
     * ToolbarのColorを更新する。
     */
    private void onChangeToolbarState() {
        if (toolbar != null) {
            toolbar.setBackground(AppThemeUtils.getToolbarDrawable(getContext()));
        }
    }

    @Override
    public void onTutorialEvent(@Nullable String event) {
        // The cast relies on createPages putting a TutorialGenreFragment at position 1.
        if (TextUtils.equals(event, "TutorialGenreFooterFragment")) {
            ((TutorialGenreFragment) pages.get(1).first).refresh();
        }
    }

    /**
     * フッタークリック時の処理。
     * @param page フッターのインデックス
     */
    @Override
    public void onFooterClick(int page) {
        // page is used directly as a zero-based index into pages.
        showPage(page);
    }

    /**
     * ページごとのコンテンツとフッターを作成します。
     * @return コンテンツとフッターのペアのリスト
     */
    protected List<Pair<BaseFragment, CurationTutorialFooterFragment>> createPages() {
        // 戻り値用
        List<Pair<BaseFragment, CurationTutorialFooterFragment>> list = new ArrayList<>();

        // 引数用をまとめて作成
        List<Bundle> bundles = new ArrayList<>();
        int i = 0;
        while (i < 4) {
            bundles.add(i, new Bundle());
            // Java evaluates bundles.get(i++) before the argument, so i is already incremented
            // when putInt reads it. Bundle 0 gets PAGEINDEX 1, and bundle 3 gets PAGEINDEX 4.
            bundles.get(i++).putInt("PAGEINDEX", i);
        }

        // 各ページのコンテンツ作成
        BaseFragment contents1 = TutorialTopFragment.newInstance();
        contents1.setArguments(bundles.get(0));
        BaseFragment contents2 = TutorialGenreFragment.newInstance();
        contents2.setArguments(bundles.get(1));
        BaseFragment contents3 = TutorialAreaFragment.newInstance();
        contents3.setArguments(bundles.get(2));
        BaseFragment contents4 = TutorialLastFragment.newInstance();
        contents4.setArguments(bundles.get(3));

        // フッター生成
        CurationTutorialStartFragment footer1 = CurationTutorialStartFragment.newInstance();
        // The content and footer of a page share one Bundle object, so both see the same
        // PAGEINDEX.
        footer1.setArguments(bundles.get(0));
        footer1.setFooterListener(this);
        CurationTutorialGenreFragment footer2 = CurationTutorialGenreFragment.newInstance();
        footer2.setArguments(bundles.get(1));
        footer2.setFooterListener(this);
        CurationTutorialNextFragment footer3 = CurationTutorialNextFragment.newInstance();
        footer3.setArguments(bundles.get(2));
        footer3.setFooterListener(this);
        CurationTutorialLastFragment footer4 = CurationTutorialLastFragment.newInstance();
        footer4.setArguments(bundles.get(3));
        footer4.setFooterListener(this);

        // The order of these adds sets the page order that every index in this class assumes.
        list.add(Pair.create(contents1, footer1));
        list.add(Pair.create(contents2, footer2));
        list.add(Pair.create(contents3, footer3));
        list.add(Pair.create(contents4, footer4));

        return list;
    }

    /**
     * コンテンツのステータスでボタン状態を切り替える。
     *
     * @param fragmentTag チェック対象のFragmentタグ
     * @param hasAreaContents エリアの設定状態
     * @param hasGenreContents ジャンルの設定状態
     */
    public void applyContentsEnabled(String fragmentTag, boolean hasAreaContents, boolean hasGenreContents) {
        // Only the footer of the matching page changes. The genre tag toggles the page 1 footer
        // with hasGenreContents, and the area tag toggles the page 2 footer with hasAreaContents;
        // any other tag changes nothing.
        if (TextUtils.equals(fragmentTag, "TutorialGenreContentsFragment")) {
            pages.get(1).second.setActionEnabled(hasGenreContents);
        } else if (TextUtils.equals(fragmentTag, "TutorialAreaContentsFragment")) {
            pages.get(2).second.setActionEnabled(hasAreaContents);
        }
    }

    /**
     * 指定したpageIndexの直前のページを表示する。
     * @param index pageIndex
     */
    protected void showPreviousPage(int index) {

        // index is the one-based current page, so page 1 has no predecessor and the tutorial
        // itself is popped instead.
        if (index == 1) {
            // 最初のページではスタック戻し
            getMapActivity().getActionHandler().backPage();

        } else {
            if (pages != null) {
                // index - 2 is the zero-based previous page. From the third page (index 3) this
                // picks pages[1], and pageIndex becomes 2.
                final CurationTutorialFooterFragment footer = pages.get(index - 2).second;
                getChildFragmentManager().beginTransaction()
                        .replace(R.id.curation_tutorial_footer_fragment_container, footer)
                        .commit();

                final BaseFragment contents = pages.get(index - 2).first;
                // The contents are replaced in a separate transaction from the footer, using
                // left-to-right animations for backward movement; the footer swaps without
                // animation.
                getChildFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.fade_in_from_left, R.anim.fade_out_to_right)
                        .replace(R.id.curation_tutorial_contents_fragment_container, contents)
                        .commit();
                pageIndex = index - 1;

                // The retry button is pointed at the new contents only when they implement the
                // listener; otherwise the earlier page's listener stays set.
                if (contents instanceof LoadingLayout.OnRetryButtonClickListener) {
                    loadingLayout.setOnRetryButtonClickListener((LoadingLayout.OnRetryButtonClickListener) contents);
                }
            }
        }
    }

    /**
     * 指定したpageIndexのページを表示する
     * @param index pageIndex
     */
    private void showPage(int index) {

        // 4 is one past the last zero-based page, reached when moving forward from the final page.
        if (index == 4) {
            // 最終ページの後
            getMapActivity().getCurationHelper();
            throw null;
        } else {
            if (pages != null) {
                final CurationTutorialFooterFragment footer = pages.get(index).second;
                getChildFragmentManager().beginTransaction()
                        .replace(R.id.curation_tutorial_footer_fragment_container, footer)
                        .commit();

                final BaseFragment contents = pages.get(index).first;
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                // Page 0 is never animated, which covers the initial display from onViewCreated.
                if (index > 0) {
                    // 最初の表示以外はアニメーション付き
                    transaction.setCustomAnimations(R.anim.fade_in_from_right, R.anim.fade_out_to_left);
                }
                transaction.replace(R.id.curation_tutorial_contents_fragment_container, contents)
                        .commit();
                if (contents instanceof LoadingLayout.OnRetryButtonClickListener) {
                    loadingLayout.setOnRetryButtonClickListener((LoadingLayout.OnRetryButtonClickListener) contents);
                }
                // Set after the transactions; this is the value the back arrow and back press pass
                // to showPreviousPage.
                pageIndex = index + 1;
            }
        }
    }

    /**
     * LoadingLayoutの状態に応じて表示切替を行います。
     *
     * @param state 設定するステート
     */
    public void setLoadingState(LoadingLayout.State state) {
        // loadingLayout is assigned only in onViewCreated, so calls made before that are ignored.
        if (loadingLayout == null) {
            return;
        }
        loadingLayout.changeState(state);
    }

    @Override
    protected String getScreenName() {
        return null;
    }

    @Override
    protected boolean isLimitedWhileDrivingPage() {
        return true;
    }

    @Override
    public boolean onBackPressed() {
        // The back press takes the same backward path as the toolbar arrow.
        showPreviousPage(pageIndex);
        return true;
    }
}
