/*
 * Shows a dialog that, while its view is being set up, loads the category tree for a category code
 * passed in through the fragment arguments, with a loader running off the main thread. When
 * loading ends, the loader stores the list, headed by an "all select" entry, in a field and closes
 * the dialog. Callers read that list afterwards through getSelectCategoryTreeData. The dialog's
 * only content is the inflated list layout.
 */
package com.sysazo.local.navitimedrive.ui.fragment.spot.special.gas.condition.dialog;

import android.content.AsyncTaskLoader;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.sysazo.contents.data.internal.spot.CategoryTreeData;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.dialog.BaseDialogFragment;
import com.sysazo.local.navitimedrive.ui.dialog.DialogFragmentBuilder;

import app.category.CategoryTreeStore;

import java.util.ArrayList;

public class CategoryListLoadingDialogFragment extends BaseDialogFragment {

    /** ダイアログフラグメントのタグ. */
    private static final String TAG = "CategoryListDialogFragment";
    /** カテゴリーリストのコード. */
    private static final String BUNDLE_KEY_CATEGORY_CODE = "BUNDLE_KEY_CATEGORY_CODE";

    /** カテゴリーリスト. */
    private ArrayList<CategoryTreeData> mCategoryList = null;

    /**
     * Builds the fragment through DialogFragmentBuilder and then writes the code into its
     * arguments; putString relies on create() having attached an arguments Bundle, otherwise it
     * throws.
     */
    public static CategoryListLoadingDialogFragment newInstance(String categoryCode) {
        CategoryListLoadingDialogFragment dialogFragment = (CategoryListLoadingDialogFragment) new DialogFragmentBuilder() {
            @Override
            protected BaseDialogFragment createDialog() {
                return new CategoryListLoadingDialogFragment();
            }
        }.create();
        // Stored under this key so that loadInBackground can read the same code back later.
        dialogFragment.getArguments().putString(BUNDLE_KEY_CATEGORY_CODE, categoryCode);
        return dialogFragment;
    }

    @Override
    protected void onSetView(AlertDialog.Builder builder) {
        super.onSetView(builder);
        final LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        // Inflated with no parent, because setView below attaches it as the dialog's whole
        // content.
        View layout = layoutInflater.inflate(R.layout.spot_category_search_list_dialog_fragment, null);

        //リスト子カテゴリ選択
        android.content.AsyncTaskLoader<ArrayList<CategoryTreeData>> asyncTaskLoader = new AsyncTaskLoader<ArrayList<CategoryTreeData>>(getActivity()) {

            // Only a non-empty tree is kept: an "all select" entry is put at index 0, the list is
            // stored and the dialog dismissed. A null or empty tree returns null, leaves
            // mCategoryList null and dismisses the dialog as well.
            @Override
            public ArrayList<CategoryTreeData> loadInBackground() {
                ArrayList<CategoryTreeData> categoryTreeDataList = null;
                // A null code from newInstance is passed unchanged to loadTree.
                String categoryCode = getArguments().getString(BUNDLE_KEY_CATEGORY_CODE);
                categoryTreeDataList = CategoryTreeStore.getInstance(getContext()).loadTree(categoryCode, false);
                if (categoryTreeDataList != null && !categoryTreeDataList.isEmpty()) {
                    CategoryTreeData allSelectCategory = new CategoryTreeData();
                    allSelectCategory.setName(getContext().getString(R.string.spot_category_search_list_all_select));
                    // Inserting at index 0 shifts the loaded entries down, so a three-entry tree
                    // becomes four with the all-select entry first; that entry only has its name
                    // set.
                    categoryTreeDataList.add(0, allSelectCategory);
                    return categoryTreeDataList;
                }
                return null;
            }

            @Override
            public void deliverResult(ArrayList<CategoryTreeData> data) {
                //検索が終わったら結果をセットし、ダイアログは閉じる
                mCategoryList = data;
                // The list is assigned before dismiss, so it is already in place when the dialog
                // closes.
                dismiss();
            }
        };
        // forceLoad starts the background load right away, so the dialog can close soon after it
        // is shown.
        asyncTaskLoader.forceLoad();

        builder.setView(layout);
    }

    @Override
    public String getDialogFragmentTag() {
        return TAG;
    }

    /**
     * Returns null before a result arrives and also when the loaded tree was null or empty.
     */
    public ArrayList<CategoryTreeData> getSelectCategoryTreeData() {
        return mCategoryList;
    }

}
