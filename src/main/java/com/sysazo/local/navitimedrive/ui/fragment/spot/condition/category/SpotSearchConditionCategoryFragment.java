/*
 * Screen for choosing the category condition of a spot search. With an empty code in its arguments
 * it shows the fixed top menu. With a code it shows that category's children. Descending into a
 * category opens a fresh instance of this screen through the spot action handler and passes the
 * same callback along. The final choice is saved with SpotSearchConditionManager under the
 * callback's save key, and the screen then returns to the callback's back-stack name. Choosing the
 * clearing row saves a null code and name.
 */
package com.sysazo.local.navitimedrive.ui.fragment.spot.condition.category;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.sysazo.contents.data.internal.spot.CategoryTreeData;
import com.sysazo.contents.data.internal.spot.ConditionCategoryData;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.fragment.BaseFragment;
import com.sysazo.local.navitimedrive.ui.fragment.ToolbarHelper;
import com.sysazo.local.navitimedrive.ui.fragment.spot.condition.ConditionCallback;
import com.sysazo.local.navitimedrive.ui.fragment.spot.condition.SpotSearchConditionManager;

public class SpotSearchConditionCategoryFragment extends BaseFragment {

    private static final String BUNDLE_KEY_CALLBACK = "BUNDLE_KEY_CALLBACK";
    private static final String BUNDLE_KEY_CATEGORY_CODE = "BUNDLE_KEY_CATEGORY_CODE";
    private static final String BUNDLE_KEY_CATEGORY_NAME = "BUNDLE_KEY_CATEGORY_NAME";

    /**
     * Read from the arguments. It supplies conditionSaveKey for storing the choice and
     * pageBackStackName for returning.
     */
    private ConditionCallback mCallback;
    private String mCategoryCode;
    private String mCategoryName;

    public static final String TAG = "SpotSearchConditionCategoryFragment";

    private CategoryTopViewManager mTopViewManager;
    /**
     * Kept in a field so that a recreated view in the same fragment instance can reuse the already
     * loaded rows.
     */
    private CategoryListViewManager mListViewManager;

    //引数の設定
    private void initArgument() {
        // Needs arguments set by newInstance; all three values are read again on every view
        // creation.
        Bundle arguments = getArguments();
        mCallback = (ConditionCallback) arguments.getSerializable(BUNDLE_KEY_CALLBACK);
        mCategoryCode = arguments.getString(BUNDLE_KEY_CATEGORY_CODE);
        mCategoryName = arguments.getString(BUNDLE_KEY_CATEGORY_NAME);
    }

    /**
     * A null or empty code opens the top menu; otherwise the name becomes the toolbar title.
     */
    public static SpotSearchConditionCategoryFragment newInstance(final ConditionCallback callback,
                                                                  final String code,
                                                                  final String name) {
        final SpotSearchConditionCategoryFragment fragment = new SpotSearchConditionCategoryFragment();
        final Bundle args = new Bundle();
        args.putSerializable(BUNDLE_KEY_CALLBACK, callback);
        args.putString(BUNDLE_KEY_CATEGORY_CODE, code);
        args.putString(BUNDLE_KEY_CATEGORY_NAME, name);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Saves the chosen code and name, then pops back to the page named in the callback. The call
     * selectedCategory(null, null) stores a category with no code, which is how the filter is
     * cleared.
     */
    private void selectedCategory(final String code, final String name) {
        final ConditionCategoryData category = new ConditionCategoryData();
        category.setCode(code);
        category.setName(name);
        SpotSearchConditionManager.setCategory(mCallback.conditionSaveKey, category);
        getMapActivity().getActionHandler().backPage(mCallback.pageBackStackName);
    }

    @Override
    protected String getScreenName() {
        return SpotSearchConditionCategoryFragment.TAG;
    }

    @Override
    protected boolean isLimitedWhileDrivingPage() {
        return true;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.spot_search_condition_category_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initArgument();
        getMapActivity().getActionHandler().setMapButtonDefault();

        final ToolbarHelper toolbarHelper = setToolbar(view, false);
        final View.OnClickListener closeClickListener = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The close button is ignored while the screen is already being removed.
                if (isRemoving()) return;
                getMapActivity().getActionHandler().backPage(mCallback.pageBackStackName);
            }
        };
        toolbarHelper.initNavigation(R.drawable.toolbar_ic_close, closeClickListener);

        // TextUtils.isEmpty treats null and "" alike, so both show the top menu.
        if (TextUtils.isEmpty(mCategoryCode)) {
            // 渡されたcodeが空の場合はカテゴリ表示
            toolbarHelper.setTitle(R.string.spot_search_condition_category_title);
            mTopViewManager = new CategoryTopViewManager(this);
            mTopViewManager.setListener(new CategoryTopViewManager.OnCategorySelectListener() {
                @Override
                public void onSelected(final String code, final String name) {
                    nextCategoryTree(code, name);
                }

                @Override
                public void onDeselected() {
                    // 絞り込み解除
                    selectedCategory(null, null);
                }
            });
            mTopViewManager.viewCreated(view);
        } else {
            // 渡されたcodeがある場合は一覧表示
            toolbarHelper.setTitle(mCategoryName);
            // On the first view creation the field is null and the list loads fresh. On later
            // creations the previous manager's rows are reused.
            mListViewManager = new CategoryListViewManager(this, mCategoryCode, mListViewManager);
            mListViewManager.setListener(new CategoryListViewManager.OnCategorySelectListener() {
                @Override
                public void onSelected(CategoryTreeData tree) {
                    // Opens the next level for the tapped child rather than choosing it.
                    nextCategoryTree(tree.getCode(), tree.getName());
                }

                @Override
                public void onSelectedTree() {
                    // 現在の階層のカテゴリを選択
                    selectedCategory(mCategoryCode, mCategoryName);
                }

                @Override
                public void onLoadedHasTree() {
                    // 次階層のカテゴリを含めて表示
                }

                @Override
                public void onLoadedEndTree(CategoryTreeData treeData) {
                    // 末端のカテゴリを選択
                    selectedCategory(treeData.getCode(), treeData.getName());
                }

                @Override
                public void onLoadedNotFound() {
                    // 現在の階層のカテゴリを選択
                    selectedCategory(mCategoryCode, mCategoryName);
                }
            });
            // Runs after setListener so the loader's outcome reaches the listener above.
            mListViewManager.viewCreated(view);
        }
    }

    /**
     * Opens another instance of this screen for the given code. It reuses mCallback so the final
     * choice is saved under the same key and returns to the same back-stack name.
     */
    private void nextCategoryTree(final String code, final String name) {
        getMapActivity().getSpotActionHandler().showSearchConditionCategory(mCallback, code, name);
    }
}
