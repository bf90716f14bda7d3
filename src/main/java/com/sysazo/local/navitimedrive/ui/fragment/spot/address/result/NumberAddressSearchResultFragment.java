/*
 * Shows the street-number choices below one selected address, backed by mCacheData and a
 * NumberViewManager. The arguments carry the parent Address and an optional preloaded AddressInfo.
 * When nothing is cached, a search starts; each completed AddressInfo is appended to the cache,
 * handed to the view manager and used to decide which input field is visible. Row taps, the header
 * button and the number field either pass the next step to the map activity's spot action handler
 * or search again.
 */
package com.sysazo.local.navitimedrive.ui.fragment.spot.address.result;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.sysazo.contents.data.gson.spot.address.Address;
import com.sysazo.contents.data.gson.spot.address.AddressInfo;
import com.sysazo.contents.data.gson.spot.address.AddressMultiInfo;
import com.sysazo.contents.data.gson.spot.address.util.AddressUtils;
import com.sysazo.contents.data.internal.spot.SpotSearchOptions;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.fragment.spot.util.SpotSearchOptionsUtils;
import com.sysazo.local.navitimedrive.ui.widget.recycler.RecyclerHeaderScrollListener;
import com.sysazo.net.ContentsErrorValue;
import com.sysazo.net.HttpErrorStatus;
import com.sysazo.util.AppInfoUtil;

import analytics.AnalyticsHub;

import analytics.event.ActionEvent;
import analytics.event.ActionLogEvent;

import analytics.config.ActionBarItemListener;
import analytics.config.ActionModeListener;

/**
 * 番地・号選択画面fragment
 */
public class NumberAddressSearchResultFragment extends AbstractAddressSearchResultKeywordFragment implements ActionBarItemListener, ActionModeListener {

	private EditText mNumberSearchInput;
	private NumberViewManager mViewManager;
	private View mNumberSearchInputLayout;
	private View mHeaderView;

	public static final String TAG = "NumberAddressSearchResultFragment";

	/**
	 * インスタンスを生成して返します。
	 * @param address 住所情報
	 * @param addressInfo 住所リスト
	 * @param options 詳細検索条件
	 * @return 生成したFragment
	 */
	public static Fragment newInstance(final Address address, final AddressInfo addressInfo, final SpotSearchOptions options) {
		// These keys must match the ones initArgument reads back; options go through
		// SpotSearchOptionsUtils and are read with SpotSearchOptionsUtils.get(this).
		Fragment fragment = new NumberAddressSearchResultFragment();
		Bundle args = new Bundle();
		args.putSerializable("BUNDLE_KEY_ADDRESS", address);
		args.putSerializable("BUNDLE_KEY_INFO", addressInfo);
		SpotSearchOptionsUtils.set(args, options);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Puts the header back at its resting position after a configuration change, the same
		// reset that onHeaderAction applies.
		mHeaderView.setTranslationY(0);
	}
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Must run first, because mCurrentAddress is needed for the toolbar title and for
		// viewCreated just below.
		initArgument();
		setToolbar(view).setTitle(mCurrentAddress.getName());

		mViewManager = new NumberViewManager();
		mHeaderView = view.findViewById(R.id.address_search_result_header);
		final int headerHeight = getResources().getDimensionPixelSize(R.dimen.spot_freeword_search_result_header_height);
		// The header scroll listener is given to the manager before viewCreated and uses the same
		// header height dimension.
		mViewManager.setHeaderScrollListener(new RecyclerHeaderScrollListener(mHeaderView, headerHeight));
		mViewManager.viewCreated(getActivity(), view, mCurrentAddress, SpotSearchOptionsUtils.get(this));
		mViewManager.setListener(new NumberViewManager.OnViewActionListener() {
			@Override
            public void onCheckNextAddress(final Address address, final SpotSearchOptions spotSearchOptions) {
				// The next-address search starts before the analytics events are sent.
				searchNextAddress(address, spotSearchOptions);
				// 町丁目・番地選択ログ
				AnalyticsHub.trackEvents(getContext(),
						new ActionEvent.Builder("【click】町丁目・番地選択")
								.setLabel("町丁目・番地選択").build(),
						new ActionLogEvent.ActionLogEventBuilder("【click】町丁目・番地選択")
								.setLabel("町丁目・番地選択").build());
            }

            @Override
            public void onSelectModelSpot(final SpotSearchOptions options) {
                // Nothing is passed on while no current address is set.
                if (mCurrentAddress != null) {
                    getMapActivity().getSpotActionHandler().
                    		handleAddressSearchResult(mCurrentAddress, options);
                }
            }

			@Override
			public void onAddSearch() {
				searchAddressList();
			}

            @Override
            public void onHandleAddressSearch(final Address address) {
                getMapActivity().getSpotActionHandler().handleAddressSearch(address, null, SpotSearchOptionsUtils.get(NumberAddressSearchResultFragment.this));
            }

            @Override
			public void onHeaderAction(final boolean isTop) {
				mHeaderView.setTranslationY(0);
			}

			@Override
			public void onRetrySearch() {
				searchAddressList();
			}

			@Override
			public void onScrollRecyclerView() {
				// Clearing focus on the number field also hides the soft keyboard, through the
				// focus listener set below.
				mSearchInput.clearFocus();
				mNumberSearchInput.clearFocus();
			}
		});

		mNumberSearchInputLayout = view.findViewById(R.id.address_search_number_input_layout);
		mNumberSearchInput = view.findViewById(R.id.address_search_number_input);
		mNumberSearchInput.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(final View v, final int keyCode, final KeyEvent event) {
				// Only the release of Enter counts, and the press returns false. An empty field
				// consumes the Enter and runs no search.
				if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_UP)) {
					final String queryWord = ((EditText) v).getText().toString();
					if (TextUtils.isEmpty(queryWord)) {
						return true;
					}
					sarchAddressWord(queryWord);
					return true;
				}
				return false;
			}
		});
		mNumberSearchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Hides the soft keyboard whenever the number field loses focus.
				if (!hasFocus) {
					AppInfoUtil.setSoftKeyboardVisible(
							v,
							(InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE),
							false);
				}
			}
		});
		setInputLayout();
		setSearchListener();
		// A cached list, from the arguments or an earlier load, is shown directly without a
		// request; otherwise searchAddressList loads it and onComplete fills the cache.
		if (mCacheData.isEmpty()) {
			searchAddressList();
		} else {
			mViewManager.add(mCacheData.mList, mCacheData.isEnableSearch());
		}

	}

	/**
	 * 画面引数から必要情報を取得します。
	 */
	private void initArgument() {
		final Bundle bundle = getArguments();
		mCurrentAddress = (Address) bundle.getSerializable("BUNDLE_KEY_ADDRESS");
		final AddressInfo serializable = (AddressInfo) bundle.getSerializable("BUNDLE_KEY_INFO");
		// The argument list is only added to an empty cache, so data already cached is not
		// appended to a second time.
		if (serializable != null && mCacheData.isEmpty()) {
			mCacheData.add(serializable);
		}
	}

	/**
	 * 番地入力欄の制御を行います。
	 */
	void setInputLayout() {
		if (!mCacheData.mList.isEmpty()) {
			// The length of the first cached item's last address code picks the input: 16 shows
			// the number field with the banchi hint, 21 shows it with the gou hint, and any other
			// length hides it and shows the keyword field.
			int length = AddressUtils.getLastAddressCode(mCacheData.mList.get(0).getAddress()).length();
			switch (length) {
			case 16: //番地まで
				mNumberSearchInput.setHint(R.string.spot_address_search_banchi_input_hint);
				mNumberSearchInputLayout.setVisibility(View.VISIBLE);
				mSearchInputLayout.setVisibility(View.GONE);
				break;
			case 21: // 号まで
				mNumberSearchInput.setHint(R.string.spot_address_search_gou_input_hint);
				mNumberSearchInputLayout.setVisibility(View.VISIBLE);
				mSearchInputLayout.setVisibility(View.GONE);
				break;
			default:
				mNumberSearchInputLayout.setVisibility(View.GONE);
				mSearchInputLayout.setVisibility(View.VISIBLE);
				break;
			}
		} else {
			// With nothing cached, the number field is shown with no hint.
			mNumberSearchInput.setHint(null);
			mNumberSearchInputLayout.setVisibility(View.VISIBLE);
			mSearchInputLayout.setVisibility(View.GONE);
		}
	}

	void setSearchListener() {
		mAddressSearchHandler.setSearchListener(new AddressSearchHandler.AddressSearchListener() {
			@Override
			public void onStartRequest() {
				mViewManager.startLoading();
			}

			@Override
			public void onHttpFail(final HttpErrorStatus status) {
				mViewManager.setConnectionError(status);
			}

			@Override
			public void onContentsFail(final ContentsErrorValue value) {
				mViewManager.setContentsError(value);
			}

			@Override
			public void onComplete(final AddressInfo addressInfo) {
				mCacheData.add(addressInfo);
				// More search stays enabled only while the result is not at its maximum; the input
				// layout is checked again because the cache may now have its first item.
				mViewManager.add(addressInfo.getItems(), !addressInfo.isMax());
				setInputLayout();
			}

			@Override
			public void onComplete(final AddressMultiInfo addressMultiInfo) {
			}

			@Override
			public void onCancel() {
			}
		});
	}

	/**
	 * 現在の住所名に入力された番号を付けて住所を検索
	 */
	private void sarchAddressWord(final String number) {
		// Joins the current address name and the typed number with a hyphen: name X and input 12
		// give the query "X-12".
		getMapActivity().getSpotActionHandler().showWordAddressSearchRresult(mCurrentAddress.getName() + "-" + number, null, SpotSearchOptionsUtils.get(this));
	}


	@Override
	protected void autoComplete(final String word, final String masking) {
		mViewManager.autoComplete(word, masking);
	}

	@Override
	public String getGoogleAnalyticsScreenName() {
		// Both analytics screen names return this same fixed string.
		return "044_町丁目・番地選択";
	}

	@Override
	public String getKddiGAScreenName() {
		return "044_町丁目・番地選択";
	}

	@Override
	protected String getScreenName() {
		return TAG;
	}

	@Nullable
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.spot_address_search_number_result_fragment, container, false);
		return root;
	}

	@Override
	protected void switchToAutoCompleteList(final boolean isAutoComplete) {
		mViewManager.switchToAutoCompleteList(isAutoComplete);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The view manager is notified only after the superclass has handled view destruction.
		mViewManager.viewDestroyed();
	}
}
