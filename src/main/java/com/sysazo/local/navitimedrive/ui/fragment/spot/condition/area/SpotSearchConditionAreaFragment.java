/*
 * Lets the user pick the area condition for a spot search, at two levels that depend on the area
 * in the arguments. With no area, it lists prefectures together with a current-location row and,
 * in the around-spot variant, an around-spot row; picking a prefecture asks the spot action
 * handler to show the area screen for it, passing on the callback and the search terms. With an
 * area, it requests address counts for that area, filtered by category, provider or word, and
 * lists them. A final choice is stored in SpotSearchConditionManager under the callback's save
 * key, and then the screen pops back to the callback's back-stack name.
 */
package com.sysazo.local.navitimedrive.ui.fragment.spot.condition.area;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.sysazo.contents.data.gson.spot.SpotCountAddressInfo;
import com.sysazo.contents.data.internal.spot.ConditionAreaData;
import com.sysazo.contents.url.builder.SpotCountAddressUrlBuilder;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.fragment.BaseFragment;
import com.sysazo.local.navitimedrive.ui.fragment.ToolbarHelper;
import com.sysazo.local.navitimedrive.ui.fragment.spot.condition.ConditionCallback;
import com.sysazo.local.navitimedrive.ui.fragment.spot.condition.SpotSearchConditionManager;
import com.sysazo.net.ContentsErrorValue;
import com.sysazo.net.HttpErrorStatus;

import app.net.request.GsonRequest;

import java.util.ArrayList;
import java.util.List;

public class SpotSearchConditionAreaFragment extends BaseFragment {

    public static final String TAG = "SpotSearchConditionAreaFragment";

    /**
     * Every state field is restored from these argument keys in initArgument, so the factories and
     * a recreated fragment end up with the same values.
     */
    private static final String BUNDLE_KEY_CALLBACK = "BUNDLE_KEY_CALLBACK";
    private static final String BUNDLE_KEY_AREA = "BUNDLE_KEY_AREA";
    private static final String BUNDLE_KEY_CATEGORY_CODE = "BUNDLE_KEY_CATEGORY_CODE";
    private static final String BUNDLE_KEY_SEARCH_MODE = "BUNDLE_KEY_SEARCH_MODE";
    private static final String BUNDLE_KEY_WORD = "BUNDLE_KEY_WORD";
    private static final String BUNDLE_KEY_PROVIDER_ID = "BUNDLE_KEY_PROVIDER_ID";
    private static final String BUNDLE_KEY_IS_SPOT = "BUNDLE_KEY_IS_SPOT";

    /**
     * Chooses which spot action handler call opens the next level after a prefecture is picked.
     */
    private enum SearchMode {
        Category,
        Word
    }

    private ConditionCallback mCallback;

    private AreaPrefectureViewManager mPrefectureViewManager;

    private AreaAddressViewManager mAddressViewManager;

    /**
     * Null at the prefecture level. At the address level its code is the address sent in the
     * request.
     */
    private ConditionAreaData mArea;

    /**
     * Kept so that searchInfo does not start a second request while one is in flight, and so that
     * onDestroyView can cancel a pending one.
     */
    private GsonRequest<SpotCountAddressInfo> mRequest;

    private SpotCountAddressInfo mInfo;

    private SearchMode mSearchMode;

    private String mCategoryCode;

    private String mWord;

    private String mProvId;

    private boolean mIsSpot;

    /**
     * The callback and the area are stored as Serializable values. A null area is what selects the
     * prefecture level in onViewCreated.
     */
    private static Bundle createBaseArgument(ConditionCallback callback, ConditionAreaData data) {
        Bundle args = new Bundle();
        args.putSerializable(BUNDLE_KEY_CALLBACK, callback);
        args.putSerializable(BUNDLE_KEY_AREA, data);
        return args;
    }

    /**
     * Every factory sets the arguments, so they are present here. When a key is absent, the string
     * fields become null and mIsSpot becomes false, which is the default of getBoolean.
     */
    private void initArgument() {
        Bundle args = getArguments();
        mSearchMode = (SearchMode) args.getSerializable(BUNDLE_KEY_SEARCH_MODE);
        mCallback = (ConditionCallback) args.getSerializable(BUNDLE_KEY_CALLBACK);
        mArea = (ConditionAreaData) args.getSerializable(BUNDLE_KEY_AREA);
        mCategoryCode = args.getString(BUNDLE_KEY_CATEGORY_CODE);
        mProvId = args.getString(BUNDLE_KEY_PROVIDER_ID);
        mWord = args.getString(BUNDLE_KEY_WORD);
        mIsSpot = args.getBoolean(BUNDLE_KEY_IS_SPOT);
    }

    /**
     * Category variant. Its provider id is later sent to the URL builder's note setter, but only
     * when it is not empty.
     */
    public static SpotSearchConditionAreaFragment newInstanceForCategory(ConditionCallback callback, ConditionAreaData data, String categoryCode, String providerId) {
        SpotSearchConditionAreaFragment fragment = new SpotSearchConditionAreaFragment();
        Bundle args = createBaseArgument(callback, data);
        args.putSerializable(BUNDLE_KEY_SEARCH_MODE, SearchMode.Category);
        args.putString(BUNDLE_KEY_CATEGORY_CODE, categoryCode);
        args.putString(BUNDLE_KEY_PROVIDER_ID, providerId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * This variant stores no provider id, so searchInfo sets no note for it.
     */
    public static SpotSearchConditionAreaFragment newInstanceForCategoryAroundSpot(ConditionCallback callback, ConditionAreaData data, String categoryCode) {
        SpotSearchConditionAreaFragment fragment = new SpotSearchConditionAreaFragment();
        // This is also kept in the arguments, so initArgument restores it when the fragment is recreated.
        fragment.mIsSpot = true;
        Bundle args = createBaseArgument(callback, data);
        args.putBoolean(BUNDLE_KEY_IS_SPOT, true);
        args.putSerializable(BUNDLE_KEY_SEARCH_MODE, SearchMode.Category);
        args.putString(BUNDLE_KEY_CATEGORY_CODE, categoryCode);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Word variant. It sets no category and no provider id, so only the word and the address
     * filter the request.
     */
    public static SpotSearchConditionAreaFragment newInstanceForWord(ConditionCallback callback, ConditionAreaData data, String word) {
        SpotSearchConditionAreaFragment fragment = new SpotSearchConditionAreaFragment();
        Bundle args = createBaseArgument(callback, data);
        args.putSerializable(BUNDLE_KEY_SEARCH_MODE, SearchMode.Word);
        args.putString(BUNDLE_KEY_WORD, word);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns early at the prefecture level, where no address manager exists. This is also why the
     * listener below can use the manager without a null check.
     */
    private void searchInfo() {
        if(mAddressViewManager == null) {
            return;
        }
        // Goes on only when no request exists yet or the previous one is no longer in flight.
        if(!(mRequest == null || !mRequest.isInFlight())) {
            return;
        }

        SpotCountAddressUrlBuilder builder = new SpotCountAddressUrlBuilder(getActivity());
        // Each filter is added only when it is not empty. Category mode sends the category and any
        // provider id, and word mode sends the word.
        if(!TextUtils.isEmpty(mCategoryCode)) {
            ArrayList<String> categories = new ArrayList<>(1);
            categories.add(mCategoryCode);
            builder.setCategories(categories);
        }
        if(!TextUtils.isEmpty(mWord)) {
            builder.setWord(mWord);
        }
        if(!TextUtils.isEmpty(mProvId)) {
            builder.setNote(mProvId);
        }
        // mArea is not null here, because the address manager, which the check above requires, is
        // created only when mArea is set.
        String url = builder.setAddress(mArea.getCode()).build();
        mRequest = GsonRequest.get(getActivity(), url, SpotCountAddressInfo.class);
        mRequest.setListener(new GsonRequest.GsonListener<SpotCountAddressInfo>() {
            @Override
            public void onComplete(SpotCountAddressInfo result) {
                mAddressViewManager.setData(result);
            }

            @Override
            public void onHttpFail(HttpErrorStatus errorStatus) {
                mAddressViewManager.setConnectionError(errorStatus);
            }

            @Override
            public void onContentsFail(ContentsErrorValue errorValue) {
                mAddressViewManager.setContentsError(errorValue);
            }

            @Override
            public void onStartRequest() {
                mAddressViewManager.startLoading();
            }

            // Cancelling does nothing to the view, so cancelling in onDestroyView leaves the views
            // untouched.
            @Override
            public void onCancel() {

            }
        });
        mRequest.enqueue(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.spot_search_condition_area_fragment, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The arguments are read again each time the view is created, which resets every field
        // from them.
        initArgument();

        getMapActivity().getActionHandler().setMapButtonDefault();

        ToolbarHelper toolbarHelper = setToolbar(view, false);
        toolbarHelper.setTitle(R.string.spot_search_condition_area_title);
        toolbarHelper.initNavigation(R.drawable.toolbar_ic_close, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored while the fragment is being removed, so the back-stack pop cannot run
                // twice.
                if(isRemoving()) {
                    return;
                }
                // Closing stores nothing under the save key, so the earlier screen gets null from
                // getArea unless a value was stored before.
                getMapActivity().getActionHandler().backPage(mCallback.pageBackStackName);
            }
        });

        if(mArea == null) {
            mPrefectureViewManager = new AreaPrefectureViewManager(this, mIsSpot);
            mPrefectureViewManager.viewCreated(view);
            mPrefectureViewManager.setListener(new AreaPrefectureViewManager.OnAreaSelectListener() {
                @Override
                public void onAreaSelected(ConditionAreaData data) {
                    // The current-location and around-spot choices carry no code, so they finish
                    // at once instead of opening an address level.
                    if (data.isCurrent() || data.isAroundSpot()) {
                        selectedArea(data);
                        return;
                    }
                    // Only a prefecture choice reaches this switch. It opens the next level with
                    // the same callback and the same search terms as this screen.
                    switch (mSearchMode) {
                        case Category:
                            getMapActivity().getSpotActionHandler().showSearchConditionAreaForCategory(mCallback, data, mCategoryCode, mProvId);
                            break;
                        case Word:
                            getMapActivity().getSpotActionHandler().showSearchConditionAreaForWord(mCallback, data, mWord);
                            break;
                    }
                }
            });

        } else {
            // Address level: the prefecture picked at the level above was passed in as mArea.
            mAddressViewManager = new AreaAddressViewManager(this);
            mAddressViewManager.viewCreated(view);
            mAddressViewManager.setListener(new AreaAddressViewManager.OnAreaSelectListener() {
                @Override
                public void onSelectedArea(ConditionAreaData data) {
                    selectedArea(data);
                }

                @Override
                public void onRetrySearch() {
                    searchInfo();
                }
            });

            // With no cached result a request is started. Otherwise the cached list is shown
            // without a request.
            if(mInfo == null || mInfo.isEmpty()) {
                searchInfo();
            } else {
                mAddressViewManager.setData(mInfo);
            }
        }
    }

    /**
     * The value is stored before the pop, so it is already under the save key when the screen
     * named by the callback reads it.
     */
    private void selectedArea(ConditionAreaData data) {
        SpotSearchConditionManager.setArea(mCallback.conditionSaveKey, data);
        getMapActivity().getActionHandler().backPage(mCallback.pageBackStackName);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Cancels a pending request once the views are gone, so its callbacks no longer update the
        // address manager's views.
        if(mRequest != null) {
            mRequest.cancel();
        }
    }

    @Override
    protected String getScreenName() {
        return TAG;
    }

    @Override
    protected boolean isLimitedWhileDrivingPage() {
        return true;
    }
}
