/*
 * Filters saved spots by name while the user types in a toolbar SearchView, and acts on the chosen
 * result. Each text change normalizes the query with getKeyword and stores it in mKeyword. It then
 * queries UserDataDBAccessor.searchSpotsByName and builds a fresh MySpotListAdapter, and
 * onChangeLayout shows either the list or a no-result message built from mKeyword. The
 * SpotSearchOptions from the arguments decide what a row's button does: return a point to group
 * drive editing, set a route point, or show a route search result. A local "action_search_state"
 * broadcast, registered in onViewCreated and unregistered in onDestroyView, can push a query into
 * the SearchView.
 */
package com.sysazo.local.navitimedrive.ui.fragment.spot.my;

import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sysazo.consts.ResultReturnType;
import com.sysazo.contents.data.internal.route.point.IRoutePoint;
import com.sysazo.contents.data.internal.route.point.RoutePointCreator;
import com.sysazo.contents.data.internal.spot.SpotSearchOptions;
import com.sysazo.contents.data.internal.userdata.MySpot;
import com.sysazo.contents.db.userdata.UserDataDBAccessor;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.fragment.BaseFragment;
import com.sysazo.local.navitimedrive.ui.widget.LoadingLayout;
import com.sysazo.util.AppInfoUtil;
import com.sysazo.util.RoutePointCache;

import java.util.ArrayList;

/***
 * マイスポットのフリーワード検索フラグメント
 */
public class MySpotListByFreewordSearchFragment extends BaseFragment {
    public static final String TAG = MySpotListByFreewordSearchFragment.class.getSimpleName();
    /**
     * Argument key under which newInstance stores the search options that onCreateView reads back.
     */
    protected static final String KEY_SEARCH_OPTION = "key_search_option";
    private SearchView mSearchView;
    private View rootView;
    private LoadingLayout mLoadingLayout;
    private RecyclerView mRecyclerView;
    private String mKeyword;
    /**
     * Null when the screen was opened without options; row buttons then show a route search result
     * for the spot.
     */
    private SpotSearchOptions mOption = null;
    private BroadcastReceiver mActionSearchReceiver;
    private MySpotListAdapter mAdapter;

    /**
     * 画面の表示状態
     */
    private enum DisplayStatus {
        /**
         * 読み込み中
         */
        Loading,
        /**
         * リスト画面表示
         */
        Normal,
    }

    /**
     * The receiver is built once per instance so the same object is registered and unregistered
     * across view recreations.
     */
    public MySpotListByFreewordSearchFragment() {
        mActionSearchReceiver = createActionSearchReceiver();
    }

    /**
     * Use this factory: onCreateView reads the options from the arguments, and without arguments
     * getArguments() returns null there and the call on it throws.
     */
    public static MySpotListByFreewordSearchFragment newInstance(SpotSearchOptions option) {
        MySpotListByFreewordSearchFragment fragment = new MySpotListByFreewordSearchFragment();
        Bundle args = new Bundle();
        args.putSerializable(KEY_SEARCH_OPTION, option);
        fragment.setArguments(args);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mOption = (SpotSearchOptions) getArguments().getSerializable(KEY_SEARCH_OPTION);

        rootView = inflater.inflate(R.layout.my_spot_list_freeword_search_fragment, container, false);
        mRecyclerView = rootView.findViewById(R.id.my_spot_list_view);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        mLoadingLayout = rootView.findViewById(R.id.my_spot_loading_view);

        return rootView;
    }

    /**
     * キーワードを取得する
     *
     * @param strCondition キーワード文字列
     * @return キーワードが無ければnullを返す
     */
    private static String getKeyword(String strCondition) {
        // trim() removes only characters up to U+0020, so full-width spaces survive it; the second
        // check strips them, so a query made only of full-width spaces also yields null. For
        // example, "  abc " returns "abc". Full-width spaces inside or around a non-blank query
        // are kept.
        String result = strCondition.trim();
        if (TextUtils.isEmpty(result) || result.replaceAll("　", "").length() == 0) {
            return null;
        } else {
            return result;
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Dropping focus fires the focus listener that hides the soft keyboard.
        if (mSearchView != null) {
            mSearchView.clearFocus();
        }

        // Any exception from unregistering is ignored so teardown finishes, for example when
        // onViewCreated returned early and never registered the receiver.
        try {
            LocalBroadcastManager
                    .getInstance(getActivity())
                    .unregisterReceiver(mActionSearchReceiver);
        } catch (Exception e) {
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A removed fragment goes back at once and skips all setup below, including receiver
        // registration.
        if (isFragmentRemoved()) {
            getMapActivity().getActionHandler().backPage();
            return;
        }

        // Registered only here; the matching unregister is in onDestroyView.
        LocalBroadcastManager.getInstance(getActivity())
                .registerReceiver(mActionSearchReceiver, new IntentFilter("action_search_state"));

        getMapActivity().getActionHandler().setMapButtonDefault();

        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.spot_my_spot_freeword_title);
        toolbar.setNavigationIcon(R.drawable.toolbar_ic_arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getMapActivity() != null) {
                    getMapActivity().getActionHandler().backPage();
                }
            }
        });

        toolbar.inflateMenu(R.menu.menu_freeword);

        MySpotListByFreewordSearchFragment fragment = this;
        final MenuItem searchItem = toolbar.getMenu().findItem(R.id.freeword_menu_search);
        mSearchView = (SearchView) searchItem.getActionView();
        // 最初からEditTextを開いておく（iconified == falseの状態）
        mSearchView.setIconified(false);
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting only drops focus, which hides the keyboard, because the search
                // already ran on each text change; returning true skips the default submit
                // handling.
                mSearchView.clearFocus();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String strCondition) {
                // The keyword is stored before searching because onChangeLayout reads mKeyword for
                // the no-result message; every keystroke reruns the database query and replaces
                // the adapter.
                mKeyword = getKeyword(strCondition);

                searchMySpotByFreeword(mKeyword);
                return true;
            }
        });

        SearchManager searchManager =
                (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        mSearchView.setSearchableInfo(
                searchManager.getSearchableInfo(getActivity().getComponentName()));

        mSearchView.setIconifiedByDefault(false);
        mSearchView.setQueryHint(getString(R.string.spot_my_spot_freeword_hint));
        // A large maximum width lets the search field stretch across the toolbar instead of
        // keeping its default width.
        mSearchView.setMaxWidth(10000);
        // When focus is lost (on submit, a list drag or view teardown), the soft keyboard is
        // hidden.
        mSearchView.setOnQueryTextFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                InputMethodManager imm = (InputMethodManager) fragment.getActivity()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                AppInfoUtil.setSoftKeyboardVisible(v, imm, false);
            }
        });

        // Caps typed queries at 40 characters; the filter is applied only if the found view is an
        // EditText.
        View searchText = mSearchView.findViewById(com.lanretix.android.ast.R.id.search_src_text);
        if (searchText instanceof EditText) {
            EditText.class.cast(searchText)
                    .setFilters(new InputFilter[]{new InputFilter.LengthFilter(40)});
        }

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 1 is RecyclerView.SCROLL_STATE_DRAGGING, so a finger drag on the list closes the
                // keyboard.
                if (newState == 1) {
                    mSearchView.clearFocus();
                }
            }
        });

        // Initial fill with no keyword, so the list or the empty-state text appears before any
        // typing.
        searchMySpotByFreeword(null);


    }

    /**
     * Loading hides the list behind the loading state. Normal needs mAdapter to be set already,
     * which searchMySpotByFreeword does before calling it.
     */
    private void onChangeLayout(DisplayStatus status) {
        switch (status) {
            case Loading:
                mRecyclerView.setVisibility(View.GONE);
                mLoadingLayout.changeState(LoadingLayout.State.LOADING);
                break;
            case Normal:
                // For an empty result with no keyword, the generic no-data text is shown;
                // otherwise a message formatted with the keyword is shown. The early return keeps
                // the list hidden.
                if (mAdapter.getItemCount() < 1) {
                    mRecyclerView.setVisibility(View.GONE);

                    String message;
                    if (TextUtils.isEmpty(mKeyword)) {
                        message = getResources().getString(R.string.user_data_my_no_data);
                    } else {
                        message = getResources().getString(R.string.spot_my_spot_no_data_fw_search, mKeyword);
                    }
                    mLoadingLayout.setNoResultText(message);
                    mLoadingLayout.changeState(LoadingLayout.State.NO_RESULT_FREEWORD);
                    return;
                }
                mLoadingLayout.changeState(LoadingLayout.State.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void searchMySpotByFreeword(String strCondition) {
        UserDataDBAccessor dbAccessor = UserDataDBAccessor.getInstance(getActivity());

        ArrayList<MySpot> spotList = dbAccessor.searchSpotsByName(strCondition);

        // Each search builds a new adapter that replaces the old one and its rows rather than
        // updating it.
        mAdapter = new MySpotListAdapter(
                new MySpotListAdapter.MySpotListListener() {
                    @Override
                    public void onSelectSpot(MySpot selectedSpot) {
                        getMapActivity().getSpotActionHandler()
                                .showDetail(selectedSpot, null, mOption);
                        // Every selection is recorded after the detail screen is requested.
                        UserDataDBAccessor.getInstance(getContext()).recordMySpot(selectedSpot);
                    }

                    @Override
                    public void onSelectListBtn(MySpot spot) {
                        IRoutePoint routePoint = RoutePointCreator.create(spot);
                        // A route point search type means the screen was opened to pick a route
                        // point; without one, the route action handler shows a route search result
                        // for the spot.
                        if (mOption != null && mOption.routePointSearchType != null) {
                            // Group drive editing gets the point back directly. Other callers
                            // store it in RoutePointCache at routePointViaIndex, and the route top
                            // screen opens only when updateRoutePoint returns true.
                            if (mOption.resultReturnSearchData.type == ResultReturnType.GROUP_DRIVE_EDIT) {
                                getMapActivity().getGarvaToActionHandler().backGroupEditPage(routePoint);
                            } else {
                                routePoint.setIndex(mOption.routePointViaIndex);
                                boolean added = RoutePointCache.updateRoutePoint(
                                        getContext(),
                                        mOption.routePointSearchType,
                                        routePoint);

                                if (added) {
                                    getMapActivity().getRouteActionHandler().showTop(true);
                                }
                            }
                        } else {
                            getMapActivity().getRouteActionHandler().showRouteSearchResult(routePoint);
                        }
                        UserDataDBAccessor.getInstance(getContext()).recordMySpot(spot);
                    }
                }
        );
        mAdapter.setSpots(spotList);
        // The option must be set before setAdapter, because each holder reads it in its
        // constructor to pick the button image, and holders are created once the adapter is
        // attached.
        mAdapter.setOption(mOption);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setVisibility(View.VISIBLE);
        onChangeLayout(DisplayStatus.Normal);
    }

    private BroadcastReceiver createActionSearchReceiver() {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Broadcasts that arrive while the fragment is being removed are dropped, and so
                // are empty queries.
                if (isRemoving()) {
                    return;
                }

                String actionQuery = intent.getStringExtra(SearchManager.QUERY);

                if (TextUtils.isEmpty(actionQuery)) return;

                // SearchViewにクエリをセット
                mSearchView.setQuery(actionQuery, false);
                // Expand SearchView
                mSearchView.setIconified(false);
            }
        };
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
