/*
 * Lists the child categories of one category, loaded in the background from the category tree
 * store, and lets the user go deeper or run a search. Tapping a child opens another instance of
 * this screen for that child, while the leading 'all' row searches with the current category. When
 * the tree gives no children or only one, the screen skips the list, searches directly and flags
 * itself removed. On its next view creation it then inflates a placeholder and goes back a page.
 * The search call chosen depends on whether the around-search map flow, the route-line map flow or
 * neither is active.
 */
package com.sysazo.local.navitimedrive.ui.fragment.spot.category.list;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.category.CategoryTreeStore;

import analytics.AnalyticsHub;

import com.sysazo.contents.data.internal.spot.CategoryTreeData;
import com.sysazo.contents.data.internal.spot.SpotSearchOptions;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.fragment.BaseFragment;
import com.sysazo.local.navitimedrive.ui.fragment.spot.util.SpotSearchOptionsUtils;
import com.sysazo.local.navitimedrive.ui.fragment.spot.util.SpotSearchUtils;
import com.sysazo.local.navitimedrive.ui.widget.recycler.SectionRecyclerAdapter;
import com.sysazo.local.navitimedrive.ui.widget.recycler.SectionRecyclerItem;

import java.util.ArrayList;

import analytics.event.ActionEvent;
import analytics.event.ActionLogEvent;

import analytics.config.ActionBarItemListener;
import analytics.config.ActionModeListener;

/**
 * スポットカテゴリ検索リスト画面
 */
public class CategorySearchListFragment extends BaseFragment implements ActionBarItemListener, ActionModeListener {

    public static final String TAG = "CategorySearchListFragment";

    private static final String BUNDLE_KEY_CATEGORY_CODE = "BUNDLE_KEY_CATEGORY_CODE";
    private static final String BUNDLE_KEY_CATEGORY_NAME = "BUNDLE_KEY_CATEGORY_NAME";

    private SectionRecyclerAdapter mListAdapter;

    private String mCategoryCode;
    private String mCategoryName;

    /**
     * Rows shown in the list, kept after the first load so a recreated view reuses them without
     * loading again; after a load the list already starts with the 'all' row.
     */
    private ArrayList<CategoryListItem> mCategoryItemList;

    /**
     * Stores code, name and search options in the arguments; onViewCreated reads the code and name
     * back, and the options are read from the arguments again when searching or going deeper.
     */
    public static CategorySearchListFragment newInstance(String categoryCode, String categoryName, SpotSearchOptions options) {
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_KEY_CATEGORY_CODE, categoryCode);
        bundle.putString(BUNDLE_KEY_CATEGORY_NAME, categoryName);
        SpotSearchOptionsUtils.set(bundle, options);

        CategorySearchListFragment fragment = new CategorySearchListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * A row for one child category; in the code shown its data is null only for the 'all' row,
     * which is how clicks tell the two apart.
     */
    private static class CategoryListItem extends SectionRecyclerItem {

        final CategoryTreeData data;

        CategoryListItem(CategoryTreeData data) {
            super(SectionRecyclerAdapter.ViewType.ITEM);
            this.data = data;
        }

        @Override
        public String getSectionName() {
            return null;
        }

        @Override
        public String getItemName() {
            return data.getName();
        }

        @Override
        public boolean isClickable() {
            return true;
        }

        /**
         * False marks the 'all' row, whose click searches with this screen's own category instead
         * of opening a deeper list.
         */
        boolean isEnableTree() {
            return data != null;
        }
    }

    /**
     * Leading row that passes null data and supplies its own label from resources, so getItemName
     * never reads the null data.
     */
    private static class AllCategoryListItem extends CategoryListItem {

        final String name;

        AllCategoryListItem(Context context) {
            super(null);
            this.name = context.getString(R.string.spot_category_search_list_all_select);
        }

        @Override
        public String getItemName() {
            return name;
        }
    }

    /**
     * Accepts only lists of two or more rows; in the shown callers the list always has at least
     * three, the 'all' row plus two or more children, and it is cached here for reuse.
     */
    private void setAdapterItem(ArrayList<CategoryListItem> listItems) {
        if (listItems == null || listItems.size() < 2) {
            return;
        }
        mCategoryItemList = listItems;
        mListAdapter.addItems(listItems, false);
    }

    /**
     * enableRemove flags this page removed so that when its view is recreated it goes straight
     * back instead of showing the list.
     */
    private void showCategorySearchResult(String code, String name, boolean enableRemove) {
        if (enableRemove) {
            // 今のFragmentを取り除く
            setFragmentRemoved(true);
        }
        SpotSearchOptions options = SpotSearchOptionsUtils.get(this);
        // In the around flow only the code and the options' spot coordinates are passed; the name
        // is not used.
        if (SpotSearchUtils.isAroundSearchMapFlow(this)) {
            // 周辺スポット検索フロー用にカテゴリ検索を実行する
            getMapActivity().getSpotActionHandler().showAroundCategorySearchForMap(
                    code, options.spotLatitude, options.spotLongitude);
        } else if (SpotSearchUtils.isRouteLineSearchMapFlow(this)) {
            // A null or empty coordinate list means no search is started in the route-line flow.
            if (options.coordsList != null && !options.coordsList.isEmpty()) {
                getMapActivity().getSpotActionHandler().showRouteSpotCategorySearchForMap(
                        options.coordsList, code);
            }
        } else {
            // Any other flow gets the general result screen with both code and name and the full
            // options.
            getMapActivity().getSpotActionHandler().showCategorySearchResult(code, name, null, null, null, options);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A page flagged removed inflates a placeholder layout instead of the list.
        if (isFragmentRemoved()) {
            return inflater.inflate(R.layout.fragment_removed_page, container, false);
        } else {
            return inflater.inflate(R.layout.spot_category_search_list_fragment, container, false);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 消える予定のFragmentの場合
        if (isFragmentRemoved()) {
            // The placeholder page navigates back at once, and none of the list setup below runs.
            getMapActivity().getActionHandler().backPage();
            return;
        }

        Bundle bundle = getArguments();
        mCategoryCode = bundle.getString(BUNDLE_KEY_CATEGORY_CODE);
        mCategoryName = bundle.getString(BUNDLE_KEY_CATEGORY_NAME);

        getMapActivity().getActionHandler().setMapButtonDefault();
        setToolbar(view).setTitle(mCategoryName);
        mListAdapter = new SectionRecyclerAdapter();
        mListAdapter.setOnItemClickListener(new SectionRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(SectionRecyclerItem item) {
                // Clicks arriving while the fragment is being removed or has no activity are
                // dropped.
                if (isRemoving() || getActivity() == null) {
                    return;
                }

                // Every row in this adapter is a CategoryListItem, so the cast also holds for the
                // 'all' row.
                CategoryListItem listItem = CategoryListItem.class.cast(item);
                // ツリーを持たない項目の場合は、現在のカテゴリで検索結果へ遷移する
                if (!listItem.isEnableTree()) {
                    showCategorySearchResult(mCategoryCode, mCategoryName, false);
                    return;
                }
                CategoryTreeData data = listItem.data;
                // Opens a new list screen for the tapped child with the same search options; if
                // that child has one child or none, that screen searches directly.
                getMapActivity().getSpotActionHandler().showCategorySearchList(
                        data.getCode(), data.getName(),
                        SpotSearchOptionsUtils.get(getArguments()));

                // 【click】ジャンル詳細検索-ジャンル選択
                AnalyticsHub.trackEvents(
                        getContext(),
                        new ActionEvent.Builder("【click】ジャンル詳細検索").setAction("ジャンル選択").build(),
                        new ActionLogEvent.ActionLogEventBuilder("【click】ジャンル詳細検索").setAction("ジャンル選択").build()
                );

            }
        });

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.category_search_list_recycler);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(mListAdapter);

        // 読み込み済みのリストがあれば再利用する
        if (mCategoryItemList != null && !mCategoryItemList.isEmpty()) {
            setAdapterItem(mCategoryItemList);
            return;
        }

        new AsyncTaskLoader<ArrayList<CategoryListItem>>(getActivity()) {
            @Override
            public ArrayList<CategoryListItem> loadInBackground() {
                // Runs off the main thread; a null or empty tree is turned into null so
                // deliverResult treats both cases the same way.
                ArrayList<CategoryTreeData> treeDataList = CategoryTreeStore.getInstance(getActivity()).loadTree(mCategoryCode, true);
                if (treeDataList == null || treeDataList.isEmpty()) {
                    return null;
                }

                ArrayList<CategoryListItem> listItems = new ArrayList<>();
                for (CategoryTreeData data : treeDataList) {
                    listItems.add(new CategoryListItem(data));
                }
                return listItems;
            }

            @Override
            public void deliverResult(ArrayList<CategoryListItem> data) {
                super.deliverResult(data);
                // The result is ignored if the fragment is being removed or has lost its activity
                // by the time loading finishes.
                if (isRemoving() || getActivity() == null) {
                    return;
                }
                // For example, three children become four rows with 'all' first, one child jumps
                // straight to that child's search, and none searches the current category; the
                // last two cases also flag this page removed.
                if (data != null && data.size() >= 2) {
                    data.add(0, new AllCategoryListItem(getActivity()));
                    setAdapterItem(data);
                } else if (data != null && data.size() == 1) {
                    CategoryTreeData treeData = data.get(0).data;
                    showCategorySearchResult(treeData.getCode(), treeData.getName(), true);
                } else {
                    showCategorySearchResult(mCategoryCode, mCategoryName, true);
                }
            }
        }.forceLoad();
    }

    @Override
    protected boolean isLimitedWhileDrivingPage() {
        return true;
    }

    @Override
    protected String getScreenName() {
        return "CategorySearchListFragment";
    }

    @Override
    public String getGoogleAnalyticsScreenName() {
        return "052_ジャンル詳細検索";
    }

    @Override
    public String getKddiGAScreenName() {
        return "052_ジャンル詳細検索";
    }
}
