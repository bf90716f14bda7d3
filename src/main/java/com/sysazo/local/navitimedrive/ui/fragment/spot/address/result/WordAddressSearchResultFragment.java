/*
 * Lists addresses that match a search word, optionally narrowed to a parent address's code,
 * loading them page by page from an address-list URL. onViewCreated reads the arguments set by
 * newInstance. Results build up in AddressCacheData, which belongs to the fragment rather than the
 * view, so a recreated view is refilled from the cache without a new request. Each request's
 * callbacks drive WordViewManager: start shows loading, completion appends rows and says whether
 * more exist, and failures show errors. Retry and footer paging both call searchSpotList again.
 */
package com.sysazo.local.navitimedrive.ui.fragment.spot.address.result;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import app.net.request.GsonRequest;

import com.sysazo.contents.data.gson.spot.address.Address;
import com.sysazo.contents.data.gson.spot.address.AddressInfo;
import com.sysazo.contents.data.internal.spot.SpotSearchOptions;
import com.sysazo.contents.url.builder.AddressListUrlBuilder;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.fragment.BaseFragment;
import com.sysazo.local.navitimedrive.ui.fragment.ToolbarHelper;
import com.sysazo.local.navitimedrive.ui.fragment.spot.util.SpotSearchOptionsUtils;
import com.sysazo.net.ContentsErrorValue;
import com.sysazo.net.HttpErrorStatus;

import java.util.ArrayList;

public class WordAddressSearchResultFragment extends BaseFragment {

    public static final String TAG = "WordAddressSearchResultFragment";

    private static final String BUNDLE_SEARCH_WORD = "BUNDLE_DEF_WORD";
    private static final String BUNDLE_PARENT_ADDRESS = "BUNDLE_PARENT_ADDRESS";

    private String mSearchWord;
    private Address mCurrentAddress;
    private WordViewManager mViewManager;
    private GsonRequest<AddressInfo> mRequest;
    private AddressCacheData mCacheData = new AddressCacheData();

    /**
     * Keeps every address loaded so far, plus the total and offset from the last non-empty
     * response. The next offset is simply the number of cached addresses.
     */
    private static class AddressCacheData {
        final ArrayList<Address> mList = new ArrayList<>();
        int mTotal = 0;
        int mOffset = 0;

        void add(AddressInfo addressInfo) {
            if (null != addressInfo && !addressInfo.isEmpty()) {
                mTotal = addressInfo.getCount().getTotal();
                mOffset = addressInfo.getCount().getOffset();
                mList.addAll(addressInfo.getItems());
            }
        }

        void clear() {
            mList.clear();
            mTotal = 0;
            mOffset = 0;
        }

        int getNextOffset() {
            return mList.size();
        }

        boolean isEmpty() {
            return mList.isEmpty();
        }

        boolean isEnableSearch() {
            // A total of 0 means no non-empty response has been seen yet, so searching stays
            // allowed. Example: total 45 with 20 cached allows a request at offset 20; with all 45
            // cached, no more requests are sent.
            return mTotal == 0 || mTotal > mList.size();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.spot_address_search_word_result_fragment, container, false);
    }

    private void initArgument() {
        // Assumes the arguments exist, as they do when the fragment is built through newInstance.
        final Bundle arguments = getArguments();
        mSearchWord = arguments.getString(BUNDLE_SEARCH_WORD);
        mCurrentAddress = (Address) arguments.getSerializable(BUNDLE_PARENT_ADDRESS);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initArgument();

        getMapActivity().getActionHandler().setMapButtonDefault();

        final ToolbarHelper toolbar = setToolbar(view);
        // The title is the parent address name followed directly by the search word, with no
        // separator. Without a parent it is just the word.
        final StringBuilder titleSb = new StringBuilder();
        if (null != mCurrentAddress) {
            titleSb.append(mCurrentAddress.getName());
        }
        titleSb.append(mSearchWord);
        toolbar.setTitle(titleSb.toString());

        mViewManager = new WordViewManager();
        mViewManager.viewCreated(getActivity(), view);
        mViewManager.setListener(new WordViewManager.OnViewActionListener() {
            @Override
            public void onRetrySearch() {
                searchSpotList();
            }

            @Override
            public void onAddSearch() {
                searchSpotList();
            }

            @Override
            public void onAddressAction(Address address) {
                getMapActivity().getSpotActionHandler().handleAddressSearch(address, null, SpotSearchOptionsUtils.get(WordAddressSearchResultFragment.this));
            }
        });

        // A non-empty cache means the view was recreated, so the stored rows are shown again.
        // isEnableSearch decides whether the footer asks for more.
        if (mCacheData.isEmpty()) {
            searchSpotList();
        } else {
            mViewManager.add(mCacheData.mList, mCacheData.isEnableSearch());
        }
    }

    @Override
    protected String getScreenName() {
        return TAG;
    }

    public static WordAddressSearchResultFragment newInstance(String defWord, Address parentAddress, SpotSearchOptions spotSearchOptions) {
        final WordAddressSearchResultFragment fragment = new WordAddressSearchResultFragment();
        Bundle arguments = new Bundle();
        arguments.putString(BUNDLE_SEARCH_WORD, defWord);
        arguments.putSerializable(BUNDLE_PARENT_ADDRESS, parentAddress);
        SpotSearchOptionsUtils.set(arguments, spotSearchOptions);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected boolean isLimitedWhileDrivingPage() {
        return true;
    }

    private void searchCancel() {
        if (null != mRequest) {
            mRequest.cancel();
        }
    }

    private void searchSpotList() {
        // Skips the call when every result is already loaded, or when a request is still in
        // flight. This keeps a second footer bind or a retry from fetching the same page twice.
        if (!mCacheData.isEnableSearch()) {
            return;
        }
        if (null != mRequest
                && mRequest.isInFlight()) {
            return;
        }

        final AddressListUrlBuilder builder = new AddressListUrlBuilder(getActivity());
        builder.setWord(mSearchWord);
        if (null != mCurrentAddress) {
            builder.setAddressFilter(mCurrentAddress.getCode());
        }
        // The offset equals the number of cached addresses, so each request continues right after
        // the last row shown.
        final String url = builder
                .setOffset(mCacheData.getNextOffset())
                .build();

        mRequest = GsonRequest.get(getActivity(), url, AddressInfo.class);
        mRequest.setListener(new GsonRequest.GsonListener<AddressInfo>() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onStartRequest() {
                mViewManager.startLoading();
            }

            @Override
            public void onComplete(AddressInfo result) {
                // The cache is updated before the view, so any page request the view fires next
                // uses the new offset.
                mCacheData.add(result);
                // The footer keeps asking for more only while the result is not marked as max.
                mViewManager.add(result.getItems(), !result.isMax());
            }

            @Override
            public void onContentsFail(ContentsErrorValue errorValue) {
                mViewManager.setContentsError(errorValue);
            }

            @Override
            public void onHttpFail(HttpErrorStatus errorStatus) {
                mViewManager.setConnectionError(errorStatus);
            }
        });
        mRequest.enqueue(getActivity());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The pending request is cancelled along with the view, since its callbacks update
        // mViewManager's views.
        searchCancel();
    }


}
