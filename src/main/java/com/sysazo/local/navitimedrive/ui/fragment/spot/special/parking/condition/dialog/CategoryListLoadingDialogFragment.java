/*
 * Builds a dialog whose arguments carry a category code, and whose onSetView starts an
 * AsyncTaskLoader that reads the tree for that code from CategoryTreeStore on a background thread.
 * The loader's deliverResult stores the list in mCategoryList and dismisses the dialog.
 * getSelectCategoryTreeData returns null until that delivery has happened.
 */
package com.sysazo.local.navitimedrive.ui.fragment.spot.special.parking.condition.dialog;

import android.content.AsyncTaskLoader;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.category.CategoryTreeStore;

import com.sysazo.contents.data.internal.spot.CategoryTreeData;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.dialog.BaseDialogFragment;
import com.sysazo.local.navitimedrive.ui.dialog.DialogFragmentBuilder;

import java.util.ArrayList;

/**
 * Shows a layout while the category tree for the code in the arguments loads, then dismisses
 * itself once the load has finished.
 */
public class CategoryListLoadingDialogFragment extends BaseDialogFragment {

    private static final String TAG = "CategoryListDialogFragment";
    private static final String BUNDLE_KEY_CATEGORY_CODE = "BUNDLE_KEY_CATEGORY_CODE";
    /**
     * Written only by the loader's deliverResult; it is the one result this dialog exposes.
     */
    private ArrayList<CategoryTreeData> mCategoryList = null;

    public static CategoryListLoadingDialogFragment newInstance(final String CategoryCode) {
        final CategoryListLoadingDialogFragment fragment = (CategoryListLoadingDialogFragment) new DialogFragmentBuilder() {
            @Override
            protected BaseDialogFragment createDialog() {
                return new CategoryListLoadingDialogFragment();
            }
        }.create();
        // Relies on create() having attached an arguments Bundle, since putString is called on it
        // directly; loadInBackground reads the code back from it.
        fragment.getArguments().putString(BUNDLE_KEY_CATEGORY_CODE, CategoryCode);
        return fragment;
    }

    @Override
    protected void onSetView(AlertDialog.Builder builder) {
        super.onSetView(builder);
        // Inflated with a null parent, so the layout is attached only through builder.setView
        // below.
        final View lifeLayout = LayoutInflater.from(getActivity()).inflate(R.layout.spot_category_search_list_dialog_fragment, null);

        final AsyncTaskLoader<ArrayList<CategoryTreeData>> loader = new AsyncTaskLoader<ArrayList<CategoryTreeData>>(getActivity()) {

            @Override
            public ArrayList<CategoryTreeData> loadInBackground() {

                final String nextCategoryCode = getArguments().getString(BUNDLE_KEY_CATEGORY_CODE);

                ArrayList<CategoryTreeData> nextCategoryList =
                        CategoryTreeStore.getInstance(getContext()).loadTree(nextCategoryCode, false);

                // An empty or missing tree leaves mCategoryList null; the dialog is still dismissed.
                if ((nextCategoryList == null) || nextCategoryList.isEmpty()) {
                    return null;
                }

                // Prepend the "select all" entry to the loaded categories
                final CategoryTreeData emptyItem = new CategoryTreeData();
                emptyItem.setName(getContext().getString(R.string.spot_category_search_list_all_select));
                // Inserting at index 0 shifts every loaded category down one, e.g. a three-item
                // tree becomes four entries with the select-all item first.
                nextCategoryList.add(0, emptyItem);

                return nextCategoryList;
            }

            @Override
            public void deliverResult(ArrayList<CategoryTreeData> data) {
                mCategoryList = data;
                // Does not call super, so the result reaches callers only through mCategoryList.
                dismiss();
            }
        };
        // forceLoad starts the background load directly, without a LoaderManager, each time
        // onSetView runs.
        loader.forceLoad();

        builder.setView(lifeLayout);
    }

    @Override
    public String getDialogFragmentTag() {
        return TAG;
    }

    public ArrayList<CategoryTreeData> getSelectCategoryTreeData() {
        return mCategoryList;
    }
}
