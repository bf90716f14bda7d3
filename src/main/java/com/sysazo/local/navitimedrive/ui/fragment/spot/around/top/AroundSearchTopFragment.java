/*
 * Shows the around-spot search top screen by reusing the category search top screen it extends.
 * The factory stores the given search options in the arguments and sets the ad-count source of the
 * options read back from the bundle to the category type. After the parent's view setup, the
 * toolbar title is set to the around-search title, and the reported screen name is the TAG
 * constant.
 */
package com.sysazo.local.navitimedrive.ui.fragment.spot.around.top;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.sysazo.contents.data.internal.spot.SpotSearchOptions;
import com.sysazo.contents.url.builder.NaviAdCountUrlBuilder;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.fragment.spot.category.top.CategorySearchTopFragment;
import com.sysazo.local.navitimedrive.ui.fragment.spot.util.SpotSearchOptionsUtils;

/**
 * 周辺スポット検索TOP画面
 */
public class AroundSearchTopFragment extends CategorySearchTopFragment {

    public static final String TAG = "AroundSearchTopFragment";

    public static AroundSearchTopFragment newInstance(SpotSearchOptions options) {
        Bundle bundle = new Bundle();
        AroundSearchTopFragment fragment = new AroundSearchTopFragment();
        SpotSearchOptionsUtils.set(bundle, options);
        SpotSearchOptions searchOptions = SpotSearchOptionsUtils.get(bundle);
        searchOptions.adCountFromType = NaviAdCountUrlBuilder.AdCountFromType.category;
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The parent's setup runs first, so this title is applied after everything the parent
        // configures.
        super.onViewCreated(view, savedInstanceState);
        setToolbar(view).setTitle(R.string.spot_around_search_top_title);
    }

    @Override
    protected String getScreenName() {
        return TAG;
    }
}
