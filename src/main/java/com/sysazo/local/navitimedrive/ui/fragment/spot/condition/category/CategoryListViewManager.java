/*
 * Shows the child categories of one category code in a list and reports taps and load results to a
 * listener. When the constructor receives an earlier manager that already holds a list, that list
 * is shown again. Otherwise the children are loaded from CategoryTreeStore on a background loader.
 * The loaded nodes are sorted into three cases: two or more children, exactly one child, or none.
 * A first row that picks the current level is added only when there are two or more children. Call
 * setListener before viewCreated, because load results that arrive while no listener is set are
 * dropped.
 */
package com.sysazo.local.navitimedrive.ui.fragment.spot.condition.category;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sysazo.contents.data.internal.spot.CategoryTreeData;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.widget.recycler.SectionRecyclerAdapter;
import com.sysazo.local.navitimedrive.ui.widget.recycler.SectionRecyclerItem;

import app.category.CategoryTreeStore;

import java.util.ArrayList;

class CategoryListViewManager {

    private final SpotSearchConditionCategoryFragment mFragment;
    /**
     * Category whose children are loaded; passed unchanged to loadTree.
     */
    private final String mTreeCategoryCode;

    private SectionRecyclerAdapter mListAdapter;

    private OnCategorySelectListener mListener;

    /**
     * Rows currently shown, including the leading "all" row. It is stored only by setAdapterItem,
     * so when set it always holds at least two entries. A later manager built with this one as its
     * third constructor argument reuses it.
     */
    private ArrayList<CategoryListItem> mCategoryItemList;

    /**
     * One row of the list, wrapping a tree node; a null node marks the row that selects the
     * current level instead of descending.
     */
    private static class CategoryListItem extends SectionRecyclerItem {

        final CategoryTreeData data;

        CategoryListItem(final CategoryTreeData data) {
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

        /**
         * False only for AllCategoryListItem, which passes null to the base constructor.
         */
        boolean isEnableTree() {
            return data != null;
        }

        @Override
        public boolean isClickable() {
            return true;
        }
    }

    /**
     * Leading row whose label comes from resources. getItemName is overridden because the base
     * version would call getName on the null node.
     */
    private static class AllCategoryListItem extends CategoryListItem {

        final String name;

        AllCategoryListItem(final Context context) {
            super(null);
            this.name = context.getString(R.string.spot_category_search_list_all_select);
        }

        @Override
        public String getItemName() {
            return name;
        }
    }

    /**
     * Lists shorter than two are ignored. A loaded result of [All, A] (two rows) is shown, while a
     * one-row list never reaches the adapter.
     */
    private void setAdapterItem(final ArrayList<CategoryListItem> itemList) {
        if (itemList != null && itemList.size() >= 2) {
            mCategoryItemList = itemList;
            mListAdapter.addItems(itemList, false);
        }
    }

    //コンストラクタ
    CategoryListViewManager(final SpotSearchConditionCategoryFragment fragment,
                            final String treeCategoryCode,
                            final CategoryListViewManager viewManager) {
        // Carry over the previous manager's rows so a recreated view can skip the background load.
        if (viewManager != null) mCategoryItemList = viewManager.mCategoryItemList;
        mFragment = fragment;
        mTreeCategoryCode = treeCategoryCode;
    }

    //viewが生成されたら呼ぶメソッド
    void viewCreated(final View rootView) {
        final Context context = mFragment.getActivity();

        mListAdapter = new SectionRecyclerAdapter();
        mListAdapter.setOnItemClickListener(new SectionRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final SectionRecyclerItem item) {
                // Taps that arrive while the fragment is being removed are ignored, so no
                // navigation starts from a closing screen.
                if (mFragment.isRemoving()) return;

                // The adapter is filled only through setAdapterItem with CategoryListItem lists,
                // so this cast matches every row it can hold.
                final CategoryListItem clickedItem = CategoryListItem.class.cast(item);
                // The "all" row has no node; it asks the listener to select the current level.
                if (!clickedItem.isEnableTree()) {
                    if (mListener != null) mListener.onSelectedTree();
                    return;
                }

                final CategoryTreeData treeData = clickedItem.data;
                if (mListener != null) mListener.onSelected(treeData);
            }
        });

        final RecyclerView recyclerView = rootView.findViewById(R.id.spot_search_condition_category_list_recycler);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(mListAdapter);

        // Load only when nothing usable was carried over from an earlier manager.
        if (mCategoryItemList == null || mCategoryItemList.isEmpty()) {
            // forceLoad runs loadInBackground on a worker thread and then calls deliverResult on
            // the main thread.
            new AsyncTaskLoader<ArrayList<CategoryListItem>>(context) {

                @Override
                public void deliverResult(final ArrayList<CategoryListItem> itemList) {
                    super.deliverResult(itemList);
                    // Result is discarded if the screen is already closing.
                    if (mFragment.isRemoving()) return;

                    // With three children, for example, the list becomes four rows: the "all" row
                    // first, then the three children. It is then stored and shown.
                    if (itemList != null && itemList.size() >= 2) {
                        itemList.add(0, new AllCategoryListItem(context));//先頭に追加
                        setAdapterItem(itemList);
                        if (mListener != null) mListener.onLoadedHasTree();
                    } else if (itemList != null && itemList.size() == 1) {
                        // 子カテゴリがないカテゴリタップ
                        final CategoryTreeData treeData = itemList.get(0).data;
                        // Exactly one child: no list is shown; that single node is reported as the
                        // final choice.
                        if (mListener != null) mListener.onLoadedEndTree(treeData);
                    } else {
                        // A null result, meaning no nodes were found, is reported as not found.
                        if (mListener != null) mListener.onLoadedNotFound();
                    }
                }

                @Override
                public ArrayList<CategoryListItem> loadInBackground() {
                    // Blocking store read; this is why it runs inside loadInBackground.
                    final ArrayList<CategoryTreeData> treeList = CategoryTreeStore.getInstance(context).loadTree(mTreeCategoryCode, true);
                    if (treeList != null && !treeList.isEmpty()) {
                        final ArrayList<CategoryListItem> actualTreeList = new ArrayList<>();
                        for (final CategoryTreeData tree : treeList) {
                            actualTreeList.add(new CategoryListItem(tree));
                        }
                        return actualTreeList;
                    }
                    // Null stands for both a null and an empty tree, so deliverResult takes its
                    // not-found branch.
                    return null;
                }
            }.forceLoad();
        } else {
            // The reused list was stored after the "all" row was prepended, so it is not added
            // again here.
            setAdapterItem(mCategoryItemList);
        }
    }

    void setListener(final OnCategorySelectListener listener) {
        mListener = listener;
    }

    /**
     * Callbacks for a tapped row (onSelected, onSelectedTree) and for the three load outcomes
     * (onLoadedHasTree, onLoadedEndTree, onLoadedNotFound).
     */
    interface OnCategorySelectListener {

        void onSelected(final CategoryTreeData tree);

        void onSelectedTree();

        void onLoadedHasTree();

        void onLoadedEndTree(final CategoryTreeData treeData);

        void onLoadedNotFound();
    }
}
