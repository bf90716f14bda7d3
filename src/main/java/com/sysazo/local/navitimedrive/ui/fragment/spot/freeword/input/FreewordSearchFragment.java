/*
 * Runs the free-word spot search screen: a toolbar search box above one list, which shows either
 * the saved input history or autocomplete candidates from the server. Typing a trimmed keyword
 * sends an autocomplete request, and a non-empty result switches the list to candidates. An empty
 * keyword cancels the request and brings the history back. Submitting a word saves it to history
 * and then runs the search, as does tapping a history row without the save. The search goes to
 * home, office, current location, map-around, route-line or normal results, chosen by the word and
 * by the options stored in the arguments. A log status field makes sure a pending autocomplete
 * report is sent on destroy only if no candidate pick and no search happened after the first
 * non-empty result. All views and adapters are created in onPrepareFirstResume, so the listeners
 * and helpers below rely on it having run first.
 */
package com.sysazo.local.navitimedrive.ui.fragment.spot.freeword.input;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sysazo.local.audrive.gl.R;
import com.sysazo.app.theme.AppThemeUtils;
import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.consts.route.RoutePointType;
import com.sysazo.contents.data.gson.spot.Candidate;
import com.sysazo.contents.data.gson.spot.SpotCandidate;
import com.sysazo.contents.data.gson.spot.SpotCandidateInfo;
import com.sysazo.contents.data.internal.spot.ConditionAreaData;
import com.sysazo.contents.data.internal.spot.SpotSearchInputData;
import com.sysazo.contents.data.internal.spot.SpotSearchOptions;
import com.sysazo.contents.data.internal.userdata.MyHome;
import com.sysazo.contents.data.internal.userdata.MyOffice;
import com.sysazo.contents.db.local.accessor.SpotSearchInputHistoryDBAccessor;
import com.sysazo.contents.db.userdata.UserDataDBAccessor;
import com.sysazo.contents.url.builder.NaviAdCountUrlBuilder;
import com.sysazo.contents.url.builder.SpotAutocompleteUrlBuilder;
import com.sysazo.intent.Product;
import com.sysazo.local.navitimedrive.ui.dialog.BaseDialogFragment;
import com.sysazo.local.navitimedrive.ui.dialog.DialogFragmentBuilder;
import com.sysazo.local.navitimedrive.ui.dialog.general.AlertDialogFragment;
import com.sysazo.local.navitimedrive.ui.fragment.BaseFragment;
import com.sysazo.local.navitimedrive.ui.fragment.spot.detail.SpotDetailDisplayMode;
import com.sysazo.local.navitimedrive.ui.fragment.spot.freeword.input.adapter.AutoCompleteAdapter;
import com.sysazo.local.navitimedrive.ui.fragment.spot.freeword.input.adapter.InputHistoryAdapter;
import com.sysazo.local.navitimedrive.ui.fragment.spot.util.SpotSearchOptionsUtils;
import com.sysazo.local.navitimedrive.ui.fragment.spot.util.SpotSearchUtils;
import com.sysazo.local.navitimedrive.ui.widget.BaseCheckBox;
import com.sysazo.map.helper.MapFragmentHelper;
import com.sysazo.net.ContentsErrorValue;
import com.sysazo.net.HttpErrorStatus;
import com.sysazo.upsell.AbstractUpSellProduct;
import com.sysazo.util.AppInfoUtil;

import java.util.ArrayList;

import analytics.EventSender;

import analytics.event.ActionEvent;
import analytics.event.TrackingEvent;

import app.launch.ProductConstants;

import analytics.config.ActionBarItemListener;
import analytics.config.ActionModeListener;

import app.localdb.ConvertingCursorLoader;

import search.PoiSearchReporter;

import app.net.request.GsonRequest;

/**
 * フリーワード検索ページ
 */
public class FreewordSearchFragment extends BaseFragment implements ActionBarItemListener, ActionModeListener {

    public static final String TAG = "FreewordSearchFragment";

    /**
     * Key under which the long-pressed history entry is stored in the delete dialog's arguments;
     * onClickDialogFragment reads the entry back from there.
     */
    private static final String DELETE_INPUT_HISTORY_DIALOG_ARGS = "DELETE_INPUT_HISTORY_DIALOG_ARGS";
    /**
     * Request code that ties the delete-history dialog's button result back to
     * onClickDialogFragment.
     */
    private static final int DELETE_INPUT_HISTORY_DIALOG_CODE = 100;
    private static final String BUNDLE_DEFAULT_WORD = "BUNDLE_DEFAULT_WORD";

    /**
     * Progress of autocomplete reporting. INIT moves to STAND_BY_LOG on the first non-empty
     * result. A candidate pick sets LOG_SENT and a search sets LOG_NO_SEND. STAND_BY_LOG is
     * entered only from INIT, so a later result cannot re-arm the report.
     */
    private enum AutoCompleteLogStatus {
        INIT,
        STAND_BY_LOG,
        LOG_SENT,
        LOG_NO_SEND
    }

    /**
     * Shown or hidden and pre-checked per flow in onPrepareFirstResume. Its state decides whether
     * a search is limited to the current area or the map point.
     */
    BaseCheckBox mUseAroundCb;
    SearchView mSearchView;
    RecyclerView mRecyclerView;
    InputHistoryAdapter mInputHistoryAdapter;
    AutoCompleteAdapter mAutoCompleteAdapter;
    /**
     * Latest autocomplete request. It is kept so the next keystroke, an empty query or an empty
     * result can cancel it.
     */
    GsonRequest mAutoCompleteRequest;
    /**
     * Created lazily on the first autocomplete and reused; only the word changes between requests.
     */
    SpotAutocompleteUrlBuilder mAutoCompleteUrlBuilder;

    /**
     * Built at field initialisation so the same instance can be registered in onPrepareFirstResume
     * and unregistered in onDestroyView.
     */
    BroadcastReceiver mActionSearchReceiver = createActionSearchReceiver();

    /**
     * Latest non-empty autocomplete result. Both reports send its items, and they are skipped
     * while it is null.
     */
    private SpotCandidateInfo mSpotCandidateInfo = null;

    /**
     * 現在のスポットレポートのログステータス.
     */
    private AutoCompleteLogStatus mCurrentLogStatus = AutoCompleteLogStatus.INIT;

    public FreewordSearchFragment() {
    }

    /**
     * インスタンス生成.
     *
     * @param defaultWord フリーワード検索時のデフォルトワード
     * @param options     スポット検索時のオプション設定
     */
    public static FreewordSearchFragment newInstance(String defaultWord, SpotSearchOptions options) {
        // An empty or null default word is not stored, so the screen opens on the input history
        // instead of autocomplete.
        FreewordSearchFragment fragment = new FreewordSearchFragment();
        Bundle args = new Bundle();
        if (!TextUtils.isEmpty(defaultWord)) {
            args.putString(BUNDLE_DEFAULT_WORD, defaultWord);
        }
        SpotSearchOptionsUtils.set(args, options);
        // Marks the options read back from the arguments with freeword as the ad count source
        // type.
        SpotSearchOptionsUtils.get(args).adCountFromType = NaviAdCountUrlBuilder.AdCountFromType.freeword;
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onClickDialogFragment(BaseDialogFragment fragment, int requestCode, int resultCode) {
        // Only the OK button of the delete-history dialog acts. Cancel or any other request code
        // leaves the history untouched.
        if (requestCode == DELETE_INPUT_HISTORY_DIALOG_CODE && resultCode == DialogInterface.BUTTON_POSITIVE) {
            Bundle args = fragment.getArguments();
            SpotSearchInputData inputData = (SpotSearchInputData) args.getSerializable(DELETE_INPUT_HISTORY_DIALOG_ARGS);
            // The entry is removed both from the visible list and from the database; the database
            // row is matched by word only.
            mInputHistoryAdapter.removeItem(inputData);
            SpotSearchInputHistoryDBAccessor.removeWord(getActivity(), inputData.getWord());
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A fragment flagged as removed (set when the map-around search starts) inflates only a
        // blank view; onPrepareFirstResume then pages back.
        if (isFragmentRemoved()) {
            return new View(getActivity());
        }
        return inflater.inflate(R.layout.spot_freeword_search_fragment, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Sends the autocomplete report only while it is still pending, meaning a non-empty result
        // arrived and neither a candidate pick nor a search happened afterwards. The query sent is
        // whatever text the box holds at destroy time.
        if (mSpotCandidateInfo != null && mCurrentLogStatus == AutoCompleteLogStatus.STAND_BY_LOG) {
            String query = mSearchView.getQuery().toString();
            // スポットオートコンプリートのレポートログ送信
            PoiSearchReporter.sendSpotAutocomplete(getContext(), query, mSpotCandidateInfo.getItems());
            mCurrentLogStatus = AutoCompleteLogStatus.LOG_SENT;
        }
    }

    @Override
    protected String getScreenName() {
        return TAG;
    }

    @Override
    public String getGoogleAnalyticsScreenName() {
        return "014_FW検索";
    }

    @Override
    public String getKddiGAScreenName() {
        return "014_FW検索";
    }

    @Override
    protected boolean isLimitedWhileDrivingPage() {
        // Returning true marks this page as one that is restricted while driving.
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mSearchView != null) {
            mSearchView.clearFocus();
        }
        // Any exception from unregistering is ignored, so view teardown continues even if the
        // receiver was never registered.
        try {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mActionSearchReceiver);
        } catch (Exception e) {
            // 何もしない.
        }
    }

    @Override
    public void onPrepareFirstResume() {
        View rootView = getView();
        // Same removed-flag check as onCreateView: nothing is set up and the page is popped.
        if (isFragmentRemoved()) {
            getMapActivity().getActionHandler().backPage();
            return;
        }
        Bundle bundle = getArguments();

        // Listens for local "action_search_state" broadcasts that carry a query to place into the
        // search box.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mActionSearchReceiver,
                new IntentFilter("action_search_state"));

        // Hides the map buttons while this page is shown.
        getMapActivity().getActionHandler().setMapButtonVisible(false, true);
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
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

        /* スポット検索ボックス 設定 */
        MenuItem searchItem = toolbar.getMenu().findItem(R.id.freeword_menu_search);
        mSearchView = (SearchView) searchItem.getActionView();
        mSearchView.setIconified(false);
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                // Whitespace-only input counts as empty. Example: "  " gives null, so any request
                // is cancelled and the history list is restored.
                String query = getKeyword(newText);
                if (TextUtils.isEmpty(query)) {
                    if (mAutoCompleteRequest != null) {
                        mAutoCompleteRequest.cancel();
                    }
                    // The adapter is compared first so the list is not reset when it already shows
                    // history.
                    if (mRecyclerView.getAdapter() != mInputHistoryAdapter) {
                        mRecyclerView.setAdapter(mInputHistoryAdapter);
                    }
                } else {
                    autoComplete(query);
                }
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // The same trimming as typing. Submitting blank text shows a toast and saves
                // nothing.
                String keyword = getKeyword(query);
                if (TextUtils.isEmpty(keyword)) {
                    Toast.makeText(getActivity(), R.string.spot_freeword_search_empty_word_error, Toast.LENGTH_SHORT).show();
                } else {
                    // Only submitted words are saved to history; tapping a history row or a
                    // candidate does not save again.
                    SpotSearchInputHistoryDBAccessor.saveWord(getActivity(), keyword);
                    showFreewordSearchResult(keyword);
                }
                return true;
            }
        });

        // Connects the box to the activity's searchable configuration, which is looked up by the
        // activity's component name.
        final SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        SearchableInfo searchableInfo = searchManager.getSearchableInfo(getActivity().getComponentName());
        mSearchView.setSearchableInfo(searchableInfo);
        mSearchView.setIconifiedByDefault(false);
        // A very large pixel cap, so the expanded search view can take the full toolbar width.
        mSearchView.setMaxWidth(10000);
        // Losing focus hides the soft keyboard. The list's drag listener clears focus, so
        // scrolling also hides the keyboard.
        mSearchView.setOnQueryTextFocusChangeListener((view, isFocus) -> {
            if (!isFocus) {
                AppInfoUtil.setSoftKeyboardVisible(view, (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE), false);
            }
        });
        // The search view's inner text field is looked up by id. Input is capped at 40 characters
        // only if that view really is an EditText.
        View searchEditView = mSearchView.findViewById(com.lanretix.android.ast.R.id.search_src_text);
        if (searchEditView instanceof EditText) {
            ((EditText) searchEditView).setFilters(new InputFilter[] { new InputFilter.LengthFilter(40) });
        }
        /* 周辺使用設定 */
        View useAroundLayout = rootView.findViewById(R.id.freeword_search_around_use_layout);
        Drawable drawable = AppThemeUtils.getAppThemeDrawable(getContext());
        if (drawable != null) {
            useAroundLayout.setBackground(drawable);
        }
        ImageView useAroundIcon = rootView.findViewById(R.id.freeword_search_around_use_icon);
        TextView useAroundText = rootView.findViewById(R.id.freeword_search_around_use_text);
        mUseAroundCb = rootView.findViewById(R.id.freeword_search_around_use_check);

        // Three flows. Around-map shows the box checked with map wording. Route-line hides it
        // unchecked and uses a route hint. Every other flow shows it with the saved around-search
        // preference.
        if (SpotSearchUtils.isAroundSearchFlow(this)) {
            mUseAroundCb.setVisibility(View.VISIBLE);
            mUseAroundCb.setChecked(true);
            useAroundIcon.setImageResource(R.drawable.contents_ic_around_search_map);
            useAroundText.setText(R.string.spot_freeword_search_around_use_map);

            mSearchView.setQueryHint(getString(R.string.spot_freeword_search_hint));
        } else if (SpotSearchUtils.isRouteLineSearchMapFlow(this)) {
            mUseAroundCb.setVisibility(View.GONE);
            mUseAroundCb.setChecked(false);
            useAroundIcon.setImageResource(R.drawable.contents_ic_around_search_map);
            useAroundText.setText(R.string.spot_freeword_search_route_line_spot);

            mSearchView.setQueryHint(getString(R.string.spot_freeword_search_hint_route_line));
        } else {
            mUseAroundCb.setVisibility(View.VISIBLE);
            mUseAroundCb.setChecked(SpotSearchUtils.isAroundSearchEnabled(getContext()));
            useAroundIcon.setImageResource(R.drawable.contents_ic_around_search);
            useAroundText.setText(R.string.spot_freeword_search_around_use_current);

            mSearchView.setQueryHint(getString(R.string.spot_freeword_search_hint));
        }
        // Tapping anywhere on the row toggles the checkbox.
        useAroundLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mUseAroundCb.setChecked(!mUseAroundCb.isChecked());
            }
        });

        /* リスト設定 */
        mRecyclerView = rootView.findViewById(R.id.freeword_search_list);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mInputHistoryAdapter = new InputHistoryAdapter();
        // History rows: a tap searches the word, a long press asks to delete it, the up-sell row
        // starts the up-sell action, and the assist button copies the word into the box.
        mInputHistoryAdapter.setOnItemClickListener(new InputHistoryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(SpotSearchInputData data) {
                String word = data.getWord();
                // submit is false, so only the change listener fires here, and the search is
                // started directly on the next line.
                mSearchView.setQuery(word, false);
                showFreewordSearchResult(data.getWord());
            }

            @Override
            public void onItemLongClick(SpotSearchInputData data) {
                // 履歴削除ダイアログの表示
                DialogFragmentBuilder builder = new AlertDialogFragment.AlertDialogFragmentBuilder();
                builder.setMessageResId(R.string.spot_freeword_search_input_history_delete_message);
                builder.setPositiveResId(R.string.common_text_ok);
                builder.setNegativeResId(R.string.common_text_cancel);
                BaseDialogFragment dialog = builder.create();
                // The tapped entry is stored in the dialog's own arguments so the button callback
                // can find which entry to delete.
                dialog.getArguments().putSerializable(DELETE_INPUT_HISTORY_DIALOG_ARGS, data);
                showDialogFragment(dialog, DELETE_INPUT_HISTORY_DIALOG_CODE);
            }

            @Override
            public void onCarSysazoUpSellClick(AbstractUpSellProduct upsellProduct) {
                upsellProduct.actionUpSell(getContext(), false);
            }

            @Override
            public void onInputAssistButtonClick(SpotSearchInputData data) {
                inputItemOnSearchbox(data.getWord());
            }
        });
        // オートコンプリートアダプタの生成
        mAutoCompleteAdapter = new AutoCompleteAdapter(AutoCompleteAdapter.ItemType.SPOT, SpotSearchOptionsUtils.get(this));
        mAutoCompleteAdapter.setOnItemClickListener(new AutoCompleteAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Candidate candidate, final SpotSearchOptions options, int position) {
                // クリックイベント送信
                EventSender.send(getContext(),
                        new ActionEvent.Builder("【click】FW検索").setLabel("もしかしてリスト").build(),
                        new TrackingEvent.Builder("【click】FW検索").setLabel("もしかしてリスト").build());

                // The typed text is read before setQuery replaces it with the candidate name, so
                // the selection report records what the user typed.
                String query = mSearchView.getQuery().toString();
                String itemName = candidate.getName();
                mSearchView.setQuery(itemName, false);
                // The cast assumes every candidate in this adapter is a spot candidate, which
                // matches the SPOT item type it was built with.
                showSpotDetail((SpotCandidate) candidate);

                // The selection report is sent whenever a result list exists, whatever the current
                // status, and then marks reporting as done.
                if (mSpotCandidateInfo != null) {
                    // スポットレポートのログ送信
                    PoiSearchReporter.sendSpotCandidateSelected(getContext(),
                            query,
                            position,
                            (SpotCandidate) candidate,
                            mSpotCandidateInfo.getItems());
                    mCurrentLogStatus = AutoCompleteLogStatus.LOG_SENT;
                }
            }

            @Override
            public void onInputAssistButtonClick(Candidate candidate) {
                inputItemOnSearchbox(candidate.getName());
            }
        });

        // 初期表示
        String defaultWord = bundle.getString(BUNDLE_DEFAULT_WORD);
        // With a default word, the adapter is switched to autocomplete first. setQuery then fires
        // onQueryTextChange, which requests candidates for that word.
        if (TextUtils.isEmpty(defaultWord)) {
            mRecyclerView.setAdapter(mInputHistoryAdapter);
        } else {
            // The word is removed from the arguments, so a later read of these arguments finds
            // none and starts on the history list.
            bundle.remove(BUNDLE_DEFAULT_WORD);
            mRecyclerView.setAdapter(mAutoCompleteAdapter);
            mSearchView.setQuery(defaultWord, false);
        }

        // RecyclerViewのスクロール実装
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only the start of a user drag clears focus, which through the focus listener
                // hides the keyboard.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    mSearchView.clearFocus();
                }
            }
        });
        // 入力履歴をロード
        loadInputHistory();
    }

    private BroadcastReceiver createActionSearchReceiver() {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Broadcasts that arrive while the fragment is being removed, or that have no
                // query, are ignored.
                if (isRemoving()) {
                    return;
                }
                String query = intent.getStringExtra(SearchManager.QUERY);
                if (TextUtils.isEmpty(query)) {
                    return;
                }
                // The text is filled in without submitting; the change listener still runs
                // autocomplete for it.
                mSearchView.setQuery(query, false);
                mSearchView.setIconified(false);
            }
        };
    }

    private void showSpotDetail(SpotCandidate spotCandidate) {
        getMapActivity().getSpotActionHandler().showDetail(spotCandidate, SpotSearchOptionsUtils.get(this));
    }

    private static String getKeyword(String value) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        String trimValue = value.trim();
        if (TextUtils.isEmpty(trimValue) || trimValue.replaceAll("　", "").length() == 0) {
            return null;
        }
        return trimValue;
    }

    /**
     * Loads the saved words asynchronously and fills the history adapter when the load completes.
     */
    private void loadInputHistory() {
        SpotSearchInputHistoryDBAccessor.createListLoader(getActivity(), new ConvertingCursorLoader.ResultCallback() {
            @Override
            public void onLoadComplete(Object result) {
                ArrayList<SpotSearchInputData> spotInputList = null;
                // A result that cannot be cast leaves the list null, and that null is still passed
                // to addItems.
                try {
                    spotInputList = (ArrayList<SpotSearchInputData>) result;
                } catch (Exception e) {
                    // 何もしない.
                }

                mInputHistoryAdapter.addItems(spotInputList);

                // The up-sell row is added only for via-point searches when CAR_SYSAZO is in
                // emptyProducts.
                if (SpotSearchOptionsUtils.get(FreewordSearchFragment.this).routePointSearchType == RoutePointType.VIA
                        && ProductConstants.emptyProducts.contains(Product.CAR_SYSAZO)) {
                    mInputHistoryAdapter.addUpSell();
                }

                // Keeps the search box expanded after the history arrives.
                mSearchView.setIconified(false);
            }
        }).startLoading();
    }

    private void autoComplete(String query) {
        if (TextUtils.isEmpty(query)) {
            return;
        }
        // The previous request is cancelled first, so a slower reply to an earlier keystroke is
        // not applied after a newer one.
        if (mAutoCompleteRequest != null) {
            mAutoCompleteRequest.cancel();
        }

        if (mAutoCompleteUrlBuilder == null) {
            mAutoCompleteUrlBuilder = new SpotAutocompleteUrlBuilder(getActivity());
        }
        String url = mAutoCompleteUrlBuilder.setWord(query).build();

        mAutoCompleteRequest = GsonRequest.get(getActivity(), url, SpotCandidateInfo.class);
        mAutoCompleteRequest.setListener(new GsonRequest.GsonListener<SpotCandidateInfo>() {
            @Override
            public void onStartRequest() {
            }

            @Override
            public void onComplete(SpotCandidateInfo result) {
                // An empty reply switches back to history and keeps the last stored result. A
                // non-empty reply shows the candidates, becomes the result used for reports, and
                // arms the destroy report only if nothing was reported yet.
                if (!result.isEmpty()) {
                    mAutoCompleteAdapter.addItems(result.getItems());
                    switchToAutoCompleteList(true);
                    mSpotCandidateInfo = result;

                    if (mCurrentLogStatus == AutoCompleteLogStatus.INIT) {
                        mCurrentLogStatus = AutoCompleteLogStatus.STAND_BY_LOG;
                    }
                } else {
                    switchToAutoCompleteList(false);
                }
            }

            // HTTP errors, content errors and cancellation are ignored, so the list keeps whatever
            // it was showing.
            @Override
            public void onHttpFail(HttpErrorStatus status) {
            }

            @Override
            public void onContentsFail(ContentsErrorValue error) {
            }

            @Override
            public void onCancel() {
            }
        });
        mAutoCompleteRequest.enqueue(getActivity());
    }

    /**
     * Pass true to show candidates. Pass false to cancel any request still in flight and show
     * history. Each branch sets the adapter only when it differs from the current one.
     */
    private void switchToAutoCompleteList(boolean isAutoMode) {
        if (isAutoMode) {
            if (mRecyclerView.getAdapter() != mAutoCompleteAdapter) {
                mRecyclerView.setAdapter(mAutoCompleteAdapter);
            }
        } else {
            if (mAutoCompleteRequest != null && mAutoCompleteRequest.isInFlight()) {
                mAutoCompleteRequest.cancel();
            }
            if (mRecyclerView.getAdapter() != mInputHistoryAdapter) {
                mRecyclerView.setAdapter(mInputHistoryAdapter);
            }
        }
    }

    /**
     * Copies a word into the box without searching. The change listener then runs autocomplete,
     * and the cursor moves to the end so the user can keep typing.
     */
    private final void inputItemOnSearchbox(String value) {
        // 検索ボックスに表示
        mSearchView.setQuery(value, false);

        // カーソル位置を一番後ろに移動させる
        View searchEditView = mSearchView.findViewById(com.lanretix.android.ast.R.id.search_src_text);
        if (searchEditView instanceof EditText) {
            searchEditView.requestFocus();
            ((EditText) searchEditView).setSelection(((EditText) searchEditView).length());
        }
    }

    /**
     * フリーワード検索結果表示.
     *
     * @param freeword フリーワード
     */
    private void showFreewordSearchResult(String freeword) {
        if (TextUtils.isEmpty(freeword)) {
            return;
        }
        // Any search, even one that returns early below, cancels the pending autocomplete report.
        mCurrentLogStatus = AutoCompleteLogStatus.LOG_NO_SEND;

        SpotSearchOptions options = SpotSearchOptionsUtils.get(this);
        // Special words open a detail page instead of a search. If home or office is not
        // registered, the code falls through to the normal search of the same word. The
        // current-spot word always returns here, passing the last known location in millisecond
        // coordinates.
        if (SpotSearchUtils.isQueryMyHome(getContext(), freeword)) {
            MyHome myhome = UserDataDBAccessor.getInstance(getContext()).getMyHome();
            if (myhome != null) {
                getMapActivity().getSpotActionHandler().showDetail(myhome, SpotDetailDisplayMode.DEFAULT, options);
                return;
            }
        } else if (SpotSearchUtils.isQueryMyOffice(getContext(), freeword)) {
            MyOffice myOffice = UserDataDBAccessor.getInstance(getContext()).getMyOffice();
            if (myOffice != null) {
                getMapActivity().getSpotActionHandler().showDetail(myOffice, SpotDetailDisplayMode.DEFAULT, options);
                return;
            }
        } else if (SpotSearchUtils.isQueryCurrentSpot(getContext(), freeword)) {
            NTGeoLocation currentLocation = MapFragmentHelper.find(getActivity()).getLastLocation();
            getMapActivity().getSpotActionHandler().showDetailPreparation(
                    currentLocation.getLatitudeMillSec(),
                    currentLocation.getLongitudeMillSec(),
                    options);
            return;
        }

        if (SpotSearchUtils.isAroundSearchMapFlow(this)) {
            // Flags this fragment as removed, so if it is recreated later it shows a blank view
            // and pages back rather than rebuilding.
            setFragmentRemoved(true);
            int latMs = -1;
            int lonMs = -1;
            // Example: with the box unchecked, latitude and longitude stay -1, so the coordinates
            // from the options are not passed.
            if (mUseAroundCb.isChecked()) {
                latMs = options.spotLatitude;
                lonMs = options.spotLongitude;
            }
            getMapActivity().getSpotActionHandler().showAroundFreewordSearchForMap(freeword, latMs, lonMs);
        } else if (SpotSearchUtils.isRouteLineSearchMapFlow(this)) {
            // Without route coordinates nothing is shown.
            if (options.coordsList == null || options.coordsList.isEmpty()) {
                return;
            }
            getMapActivity().getSpotActionHandler().showRouteSpotFreewordSearchForMap(freeword, options.coordsList);
        } else {
            ConditionAreaData searchAreaData = null;
            // A checked box searches around the current location; an unchecked box passes a null
            // area. The choice is saved as the preference that seeds the checkbox next time.
            if (mUseAroundCb.isChecked()) {
                searchAreaData = new ConditionAreaData();
                searchAreaData.setCurrent(true);
            }
            SpotSearchUtils.saveAroundSearchEnabled(getContext(), mUseAroundCb.isChecked());
            getMapActivity().getSpotActionHandler().showFreewordSearchResult(freeword, searchAreaData, null, options);
        }
    }
}
