/*
 * Lets the user start an address search by typing a word, or from a list holding a
 * current-location row and one row per prefecture. Each keystroke with a usable keyword sends an
 * autocomplete request, and a non-empty reply swaps the RecyclerView to a candidate list. An empty
 * keyword or an empty reply swaps it back to the prefecture list. Pressing Enter, tapping a
 * candidate, tapping a prefecture or tapping the current-location row each hands off to the map
 * activity's spot action handler along with the fragment's search options. onPrepareFirstResume
 * builds all views and both adapters, so the text listeners and switchToAutoCompleteList depend on
 * it having run. The single pending request lives in mAutoCompleteRequest and is cancelled when a
 * new one replaces it, when the input becomes blank while it is in flight, and in onDestroyView.
 */
package com.sysazo.local.navitimedrive.ui.fragment.spot.address.top;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.net.request.GsonRequest;

import analytics.AnalyticsHub;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.consts.Prefecture;
import com.sysazo.contents.data.gson.spot.AddressCandidateInfo;
import com.sysazo.contents.data.gson.spot.Candidate;
import com.sysazo.contents.data.gson.spot.address.Address;
import com.sysazo.contents.data.internal.spot.SpotSearchOptions;
import com.sysazo.contents.url.builder.AddressAutocompleteUrlBuilder;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.fragment.BaseFragment;
import com.sysazo.local.navitimedrive.ui.fragment.spot.freeword.input.adapter.AutoCompleteAdapter;
import com.sysazo.local.navitimedrive.ui.fragment.spot.util.SpotSearchOptionsUtils;
import com.sysazo.local.navitimedrive.ui.widget.LoadingLayout;
import com.sysazo.local.navitimedrive.ui.widget.recycler.SectionRecyclerAdapter;
import com.sysazo.local.navitimedrive.ui.widget.recycler.SectionRecyclerItem;
import com.sysazo.map.helper.MapFragmentHelper;
import com.sysazo.net.ContentsErrorValue;
import com.sysazo.net.HttpErrorStatus;
import com.sysazo.util.AppInfoUtil;

import java.util.ArrayList;

import analytics.event.ActionEvent;
import analytics.event.ActionLogEvent;

import analytics.config.ActionBarItemListener;
import analytics.config.ActionModeListener;

/**
 * 住所からのスポット検索のトップフラグメント
 */
public class AddressSearchTopFragment extends BaseFragment implements ActionBarItemListener, ActionModeListener {
    /**
     * Also returned as the screen name by getScreenName.
     */
    public static final String TAG = AddressSearchTopFragment.class.getSimpleName();

    private static final String GA_SCREEN_NAME = "041_住所検索";

    private EditText mSearchInput;
    private LoadingLayout mLoadingLayout;
    private RecyclerView mRecyclerView;
    private SectionRecyclerAdapter mPrefectureAdapter;
    private AutoCompleteAdapter mAutoCompleteAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.spot_address_search_top_fragment, container, false);
    }

    @Override
    protected boolean isLimitedWhileDrivingPage() {
        return true;
    }

    @Override
    protected String getScreenName() {
        return TAG;
    }

    @Override
    public String getGoogleAnalyticsScreenName() {
        return GA_SCREEN_NAME;
    }

    @Override
    public String getKddiGAScreenName() {
        return GA_SCREEN_NAME;
    }

    /**
     * Cancels any outstanding autocomplete request before the views its reply would update go
     * away.
     */
    @Override
    public void onDestroyView() {
        if (mAutoCompleteRequest != null) {
            mAutoCompleteRequest.cancel();
        }
        super.onDestroyView();
    }

    /**
     * Reads getView(), so it depends on onCreateView having inflated the layout. All listeners and
     * both adapters are set up here.
     */
    @Override
    public void onPrepareFirstResume() {
        final View rootView = getView();

        getMapActivity().getActionHandler().setMapButtonDefault();

        // ToolBar
        setToolbar(rootView).setTitle(R.string.spot_address_search_top_title);

        // 検索Wordの入力設定
        mSearchInput = (EditText) rootView.findViewById(R.id.address_search_input);
        mSearchInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // A key listener can see both the down and the up event of Enter, and reacting
                // only to ACTION_UP runs the search once per press. Returning true consumes Enter,
                // while returning false lets other keys edit the text.
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_UP)) {
                    // エンターキーが入力された際の処理
                    final String keyword = getKeyword(((EditText) view).getText().toString());
                    // getKeyword turns blank or space-only input into null, which shows a toast
                    // instead of searching. The click is logged to analytics in both cases.
                    if (TextUtils.isEmpty(keyword)) {
                        Toast.makeText(getActivity(), R.string.spot_freeword_search_empty_word_error, Toast.LENGTH_SHORT).show();
                    } else {
                        getMapActivity().getSpotActionHandler()
                                .showWordAddressSearchRresult(keyword, null, SpotSearchOptionsUtils.get(AddressSearchTopFragment.this));
                    }

                    AnalyticsHub.trackEvents(getContext(),
                            new ActionEvent.Builder("\u3010click\u3011\u4f4f\u6240\u691c\u7d22").setLabel("\u4f4f\u6240\u30d5\u30ea\u30fc\u30ef\u30fc\u30c9\u691c\u7d22").build(),
                            new ActionLogEvent.ActionLogEventBuilder("\u3010click\u3011\u4f4f\u6240\u691c\u7d22").setLabel("\u4f4f\u6240\u30d5\u30ea\u30fc\u30ef\u30fc\u30c9\u691c\u7d22").build());
                    return true;
                }
                return false;
            }
        });
        mSearchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                final String text = editable.toString();
                final String keyword = getKeyword(text);
                // A blank keyword restores the prefecture list and stops any request still in
                // flight.
                if (TextUtils.isEmpty(keyword)) {
                    // オートコンプリート非表示
                    if (mRecyclerView.getAdapter() != mPrefectureAdapter) {
                        mRecyclerView.setAdapter(mPrefectureAdapter); // 頭に戻す
                    }
                    if (mAutoCompleteRequest != null && mAutoCompleteRequest.isInFlight()) {
                        mAutoCompleteRequest.cancel();
                    }
                } else {
                    // オートコンプリート表示
                    autoComplete(keyword);
                }
            }
        });
        mSearchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean isFocused) {
                // Losing focus hides the soft keyboard; the scroll listener below clears focus to
                // reach this path.
                if (!isFocused) {
                    // 入力部からフォーカスを外し、ソフトキーボード非表示
                    final InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    AppInfoUtil.setSoftKeyboardVisible(view, inputManager, false);
                }
            }
        });

        mAutoCompleteAdapter = new AutoCompleteAdapter(AutoCompleteAdapter.ItemType.DEFAULT, SpotSearchOptionsUtils.get(this));
        mAutoCompleteAdapter.setOnItemClickListener(new AutoCompleteAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Candidate item, SpotSearchOptions options, int position) {
                // Candidates come from an AddressCandidateInfo reply and are treated as Address.
                // Setting the text also runs the TextWatcher, which starts an autocomplete for the
                // chosen name.
                final Address address = (Address) item;
                mSearchInput.setText(address.getName()); // 入力に決定値セット
                getMapActivity().getSpotActionHandler().handleAddressSearch(address, null, SpotSearchOptionsUtils.get(AddressSearchTopFragment.this));
            }

            @Override
            public void onInputAssistButtonClick(Candidate item) {
                // カーソルを最後へ
                final String name = item.getName();
                // Copies the candidate into the input so the user can keep editing it, with the
                // cursor at the end. The new text triggers autocomplete again.
                mSearchInput.setText(name);
                mSearchInput.requestFocus();
                mSearchInput.setSelection(mSearchInput.getText().length());
            }
        });

        mPrefectureAdapter = new SectionRecyclerAdapter();
        mPrefectureAdapter.setOnItemClickListener(new SectionRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(SectionRecyclerItem item) {
                if (item instanceof CurrentItem) {
                    searchCurrentAddress();
                } else if (item instanceof PrefectureItem) {
                    // A prefecture is searched as an Address built from its code and its localized
                    // name, with no location.
                    final Address address = new Address();
                    PrefectureItem prefectureItem = (PrefectureItem) item;
                    address.setCode(prefectureItem.mPrefecture.getCodeString());
                    address.setName(prefectureItem.mPrefecture.getName(getActivity().getResources()));

                    getMapActivity().getSpotActionHandler()
                            .handleAddressSearch(address, null, SpotSearchOptionsUtils.get(AddressSearchTopFragment.this));

                    AnalyticsHub.trackEvents(getContext(),
                            new ActionEvent.Builder("\u3010click\u3011\u4f4f\u6240\u691c\u7d22").setLabel("\u90fd\u9053\u5e9c\u770c\u9078\u629e").build(),
                            new ActionLogEvent.ActionLogEventBuilder("\u3010click\u3011\u4f4f\u6240\u691c\u7d22").setLabel("\u90fd\u9053\u5e9c\u770c\u9078\u629e").build());

                }
            }
        });

        // 現在地周辺と都道府県一覧
        final ArrayList<SectionRecyclerItem> items = new ArrayList<>(Prefecture.values().length + 1);
        items.add(new CurrentItem(getActivity()));
        for (Prefecture pref : Prefecture.values()) {
            items.add(new PrefectureItem(getActivity(), pref));
        }
        mPrefectureAdapter.addItems(items, false);

        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.spot_address_search_top_recycler);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(mPrefectureAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Dragging the list clears focus from the input, which hides the keyboard through
                // the focus listener.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    // フリック時はキーボードを非表示
                    mSearchInput.clearFocus();
                }
            }
        });

        mLoadingLayout = (LoadingLayout) rootView.findViewById(R.id.address_search_loading_layout);
    }

    // 住所検索
    private void searchCurrentAddress() {
        // 現在地周辺の住所検索
        final NTGeoLocation lastLocation = MapFragmentHelper.find(getActivity()).getLastLocation();
        // Without a known last location the search is dropped with a toast and nothing is logged.
        // Otherwise the search gets a null address and the location.
        if (lastLocation == null) {
            Toast.makeText(getActivity(), R.string.common_no_current_locatoin, Toast.LENGTH_SHORT).show();
            return;
        }

        getMapActivity().getSpotActionHandler().handleAddressSearch(null, lastLocation, SpotSearchOptionsUtils.get(this));

        AnalyticsHub.trackEvents(getContext(),
                new ActionEvent.Builder("\u3010click\u3011\u4f4f\u6240\u691c\u7d22").setLabel("\u73fe\u5728\u5730\u5468\u8fba").build(),
                new ActionLogEvent.ActionLogEventBuilder("\u3010click\u3011\u4f4f\u6240\u691c\u7d22").setLabel("\u73fe\u5728\u5730\u5468\u8fba").build());
    }

    // =================================================
    // オートコンプリート

    private AddressAutocompleteUrlBuilder mAutoCompleteUrlBuilder;
    /**
     * Only the latest autocomplete request is kept, and autoComplete cancels the previous one
     * before storing a new one. The URL builder above is created on first use and reused for every
     * later keyword.
     */
    private GsonRequest<AddressCandidateInfo> mAutoCompleteRequest;

    /**
     * 定値文字列取得
     */
    private String getKeyword(String input) {
        if (TextUtils.isEmpty(input)) {
            return null;
        }

        final String trim = input.trim();
        if (TextUtils.isEmpty(trim) || trim.replaceAll("\u3000", "").length() == 0) { // 全角スペースの場合
            return null;
        }
        return trim;
    }

    /**
     * 入力情報をもとにオートコンプリート実行
     *
     * @param input 入力文字列
     */
    private void autoComplete(final String input) {
        if (TextUtils.isEmpty(input)) {
            return;
        }

        // Cancelling the earlier request first leaves only the request for the current word open.
        if (mAutoCompleteRequest != null) {
            mAutoCompleteRequest.cancel();
        }

        if (mAutoCompleteUrlBuilder == null) {
            mAutoCompleteUrlBuilder = new AddressAutocompleteUrlBuilder(getActivity());
        }
        String url = mAutoCompleteUrlBuilder.setWord(input).build();

        mAutoCompleteRequest = GsonRequest.get(getActivity(), url, AddressCandidateInfo.class);
        mAutoCompleteRequest.setListener(new GsonRequest.GsonListener<AddressCandidateInfo>() {
            @Override
            public void onStartRequest() {
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onComplete(AddressCandidateInfo info) {
                if (!info.isEmpty()) {
                    // 候補地一覧を表示
                    mAutoCompleteAdapter.addItems(info.getItems());
                    switchToAutoCompleteList(true);

                } else {
                    // 検索結果0件の場合は、結果表示しないのみで
                    // 「該当する結果がありません」は表示しない
                    switchToAutoCompleteList(false);
                }
            }

            // HTTP and contents failures leave whichever list is showing unchanged and show no
            // message.
            @Override
            public void onHttpFail(HttpErrorStatus status) {
            }

            @Override
            public void onContentsFail(ContentsErrorValue error) {
            }
        });
        mAutoCompleteRequest.enqueue(getActivity());
    }

    /**
     * Row for one prefecture. Its display name is resolved from resources once, when the row is
     * built, and the click handler reads mPrefecture for the code.
     */
    private class PrefectureItem extends SectionRecyclerItem {
        final Prefecture mPrefecture;
        final String mName;

        public PrefectureItem(Context context, Prefecture pref) {
            super(SectionRecyclerAdapter.ViewType.ITEM);
            this.mPrefecture = pref;
            this.mName = pref.getName(context.getResources());
        }

        @Override
        public String getItemName() {
            return mName;
        }

        @Override
        public String getSectionName() {
            return null;
        }

        @Override
        public boolean isClickable() {
            return true;
        }
    }

    /**
     * Single row that starts a search around the current location; its label comes from a string
     * resource.
     */
    private class CurrentItem extends SectionRecyclerItem {
        final String mName;

        public CurrentItem(Context context) {
            super(SectionRecyclerAdapter.ViewType.ITEM);
            mName = context.getString(R.string.spot_address_search_around_current);
        }

        @Override
        public String getItemName() {
            return mName;
        }

        @Override
        public String getSectionName() {
            return null;
        }

        @Override
        public boolean isClickable() {
            return true;
        }
    }

    /**
     * パターン切り替え
     *
     * @param autoComplete オートコンプリート切り替え
     */
    private void switchToAutoCompleteList(boolean autoComplete) {
        // Passing true shows the candidate list. Passing false cancels a request still in flight
        // and returns to the prefecture list. The adapter is set only when it differs from the
        // current one, so repeated calls in the same mode leave the list alone.
        if (autoComplete) {
            if (mRecyclerView.getAdapter() != mAutoCompleteAdapter) {
                mRecyclerView.setAdapter(mAutoCompleteAdapter);
            }

        } else {
            if (mAutoCompleteRequest != null && mAutoCompleteRequest.isInFlight()) {
                mAutoCompleteRequest.cancel();
            }

            if (mRecyclerView.getAdapter() != mPrefectureAdapter) {
                mRecyclerView.setAdapter(mPrefectureAdapter);
            }
        }
    }


    /**
     * Stores the options in the argument bundle, which the fragment keeps across recreation. Each
     * search started here passes SpotSearchOptionsUtils.get(this) along.
     */
    public static AddressSearchTopFragment newInstance(SpotSearchOptions options) {
        final AddressSearchTopFragment fragment = new AddressSearchTopFragment();
        final Bundle args = new Bundle();
        SpotSearchOptionsUtils.set(args, options);
        fragment.setArguments(args);
        return fragment;
    }
}
