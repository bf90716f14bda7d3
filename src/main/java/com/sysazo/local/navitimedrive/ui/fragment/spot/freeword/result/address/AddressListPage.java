/*
 * Shows the address results of a free-word search as one page of the result pager, and fetches
 * them in batches over HTTP. searchSpotList builds a URL from the search word and the number of
 * items already held, then enqueues a Gson request. The request's listener passes loading, results
 * and errors to ViewManager, which calls back into searchSpotList when its footer asks for more or
 * a retry button is tapped. Fetched items pile up in AddressCacheData, which a new page can take
 * over from an old one so it redraws without fetching again. setWord must be called before the
 * view is created, because onViewCreated may start the first search with mWord.
 */
package com.sysazo.local.navitimedrive.ui.fragment.spot.freeword.result.address;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sysazo.contents.data.gson.spot.address.Address;
import com.sysazo.contents.data.gson.spot.address.AddressInfo;
import com.sysazo.contents.url.builder.AddressListUrlBuilder;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.fragment.spot.freeword.result.AbstractListPage;
import com.sysazo.local.navitimedrive.ui.fragment.spot.freeword.result.FreewordSearchListener;
import com.sysazo.local.navitimedrive.ui.fragment.spot.freeword.result.FreewordSearchResultFragment;
import com.sysazo.local.navitimedrive.ui.fragment.spot.util.SpotSearchOptionsUtils;
import com.sysazo.local.navitimedrive.ui.widget.LoadingLayout;
import com.sysazo.net.ContentsErrorValue;
import com.sysazo.net.HttpErrorStatus;

import io.reactivex.subjects.PublishSubject;

import app.net.request.GsonRequest;

import analytics.AnalyticsHub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import analytics.event.ActionEvent;
import analytics.event.ActionLogEvent;

import search.PoiSearchReporter;

public class AddressListPage extends AbstractListPage {

    private FreewordSearchResultFragment mFragment;
    private GsonRequest<AddressInfo> mRequest;

    private PublishSubject<Map<String, Integer>> mSubject = PublishSubject.create();
    /**
     * Replaced by the old page's instance in the constructor, so both pages then share one list
     * and counters.
     */
    private AddressCacheData mCacheData = new AddressCacheData();
    private ViewManager mViewManager;

    private String mWord;
    private FreewordSearchListener mFreewordSearchListener;

    /**
     * Passing a previous page reuses its cache object itself, so results already fetched survive a
     * rebuild of the page; null starts with an empty cache.
     */
    public AddressListPage(FreewordSearchResultFragment fragment, AddressListPage oldPage) {
        super(fragment.getActivity(), "address", fragment.getString(R.string.spot_freeword_search_result_page_address));
        mFragment = fragment;
        if (oldPage != null) {
            mCacheData = oldPage.mCacheData;
        }
    }

    private void searchCancel() {
        if (mRequest != null) {
            mRequest.cancel();
        }
    }

    /**
     * Returns early once the cache holds the total, or while a request is still in flight, so
     * repeated footer binds or retries cannot start overlapping fetches. The offset is the count
     * held: with 20 items cached, the next request asks from offset 20.
     */
    private void searchSpotList() {
        if (!mCacheData.isEnableSearch()) {
            return;
        }
        if (mRequest != null && mRequest.isInFlight()) {
            return;
        }

        AddressListUrlBuilder builder = new AddressListUrlBuilder(getContext());
        builder.setWord(mWord);
        String url = builder
                .setOffset(mCacheData.getNextOffset())
                .build();
        mRequest = GsonRequest.get(getContext(), url, AddressInfo.class);
        mRequest.setListener(new GsonRequest.GsonListener<AddressInfo>() {
            @Override
            public void onStartRequest() {
                mViewManager.startLoading();
            }

            @Override
            public void onComplete(AddressInfo data) {
                // Checked before add, so the count is published only for the first response, and
                // it is the size of that first batch, not the server total. For example, a first
                // batch of 20 out of 57 emits 20.
                if (mCacheData.isEmpty()) {
                    Map<String, Integer> countMap = new HashMap<>();
                    countMap.put("count_address", data.getItems().size());
                    mSubject.onNext(countMap);
                }
                mCacheData.add(data);
                // The footer stays in its loading state while the server reports that more results
                // remain.
                mViewManager.add(data.getItems(), !data.isMax());
                isCompleteSearch = true;
                if (mFreewordSearchListener != null) {
                    mFreewordSearchListener.onCompleteSearch();
                }
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onHttpFail(HttpErrorStatus error) {
                mViewManager.setConnectionError(error);
            }

            @Override
            public void onContentsFail(ContentsErrorValue error) {
                mViewManager.setContentsError(error);
            }
        });
        mRequest.enqueue(getContext());
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.spot_freeword_search_result_page, container, false);
        LoadingLayout loadingLayout = (LoadingLayout) view.findViewById(R.id.spot_search_list_loading_layout);
        loadingLayout.setNoResultText(getContext().getString(R.string.spot_address_search_none_data));
        return view;
    }

    @Override
    protected void onViewCreated() {
        mViewManager = new ViewManager();
        mViewManager.viewCreated(getContext(), getView());
        mViewManager.setListener(new ViewManager.OnViewActionListener() {
            @Override
            public void onAddSearch() {
                searchSpotList();
            }

            @Override
            public void onRetrySearch() {
                searchSpotList();
            }

            @Override
            public void onAddressAction(Address item, int position) {
                // The second argument is passed as null for address results.
                mFragment.getMapActivity().getSpotActionHandler()
                        .handleAddressSearch(item, null, SpotSearchOptionsUtils.get(mFragment));

                // Reports the tapped position together with every item fetched so far, not just
                // the visible batch.
                PoiSearchReporter.sendAddressSelected(getContext(), mWord, position, item, mCacheData.mList);

                AnalyticsHub.trackEvents(getContext(),
                        new ActionEvent.Builder("\u3010click\u3011FW\u691c\u7d22\u7d50\u679c")
                                .setAction("\u7d50\u679c\u30ea\u30b9\u30c8\u30bf\u30c3\u30d7")
                                .build(),
                        new ActionLogEvent.ActionLogEventBuilder("\u3010click\u3011FW\u691c\u7d22\u7d50\u679c")
                                .setAction("\u7d50\u679c\u30ea\u30b9\u30c8\u30bf\u30c3\u30d7")
                                .build());
            }
        });
        // A cache taken from an old page is redrawn directly, and the footer keeps loading only if
        // the total has not been reached yet.
        if (mCacheData.isEmpty()) {
            searchSpotList();
        } else {
            mViewManager.add(mCacheData.mList, mCacheData.isEnableSearch());
        }
    }

    @Override
    protected void restoreState(Bundle savedState) {
        if (mViewManager != null) {
            mViewManager.restoreState(savedState);
        }
    }

    @Override
    protected Bundle saveState() {
        // Null until onViewCreated has built the ViewManager.
        return (mViewManager != null) ? mViewManager.saveState() : null;
    }

    @Override
    protected void onClear() {
        // Cancelling here and on detach keeps a late response from updating views that are gone.
        searchCancel();
    }

    @Override
    protected void onViewDetached() {
        searchCancel();
    }

    public void setFreewordSearchListener(FreewordSearchListener listener) {
        mFreewordSearchListener = listener;
    }

    public AddressListPage setWord(String word) {
        this.mWord = word;
        return this;
    }

    public ArrayList<Address> getAddressList() {
        return mCacheData.mList;
    }

    public PublishSubject<Map<String, Integer>> getSubject() {
        return mSubject;
    }

    @Override
    public boolean hasItems() {
        return !mCacheData.isEmpty();
    }

    private static class AddressCacheData {

        /**
         * Read directly by the page for reports, getAddressList and redraws.
         */
        final ArrayList<Address> mList = new ArrayList<>();

        int mTotal = 0;
        int mOffset = 0;


        void add(AddressInfo data) {
            if (data == null || data.isEmpty()) {
                return;
            }
            // The total is overwritten by each response, so the newest count decides whether more
            // can be fetched.
            mTotal = data.getCount().getTotal();
            mOffset = data.getCount().getOffset();
            mList.addAll(data.getItems());
        }

        void clear() {
            mList.clear();
            mTotal = 0;
            mOffset = 0;
        }

        /**
         * Uses the size of the list, not mOffset, as the next offset.
         */
        int getNextOffset() {
            return mList.size();
        }

        boolean isEmpty() {
            return mList.isEmpty();
        }

        /**
         * A total of 0 means no batch with items has been stored yet, so searching stays allowed.
         * With a total of 57, 40 items held gives true and 57 held gives false.
         */
        boolean isEnableSearch() {
            return (mTotal == 0) || (mTotal > mList.size());
        }
    }
}
