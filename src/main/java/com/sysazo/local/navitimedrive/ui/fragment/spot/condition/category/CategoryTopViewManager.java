/*
 * Builds the fixed top-level category menu: a "no category" row followed by twelve predefined
 * categories, each with its resource and search code. Tapping a row is passed to a listener: the
 * first row reports a deselection, and any other row reports its code and display name. The list
 * is built from resources when viewCreated runs. The listener is read at tap time, so it may be
 * set before or after viewCreated.
 */
package com.sysazo.local.navitimedrive.ui.fragment.spot.condition.category;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sysazo.consts.CategoryResource;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.widget.recycler.SectionRecyclerAdapter;
import com.sysazo.local.navitimedrive.ui.widget.recycler.SectionRecyclerItem;

import java.util.ArrayList;

class CategoryTopViewManager {

    private final SpotSearchConditionCategoryFragment mFragment;

    private OnCategorySelectListener mListener;

    /**
     * One menu row; a null res marks the "no category" row.
     */
    private static class CategoryTopItem extends SectionRecyclerItem {

        final CategoryResource res;
        final String name;
        final String code;

        CategoryTopItem(final Context context, final CategoryResource res, final String code) {
            super(SectionRecyclerAdapter.ViewType.ITEM);
            this.res = res;
            // The label is resolved from the resource id once, at construction.
            this.name = context.getString(res.nameResId);
            this.code = code;
        }

        /**
         * Builds the row that clears the category filter; it has no resource and no code.
         */
        CategoryTopItem(final Context context) {
            super(SectionRecyclerAdapter.ViewType.ITEM);
            this.res = null;
            this.name = context.getString(R.string.spot_search_condition_category_none);
            this.code = null;
        }

        @Override
        public String getSectionName() {
            return null;
        }

        @Override
        public String getItemName() {
            return name;
        }

        /**
         * True only for the row built by the one-argument constructor.
         */
        boolean isDeselected() {
            return res == null;
        }

        @Override
        public boolean isClickable() {
            return true;
        }
    }

    //コンストラクタ
    CategoryTopViewManager(final SpotSearchConditionCategoryFragment fragment) {
        mFragment = fragment;
    }

    /**
     * List order is display order, and the clearing row is always first. Each code is handed to
     * onSelected when its row is tapped.
     */
    private ArrayList<CategoryTopItem> getCategoryList(final Context context) {
        final ArrayList<CategoryTopItem> categoryList = new ArrayList<>();
        categoryList.add(new CategoryTopItem(context)); //指定なし
        categoryList.add(new CategoryTopItem(context, CategoryResource.PARKING, "0805")); // 駐車場
        categoryList.add(new CategoryTopItem(context, CategoryResource.GASSTATION, "0801")); // ガソリンスタンド
        categoryList.add(new CategoryTopItem(context, CategoryResource.CONVENI, "0201")); // コンビニ
        categoryList.add(new CategoryTopItem(context, CategoryResource.ROADSTATION, "0804005")); // 道の駅
        categoryList.add(new CategoryTopItem(context, CategoryResource.GOURMET, "03"));  // グルメ
        categoryList.add(new CategoryTopItem(context, CategoryResource.STAY, "06"));  // 宿泊
        categoryList.add(new CategoryTopItem(context, CategoryResource.SHOPPING, "02"));  // ショッピング
        categoryList.add(new CategoryTopItem(context, CategoryResource.FASHION, "04"));  // ファッション
        categoryList.add(new CategoryTopItem(context, CategoryResource.LIFE, "05"));  // 生活
        categoryList.add(new CategoryTopItem(context, CategoryResource.TRIP, "07"));  // 旅行・観光
        categoryList.add(new CategoryTopItem(context, CategoryResource.TRAFFIC, "08"));  // 交通
        categoryList.add(new CategoryTopItem(context, CategoryResource.PLAY, "01"));  // レジャー
        return categoryList;
    }

    //viewが生成されたら呼ぶメソッド
    void viewCreated(final View rootView) {
        final SectionRecyclerAdapter adapter = new SectionRecyclerAdapter();
        // Rows are created with the activity as context, so string resources resolve there.
        adapter.addItems(getCategoryList(mFragment.getActivity()), false);
        adapter.setOnItemClickListener(new SectionRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final SectionRecyclerItem item) {
                // Taps that arrive while the fragment is being removed are ignored.
                if (mFragment.isRemoving()) return;

                // The adapter holds only rows from getCategoryList, so this cast matches every
                // row.
                final CategoryTopItem clickedItem = CategoryTopItem.class.cast(item);
                // With no listener set, taps do nothing.
                if (mListener != null) {
                    if (clickedItem.isDeselected()) {
                        mListener.onDeselected();
                    } else {
                        mListener.onSelected(clickedItem.code, clickedItem.name);
                    }
                }
            }
        });

        final RecyclerView recyclerView = rootView.findViewById(R.id.spot_search_condition_category_list_recycler);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(mFragment.getActivity()));
        recyclerView.setAdapter(adapter);
    }

    void setListener(final OnCategorySelectListener listener) {
        mListener = listener;
    }

    /**
     * onSelected gives the tapped row's code and label; onDeselected means the "no category" row
     * was chosen.
     */
    interface OnCategorySelectListener {
        void onSelected(String code, String name);

        void onDeselected();
    }
}
