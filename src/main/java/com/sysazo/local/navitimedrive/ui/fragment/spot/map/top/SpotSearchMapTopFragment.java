/*
 * Runs the freeword spot-search screen shown over the map: a toolbar search box, an "include
 * surroundings" check box, and one RecyclerView that swaps between the suggestion adapter and the
 * ViewManager's top-menu adapter. Each text change is cleaned by getKeyword and passed to
 * autoComplete, which cancels the previous request and fills the suggestion list when a non-empty
 * answer arrives. A submit saves the word to input history and goes through
 * showFreewordSearchResult, which first tries the home, office and current-location words.
 * onPrepareFirstResume assigns the view fields the other methods depend on and registers the local
 * broadcast receiver that onDestroyView unregisters. The shared log status decides whether the
 * last suggestion list is reported when the fragment is destroyed.
 */
package com.sysazo.local.navitimedrive.ui.fragment.spot.map.top;

import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.net.request.GsonRequest;
import analytics.AnalyticsHub;
import search.PoiSearchReporter;
import analytics.event.ActionLogEvent;

import com.lanretix.android.ast.R;
import com.sysazo.app.theme.AppThemeUtils;
import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.consts.ResultReturnType;
import com.sysazo.consts.app.InductionType;
import com.sysazo.contents.data.gson.spot.Candidate;
import com.sysazo.contents.data.gson.spot.SpotCandidate;
import com.sysazo.contents.data.gson.spot.SpotCandidateInfo;
import com.sysazo.contents.data.internal.route.point.IRoutePoint;
import com.sysazo.contents.data.internal.route.point.RoutePointCreator;
import com.sysazo.contents.data.internal.spot.ConditionAreaData;
import com.sysazo.contents.data.internal.spot.ResultReturnData;
import com.sysazo.contents.data.internal.spot.SpotSearchOptions;
import com.sysazo.contents.data.internal.userdata.MyHome;
import com.sysazo.contents.data.internal.userdata.MyOffice;
import com.sysazo.contents.data.internal.userdata.SpotHistory;
import com.sysazo.contents.db.local.accessor.SpotSearchInputHistoryDBAccessor;
import com.sysazo.contents.db.userdata.UserDataDBAccessor;
import com.sysazo.contents.url.builder.SpotAutocompleteUrlBuilder;
import com.sysazo.local.navitimedrive.ui.fragment.BaseFragment;
import com.sysazo.local.navitimedrive.ui.fragment.spot.detail.SpotDetailDisplayMode;
import com.sysazo.local.navitimedrive.ui.fragment.spot.freeword.input.adapter.AutoCompleteAdapter;
import com.sysazo.local.navitimedrive.ui.fragment.spot.util.SpotSearchOptionsUtils;
import com.sysazo.local.navitimedrive.ui.fragment.spot.util.SpotSearchUtils;
import com.sysazo.local.navitimedrive.ui.widget.BaseCheckBox;
import com.sysazo.map.helper.MapFragmentHelper;
import com.sysazo.net.ContentsErrorValue;
import com.sysazo.net.HttpErrorStatus;
import com.sysazo.util.AppInfoUtil;
import com.sysazo.util.member.MemberStateManager;

import java.io.Serializable;

import analytics.config.ActionBarItemListener;
import analytics.config.ActionModeListener;
import analytics.config.DialogFragmentClickListener;

public class SpotSearchMapTopFragment extends BaseFragment implements DialogFragmentClickListener, ActionBarItemListener, ActionModeListener {

    /**
     * 引数キー：デフォルト検索文字列
     */
    private static final String BUNDLE_DEFAULT_WORD = "BUNDLE_DEFAULT_WORD";

    /**
     * Also returned by getScreenName.
     */
    public static final String TAG = "SpotSearchMapTopFragment";

    /**
     * One-way state for the single suggestion log: INIT becomes STAND_BY_LOG on the first
     * non-empty suggestions, and a candidate selection or a submitted search ends it as LOG_SENT
     * or LOG_NO_SEND.
     */
    private enum AutoCompleteLogStatus {
        /**
         * Only this state can move to STAND_BY_LOG, so later suggestion responses never re-arm a
         * log that was already sent or suppressed.
         */
        INIT,
        STAND_BY_LOG,   // ロギングを行う状態
        LOG_SENT,   // ロギング送信が完了した状態
        LOG_NO_SEND     // ロギング送信を行わない状態
    }

    /**
     * 検索アクションのクエリを受け取るブロードキャストレシーバ。
     */
    BroadcastReceiver mActionSearchReceiver;

    /**
     * サジェストアダプタ
     */
    AutoCompleteAdapter mAutoCompleteAdapter;

    /**
     * サジェストリスト
     */
    RecyclerView mRecyclerView;

    /**
     * Created lazily on the first autoComplete call and reused, with setWord replacing the word on
     * every request.
     */
    SpotAutocompleteUrlBuilder mAutoCompleteUrlBuilder;

    /**
     * サジェストのリクエスト
     */
    GsonRequest mAutoCompleteRequest;

    /**
     * 周辺を含めるフラグ
     */
    BaseCheckBox mUseAroundCb;

    /**
     * フリーワード検索ボックス
     */
    SearchView mSearchView;

    /**
     * リストビューに渡すViewをまとめたクラス。
     */
    private ViewManager mViewManager;

    /**
     * Most recent non-empty suggestion response, read by the candidate-selection log and by
     * onDestroy; an empty response leaves the previous value in place.
     */
    private SpotCandidateInfo mSpotCandidateInfo = null;

    // ロギング状態を管理
    private AutoCompleteLogStatus mCurrentLogStatus = AutoCompleteLogStatus.INIT;

    /**
     * The receiver is created once per instance, so the object registered in onPrepareFirstResume
     * is the same one onDestroyView unregisters.
     */
    public SpotSearchMapTopFragment() {
        mActionSearchReceiver = createActionSearchReceiver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(com.sysazo.local.audrive.gl.R.layout.spot_search_map_top_fragment, container, false);
    }

    @Override
    protected String getScreenName() {
        return TAG;
    }

    /**
     * サジェストを取得する。
     *
     * @param keyword 検索文字列
     */
    private void autoComplete(String keyword) {
        // An empty keyword neither starts a request nor cancels the one already running.
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        // Cancelling the old request means only the response for the newest keyword can fill the
        // list.
        if (mAutoCompleteRequest != null) {
            mAutoCompleteRequest.cancel();
        }
        if (mAutoCompleteUrlBuilder == null) {
            mAutoCompleteUrlBuilder = new SpotAutocompleteUrlBuilder(getActivity());
        }
        String url = mAutoCompleteUrlBuilder.setWord(keyword).build();
        mAutoCompleteRequest = GsonRequest.get(getActivity(), url, SpotCandidateInfo.class);
        mAutoCompleteRequest.setListener(
                new GsonRequest.GsonListener<SpotCandidateInfo>() {
                    @Override
                    public void onComplete(SpotCandidateInfo spotCandidateInfo) {
                        // A non-empty result feeds the adapter, shows it and keeps the response
                        // for logging; an empty one falls back to the top menu.
                        if (!spotCandidateInfo.isEmpty()) {
                            mAutoCompleteAdapter.addItems(spotCandidateInfo.getItems());
                            switchToAutoCompleteList(true);
                            mSpotCandidateInfo = spotCandidateInfo;
                            // Only the first non-empty result arms the log, and a finished or
                            // suppressed log is not touched.
                            if (mCurrentLogStatus == AutoCompleteLogStatus.INIT) {
                                mCurrentLogStatus = AutoCompleteLogStatus.STAND_BY_LOG;
                            }
                        } else {
                            switchToAutoCompleteList(false);
                        }
                    }

                    // Start, failure and cancel callbacks do nothing, so the list keeps whatever
                    // it showed before.
                    @Override
                    public void onStartRequest() {
                    }

                    @Override
                    public void onHttpFail(HttpErrorStatus httpErrorStatus) {
                    }

                    @Override
                    public void onContentsFail(ContentsErrorValue contentsErrorValue) {
                    }

                    @Override
                    public void onCancel() {
                    }
                });
        mAutoCompleteRequest.enqueue(getActivity());
    }

    /**
     * 入力された文字列をキーワードとして返す。
     *
     * @param keyword 入力された文字列
     * @return 入力値
     */
    private static String getKeyword(String keyword) {
        // Returns null for null, empty or blank input, otherwise the trimmed text.
        if (TextUtils.isEmpty(keyword)) {
            return null;
        }
        String str = keyword.trim();
        if (TextUtils.isEmpty(str) || str.replaceAll("　", "").length() == 0) {
            return null;
        }
        return str;
    }

    /**
     * 入力された文字列をサーチ・ボックスに転送する。
     *
     * @param query 検索文字列
     */
    private final void inputItemOnSearchbox(String query) {
        // submit=false keeps a search from running, but the text change still reaches
        // onQueryTextChange, so suggestions are fetched for the inserted text.
        mSearchView.setQuery(query, false);
        // The instanceof test covers a missing field (null) or a view that is not an EditText.
        View searchText = mSearchView.findViewById(R.id.search_src_text);
        if (searchText instanceof EditText) {
            searchText.requestFocus();
            ((EditText) searchText).setSelection(((EditText) searchText).length());
        }
    }

    /**
     * インスタンスを生成する。
     *
     * @param word デフォルトで検索入力する文字列
     * @return インスタンス
     */
    public static SpotSearchMapTopFragment newInstance(String word) {
        // A Bundle is always attached, so onPrepareFirstResume can read arguments; an empty word
        // is not stored and the key stays absent.
        SpotSearchMapTopFragment fragment = new SpotSearchMapTopFragment();
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(word)) {
            bundle.putString(BUNDLE_DEFAULT_WORD, word);
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 入力された文字列をフリーワード検索にかける。
     *
     * @param word 検索文字列
     */
    private void showFreewordSearchResult(String word) {
        if (TextUtils.isEmpty(word)) {
            return;
        }
        // Any non-empty submit suppresses the destroy-time suggestion log, including the home,
        // office and current-location shortcuts below.
        mCurrentLogStatus = AutoCompleteLogStatus.LOG_NO_SEND;
        SpotSearchOptions options = SpotSearchOptionsUtils.get(this);
        // The special words are tested in the order home, office, current location; home and
        // office fall through to a normal freeword search when nothing is registered, while
        // current location always returns here.
        if (SpotSearchUtils.isQueryMyHome(getContext(), word)) {
            MyHome myHome = UserDataDBAccessor.getInstance(getContext()).getMyHome();
            if (myHome != null) {
                getMapActivity().getSpotActionHandler().showDetail(myHome, SpotDetailDisplayMode.DEFAULT, options);
                return;
            }
        } else if (SpotSearchUtils.isQueryMyOffice(getContext(), word)) {
            MyOffice myOffice = UserDataDBAccessor.getInstance(getContext()).getMyOffice();
            if (myOffice != null) {
                getMapActivity().getSpotActionHandler().showDetail(myOffice, SpotDetailDisplayMode.DEFAULT, options);
                return;
            }
        } else if (SpotSearchUtils.isQueryCurrentSpot(getContext(), word)) {
            // The last location known to the map fragment is passed in millisecond latitude and
            // longitude.
            NTGeoLocation location = MapFragmentHelper.find(getActivity()).getLastLocation();
            getMapActivity().getSpotActionHandler().showDetailPreparation(location.getLatitudeMillSec(), location.getLongitudeMillSec(), options);
            return;
        }
        // The area condition is set only when the check box is on; otherwise null is passed and no
        // area limit is added here.
        ConditionAreaData conditionAreaData = null;
        if (mUseAroundCb.isChecked()) {
            conditionAreaData = new ConditionAreaData();
            conditionAreaData.setCurrent(true);
        }
        // Saved on every search so the next setup restores the check box from it.
        SpotSearchUtils.saveAroundSearchEnabled(getContext(), mUseAroundCb.isChecked());
        getMapActivity().getSpotActionHandler().showFreewordSearchResult(word, conditionAreaData, null, options);
    }

    /**
     * サジェストのリストに切り替える。
     *
     * @param isChanged サジェストがあるか
     */
    private void switchToAutoCompleteList(boolean isChanged) {
        // true shows suggestions and false shows the top menu; the identity checks skip setAdapter
        // when the wanted adapter is already attached.
        if (isChanged) {
            if (mRecyclerView.getAdapter() != mAutoCompleteAdapter) {
                mRecyclerView.setAdapter(mAutoCompleteAdapter);
            }
        } else {
            // A request still in flight is cancelled before falling back to the top menu.
            if (mAutoCompleteRequest != null && mAutoCompleteRequest.isInFlight()) {
                mAutoCompleteRequest.cancel();
            }
            if (mRecyclerView.getAdapter() != mViewManager.getAdapter()) {
                mRecyclerView.setAdapter(mViewManager.getAdapter());
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // mViewManager stays null until onPrepareFirstResume has run.
        if (mViewManager != null) {
            mViewManager.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Reports only when suggestions were shown and neither a candidate was picked nor a search
        // submitted, using the text still in the box as the query.
        if (mSpotCandidateInfo != null && mCurrentLogStatus == AutoCompleteLogStatus.STAND_BY_LOG) {
            String currentQuery = mSearchView.getQuery().toString();
            PoiSearchReporter.sendSpotAutocomplete(getContext(), currentQuery, mSpotCandidateInfo.getItems());
            mCurrentLogStatus = AutoCompleteLogStatus.LOG_SENT;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping focus lets the focus listener hide the soft keyboard.
        if (mSearchView != null) {
            mSearchView.clearFocus();
        }
        // Any exception from unregistering is swallowed so view teardown continues.
        try {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mActionSearchReceiver);
        } catch (Exception ignore) {
        }
    }

    @Override
    public void onPrepareFirstResume() {
        // Runs once, at the first resume; the view and the arguments are used without null checks.
        View view = getView();

        Bundle arguments = getArguments();
        // Queries sent on the "action_search_state" action reach the receiver from
        // createActionSearchReceiver until onDestroyView.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mActionSearchReceiver, new IntentFilter("action_search_state"));

        final Toolbar toolbar = (Toolbar) view.findViewById(com.sysazo.local.audrive.gl.R.id.toolbar);
        toolbar.setNavigationIcon(com.sysazo.local.audrive.gl.R.drawable.toolbar_ic_arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The activity may already be gone when the back arrow is tapped.
                if (getMapActivity() != null) {
                    getMapActivity().getActionHandler().backPage();
                }
            }
        });
        toolbar.inflateMenu(com.sysazo.local.audrive.gl.R.menu.menu_freeword);

        // 検索ボックス
        mSearchView = (SearchView) toolbar.getMenu().findItem(com.sysazo.local.audrive.gl.R.id.freeword_menu_search).getActionView();
        // Expands the box so the text field is usable right away.
        mSearchView.setIconified(false);
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // 検索
                String keyword = getKeyword(query);
                // Blank input, including input made only of full-width spaces, just shows a toast;
                // returning true in both branches marks the submit as handled by this listener.
                if (TextUtils.isEmpty(keyword)) {
                    Toast.makeText(getActivity(), com.sysazo.local.audrive.gl.R.string.spot_freeword_search_empty_word_error, Toast.LENGTH_SHORT).show();
                } else {
                    // The trimmed keyword is stored in input history before the search runs.
                    SpotSearchInputHistoryDBAccessor.saveWord(getActivity(), keyword);
                    showFreewordSearchResult(keyword);
                }
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // サジェスト
                String keyword = getKeyword(newText);
                // Cleared text cancels any pending request and returns the list to the top menu.
                if (TextUtils.isEmpty(keyword)) {
                    if (mAutoCompleteRequest != null) {
                        mAutoCompleteRequest.cancel();
                    }
                    if (mRecyclerView.getAdapter() != mViewManager.getAdapter()) {
                        mRecyclerView.setAdapter(mViewManager.getAdapter());
                    }
                } else {
                    autoComplete(keyword);
                }
                return true;
            }

        });
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        // Search configuration comes from the hosting activity's component.
        mSearchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        mSearchView.setIconifiedByDefault(false);
        mSearchView.setQueryHint(getString(com.sysazo.local.audrive.gl.R.string.spot_freeword_search_hint));
        // A very large max width lets the box fill the toolbar instead of its default width.
        mSearchView.setMaxWidth(10000);
        // Losing focus hides the soft keyboard; clearFocus in onDestroyView and on list drag
        // depend on this.
        mSearchView.setOnQueryTextFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                AppInfoUtil.setSoftKeyboardVisible(v, inputMethodManager, false);
            }
        });

        View searchText = mSearchView.findViewById(R.id.search_src_text);
        if (searchText instanceof EditText) {
            EditText editText = EditText.class.cast(searchText);
            // Typed and programmatically set text are both cut to 40 characters by this filter.
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(40)});
        }

        // 地図ボタンをデフォルト状態にする
        getMapActivity().getActionHandler().setMapButtonDefault();

        // 「周辺も含める」
        final View areaLayout = view.findViewById(com.sysazo.local.audrive.gl.R.id.freeword_search_around_use_layout_from_map);
        // The themed background is optional; without it the layout keeps its own.
        Drawable drawable = AppThemeUtils.getAppThemeDrawable(getContext());
        if (drawable != null) {
            areaLayout.setBackground(drawable);
        }
        mUseAroundCb = (BaseCheckBox) view.findViewById(com.sysazo.local.audrive.gl.R.id.freeword_search_around_use_check_from_map);
        // Restores the state saved by the last freeword search.
        mUseAroundCb.setChecked(SpotSearchUtils.isAroundSearchEnabled(getContext()));
        areaLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping anywhere on the row flips the check box.
                mUseAroundCb.setChecked(!mUseAroundCb.isChecked());
            }
        });

        // サジェストリスト
        mRecyclerView = (RecyclerView) view.findViewById(com.sysazo.local.audrive.gl.R.id.spot_search_top_contents_recycler);
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        // Search options are read once here and handed to the adapter.
        mAutoCompleteAdapter = new AutoCompleteAdapter(AutoCompleteAdapter.ItemType.SPOT, SpotSearchOptionsUtils.get(this));
        mAutoCompleteAdapter.setOnItemClickListener(new AutoCompleteAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Candidate item, SpotSearchOptions options, int position) {
                // The cast holds because the adapter was built with ItemType.SPOT.
                SpotCandidate spotCandidate = (SpotCandidate) item;
                showSpotDetail(spotCandidate);
                String currentQuery = mSearchView.getQuery().toString();

                // サジェストロギング：候補の中から項目を選択した
                if (mSpotCandidateInfo != null) {
                    PoiSearchReporter.sendSpotCandidateSelected(getContext(), currentQuery, position, spotCandidate, mSpotCandidateInfo.getItems());
                    mCurrentLogStatus = AutoCompleteLogStatus.LOG_SENT;
                }
            }

            @Override
            public void onInputAssistButtonClick(Candidate item) {
                // Copies the candidate name into the box, which in turn requests suggestions for
                // it.
                inputItemOnSearchbox(item.getName());
            }
        });

        // 検索文字が渡された場合
        String word = arguments.getString(BUNDLE_DEFAULT_WORD);
        // The word is removed after use so it is applied only once; attaching the suggestion
        // adapter first means its results show without a switch, and setQuery starts the
        // suggestion request through onQueryTextChange.
        if (!TextUtils.isEmpty(word)) {
            // 検索文字を削除する
            arguments.remove(BUNDLE_DEFAULT_WORD);
            // サジェストアダプタを開く
            mRecyclerView.setAdapter(mAutoCompleteAdapter);
            // 一番上に検索ワードを入力
            mSearchView.setQuery(word, false);
        }

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Starting a drag drops focus, which hides the keyboard through the focus
                // listener.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    // スクロールされたらフォーカスを外してキーボードを隠す
                    mSearchView.clearFocus();
                }
            }
        });
        // Created after the search box and list are set up, which is why other code checks it for
        // null.
        mViewManager = new ViewManager();
        mViewManager.setOnTopItemClickListener(new ViewManager.OnTopItemClickListener() {
            @Override
            public void onClickTopMenu(ViewManager.TopMenuType type, final Serializable serializable) {
                // Clicks arriving while the fragment is not resumed are ignored.
                if (!isResumed()) {
                    return;
                }
                switch (type) {
                    case Home:
                        // The same event is logged with a label that depends on membership, with
                        // value 0.
                        if (MemberStateManager.isMember(getContext())) {
                            AnalyticsHub.trackEvents(getContext(), new ActionLogEvent.ActionLogEventBuilder("マップ目的地検索")
                                    .setAction("自宅押下")
                                    .setLabel("有料会員")
                                    .setValue(0L)
                                    .build());
                        } else {
                            AnalyticsHub.trackEvents(getContext(), new ActionLogEvent.ActionLogEventBuilder("マップ目的地検索")
                                    .setAction("自宅押下")
                                    .setLabel("無料会員")
                                    .setValue(0L)
                                    .build());
                        }
                        // The home action runs only for members; with no home saved it opens the
                        // home-setting map with a QUICK_GO return type, otherwise it searches a
                        // route to the saved home.
                        getMapActivity().getActionHandler().showInductionPageWithMemberCheck(InductionType.MYHOME, false, new MemberStateManager.OnMemberListener() {
                            @Override
                            public void onMember() {
                                MyHome myHome = (MyHome) serializable;
                                if (myHome == null) {
                                    SpotSearchOptions options = new SpotSearchOptions();
                                    options.resultReturnSearchData = new ResultReturnData();
                                    options.resultReturnSearchData.type = ResultReturnType.QUICK_GO;
                                    getMapActivity().getUserDataActionHandler().showHomeSettingMap(options);
                                } else {
                                    IRoutePoint point = RoutePointCreator.create(myHome);
                                    getMapActivity().getRouteActionHandler().showRouteSearchResult(point);
                                }
                            }
                        });
                        break;
                    case My:
                        getMapActivity().getSpotActionHandler().showMySpotList(null, false);
                        break;
                    case Address:
                        getMapActivity().getSpotActionHandler().showAddressSearchTop(null);
                        break;
                    case Tel:
                        getMapActivity().getSpotActionHandler().showTelSearchTop(null);
                        break;
                    case Category:
                        getMapActivity().getSpotActionHandler().showCategorySearchTop(null);
                        break;
                    case GarvaTo:
                        // No route point means nothing happens.
                        IRoutePoint point = getMapActivity().getGarvaToManager().getRoutePoint();
                        if (point == null) {
                            return;
                        }
                        getMapActivity().getRouteActionHandler().showRouteSearchResult(point);
                        break;
                }
            }

            @Override
            public void showMemberPage() {
                // Opens the induction page for spot history with the member check flag set and no
                // listener.
                showMemberInfoPage();
            }

            @Override
            public void onClickHistory(SpotHistory history) {
                getMapActivity().getSpotActionHandler().showDetail(history, SpotSearchOptionsUtils.get(SpotSearchMapTopFragment.this));
            }
        });
        // Hands the fragment and root view to the manager so it can build the top menu.
        mViewManager.viewCreated(this, view);
    }

    private BroadcastReceiver createActionSearchReceiver() {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Broadcasts are ignored while the fragment is being removed or when the query is
                // empty.
                if (isRemoving()) {
                    return;
                }
                String query = intent.getStringExtra("query");
                if (TextUtils.isEmpty(query)) {
                    return;
                }
                // The query is set without submitting, then the box is expanded so the text is
                // visible.
                mSearchView.setQuery(query, false);
                mSearchView.setIconified(false);
            }
        };
    }

    private void showMemberInfoPage() {
        // Spot-history induction page with the member check flag set and no member callback.
        getMapActivity().getActionHandler().showInductionPageWithMemberCheck(InductionType.SPOT_HISTORY, true, null);
    }

    private void showSpotDetail(SpotCandidate candidate) {
        // Options are read fresh on each call rather than reused from setup.
        SpotSearchOptions options = SpotSearchOptionsUtils.get(this);
        getMapActivity().getSpotActionHandler().showDetail(candidate, options);
    }

    @Override
    public String getGoogleAnalyticsScreenName() {
        // Fixed screen name for analytics; the next method returns the same text.
        return "073_目的地設定_地図";
    }

    @Override
    public String getKddiGAScreenName() {
        return "073_目的地設定_地図";
    }

    @Override
    public String getReproScreenName() {
        // Screen name for a separate tracking hook, different from the two above.
        return "【画面】目的地_Map";
    }
}
