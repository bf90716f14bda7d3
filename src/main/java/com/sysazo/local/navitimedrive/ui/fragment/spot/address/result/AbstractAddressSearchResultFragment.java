/*
 * Base fragment for paged address search results. Loaded pages collect in AddressCacheData, which
 * is saved in onSaveInstanceState and restored in onViewCreated. searchAddressList asks
 * AddressSearchHandler for the next page under mCurrentAddress's code, starting after the items
 * already cached. Subclasses must set mCurrentAddress before calling searchAddressList. Choosing a
 * deeper address is passed to the map activity's spot action handler.
 */
package com.sysazo.local.navitimedrive.ui.fragment.spot.address.result;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.sysazo.contents.data.gson.spot.address.Address;
import com.sysazo.contents.data.gson.spot.address.AddressInfo;
import com.sysazo.contents.data.internal.spot.SpotSearchOptions;
import com.sysazo.local.navitimedrive.ui.activity.MapActivitySpotActionHandler;
import com.sysazo.local.navitimedrive.ui.fragment.BaseFragment;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 住所検索結果フラグメント.
 */
public abstract class AbstractAddressSearchResultFragment extends BaseFragment {

    static final String BUNDLE_KEY_ADDRESS_INFO = "BUNDLE_KEY_INFO";
    static final String BUNDLE_KEY_ADDRESS_ADDRESS = "BUNDLE_KEY_ADDRESS";
    private static final String BUNDLE_KEY_CACHE_DATA = "BUNDLE_KEY_CACHE_DATA";

    AddressSearchHandler mAddressSearchHandler;

    /**
     * 現在の住所.
     */
    Address mCurrentAddress;

    /**
     * リクエスト送信後はキャッシュした内容がここにはいる.
     */
    AddressCacheData mCacheData = new AddressCacheData();

    @Override
    protected String getScreenName() {
        return null;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (savedInstanceState != null) {
            // Restores pages loaded before the fragment was recreated, so paging continues from
            // the cached count instead of starting again at offset 0.
            mCacheData = (AddressCacheData) savedInstanceState.get(BUNDLE_KEY_CACHE_DATA);
        }

        // A new handler is created for each view; onDestroyView cancels its requests.
        mAddressSearchHandler = new AddressSearchHandler(getActivity());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(BUNDLE_KEY_CACHE_DATA, mCacheData);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels both the multi and the list request if either is pending.
        mAddressSearchHandler.onDestroy();
    }

    void searchNextAddress(Address address, SpotSearchOptions options) {
        MapActivitySpotActionHandler handler = getMapActivity().getSpotActionHandler();
        // Passes null as the second argument, together with the chosen address and options.
        handler.handleAddressSearch(address, null, options);
    }

    /**
     * 対象になる住所リストを取得する.
     */
    void searchAddressList() {
        // Stops once every item reported by the server's total is already cached.
        if (!mCacheData.isEnableSearch()) {
            return;
        }
        // The offset is the number of cached items: after one full page of 100, the next request
        // starts at 100.
        mAddressSearchHandler.searchAddress(mCurrentAddress.getCode(), mCacheData.getNextOffset());
    }

    /**
     * キャッシュデータ.
     */
    static class AddressCacheData implements Serializable {
        /**
         * Serializable so the whole cache can be stored in the instance-state Bundle.
         */
        private static final long serialVersionUID = 1L;

        final ArrayList<Address> mList = new ArrayList<>();

        /**
         * 0 means no total has been received yet, which isEnableSearch treats as "may request".
         */
        int mTotal = 0;

        int mOffset = 0;

        void add(AddressInfo response) {
            // Null or empty responses leave the total and offset unchanged, so a first empty reply
            // keeps mTotal at 0.
            if (response == null || response.getItems() == null || response.getItems().isEmpty()) {
                return;
            }
            if (response.getCount() != null) {
                mTotal = response.getCount().getTotal();
                // mOffset is recorded from the response, but getNextOffset uses the list size
                // instead.
                mOffset = response.getCount().getOffset();
            }
            mList.addAll(response.getItems());
        }

        void clear() {
            mList.clear();
            mTotal = 0;
            mOffset = 0;
        }


        // 次にリクエストするページを取得する.
        int getNextOffset() {
            return mList.size();
        }

        /**
         * 次のページをリクエストできるかどうか.
         *
         * @return True:リクエスト可能、False:リクエスト不可.
         */
        boolean isEnableSearch() {
            // For example, total 250 with 200 cached gives true, and 250 cached gives false. A
            // total of 0 always gives true, whether or not anything was loaded.
            return mTotal == 0 || mTotal > mList.size();
        }

        boolean isEmpty() {
            return mList.isEmpty();
        }
    }
}
