/*
 * Shows a loading screen while an address search runs, then hands the result to the spot action
 * handler and marks itself removed. Without a location it pages through the children of the
 * current address by offset, merging each page into mCacheData and asking again until
 * isEnableSearch() is false. With a location it makes one location lookup instead. A result that
 * arrives while the fragment is not resumed is held in mResumeResult and delivered from onResume.
 * After a hand-off, a recreated view inflates the removed page and goes back at once.
 */
package com.sysazo.local.navitimedrive.ui.fragment.spot.address.result;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.contents.data.gson.spot.address.Address;
import com.sysazo.contents.data.gson.spot.address.AddressInfo;
import com.sysazo.contents.data.gson.spot.address.AddressMulti;
import com.sysazo.contents.data.gson.spot.address.AddressMultiInfo;
import com.sysazo.contents.data.gson.spot.address.Count;
import com.sysazo.contents.data.gson.spot.address.util.AddressUtils;
import com.sysazo.contents.data.internal.spot.SpotSearchOptions;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.fragment.ToolbarHelper;
import com.sysazo.local.navitimedrive.ui.fragment.spot.util.SpotSearchOptionsUtils;
import com.sysazo.local.navitimedrive.ui.widget.LoadingLayout;
import com.sysazo.net.ContentsErrorValue;
import com.sysazo.net.HttpErrorStatus;

import java.io.Serializable;

public class AddressSearchLoadingFragment extends AbstractAddressSearchResultFragment {

    /**
     * Holds a result that arrived while the fragment was not resumed; onResume tells the two kinds
     * apart with instanceof, so value is only ever an AddressMultiInfo or an AddressInfo.
     */
    private class ResumeResult {
        final Object value;

        ResumeResult(Object value) {
            this.value = value;
        }
    }

    public static final String TAG = "AddressSearchLoadingFragment";
    private LoadingLayout mLoadingLayout;
    private static final String BUNDLE_KEY_ADDRESS_LOCATION = "BUNDLE_KEY_ADDRESS_LOCATION";
    private NTGeoLocation mLocation;
    private ResumeResult mResumeResult = null;
    /**
     * Collects pages across successive requests; its stored offset decides the offset of the next
     * request.
     */
    private AddressesCacheData mCacheData = new AddressesCacheData();

    /**
     * Keeps the pages fetched so far for one address search, plus the offset reported by the
     * latest page.
     */
    static class AddressesCacheData implements Serializable {

        private static final long serialVersionUID = 1L;

        int mOffset = 0;
        AddressMulti mMulti;

        /**
         * Takes the offset from the first AddressInfo in getAll() whose Count is non-null and
         * stops there; a null page, or one with no counts, leaves mOffset unchanged.
         */
        private void addCount(AddressMulti multi) {
            if (multi == null) {
                return;
            }
            for (AddressInfo temp : multi.getAll()) {
                Count count = temp.getCount();
                if (count != null) {
                    mOffset = count.getOffset();
                    break;
                }
            }
        }

        /**
         * Items for a group are appended when the group is non-null in the cache and non-null and
         * non-empty in the new page.
         */
        private void mergeAdd(AddressMulti multi) {
            // A group that was null in the first cached page stays null, so items of that group on
            // later pages are not kept.
            if (mMulti != null && multi != null) {
                if (mMulti.getA() != null && multi.getA() != null && !multi.getA().isEmpty()) {
                    mMulti.getA().getItems().addAll(multi.getA().getItems());
                }
                if (mMulti.getK() != null && multi.getK() != null && !multi.getK().isEmpty()) {
                    mMulti.getK().getItems().addAll(multi.getK().getItems());
                }
                if (mMulti.getS() != null && multi.getS() != null && !multi.getS().isEmpty()) {
                    mMulti.getS().getItems().addAll(multi.getS().getItems());
                }
                if (mMulti.getT() != null && multi.getT() != null && !multi.getT().isEmpty()) {
                    mMulti.getT().getItems().addAll(multi.getT().getItems());
                }
                if (mMulti.getN() != null && multi.getN() != null && !multi.getN().isEmpty()) {
                    mMulti.getN().getItems().addAll(multi.getN().getItems());
                }
                if (mMulti.getH() != null && multi.getH() != null && !multi.getH().isEmpty()) {
                    mMulti.getH().getItems().addAll(multi.getH().getItems());
                }
                if (mMulti.getM() != null && multi.getM() != null && !multi.getM().isEmpty()) {
                    mMulti.getM().getItems().addAll(multi.getM().getItems());
                }
                if (mMulti.getY() != null && multi.getY() != null && !multi.getY().isEmpty()) {
                    mMulti.getY().getItems().addAll(multi.getY().getItems());
                }
                if (mMulti.getR() != null && multi.getR() != null && !multi.getR().isEmpty()) {
                    mMulti.getR().getItems().addAll(multi.getR().getItems());
                }
                if (mMulti.getW() != null && multi.getW() != null && !multi.getW().isEmpty()) {
                    mMulti.getW().getItems().addAll(multi.getW().getItems());
                }
            }
        }

        /**
         * The first non-empty page replaces the cache and later pages merge into it. The offset is
         * then read from the page passed in.
         */
        public void add(AddressMulti multi) {
            // An empty cache just takes the page reference as it is, even when the page is null or
            // empty; only a non-empty cache merges.
            if (isEmpty()) {
                mMulti = multi;
            } else {
                mergeAdd(multi);
            }
            addCount(multi);
        }

        /**
         * Empties the cached page in place instead of dropping it, and resets the offset to 0.
         */
        void clear() {
            if (mMulti != null) {
                mMulti.clear();
            }
            mOffset = 0;
        }

        /**
         * Returns 0 before any items are cached, otherwise the stored offset plus 100; a page that
         * reported offset 0 leads to a request at 100, and one at 100 leads to 200.
         */
        int getNextOffset() {
            if (isEmpty()) {
                return 0;
            } else {
                return mOffset + 100;
            }
        }

        /**
         * 再検索が可能かチェックする
         *
         * @return true:可能 false:不可
         */
        boolean isEnableSearch() {
            // An empty cache always allows a search, so the first request is always made.
            if (isEmpty()) {
                return true;
            } else {
                return !mMulti.isTotalSize();
            }
        }

        boolean isEmpty() {
            return mMulti == null || mMulti.isEmpty();
        }
    }

    /**
     * A null location selects the paged code search; a non-null one selects the single location
     * search. The address goes in the bundle either way.
     */
    public static Fragment newInstance(Address address, NTGeoLocation location, SpotSearchOptions options) {
        final Fragment fragment = new AddressSearchLoadingFragment();
        final Bundle bundle = new Bundle();
        bundle.putSerializable("BUNDLE_KEY_ADDRESS", address);
        bundle.putParcelable(BUNDLE_KEY_ADDRESS_LOCATION, location);
        SpotSearchOptionsUtils.set(bundle, options);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected String getScreenName() {
        return TAG;
    }

    /**
     * Resets mResumeResult, so a result parked before the view was recreated is dropped rather
     * than shown.
     */
    private void initArgument() {
        final Bundle bundle = getArguments();
        mCurrentAddress = (Address) bundle.getSerializable("BUNDLE_KEY_ADDRESS");
        mLocation = bundle.getParcelable(BUNDLE_KEY_ADDRESS_LOCATION);
        mResumeResult = null;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Once a result has been handed off, isFragmentRemoved() is true, so returning to this
        // entry shows the placeholder page and onViewCreated goes back.
        if (isFragmentRemoved()) {
            return inflater.inflate(R.layout.fragment_removed_page, container, false);
        } else {
            return inflater.inflate(R.layout.spot_address_search_loading_fragment, container, false);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (isFragmentRemoved()) {
            getMapActivity().getActionHandler().backPage();
            return;
        }
        // Arguments must be read first, because the retry listener, the title and the first search
        // all depend on mLocation and mCurrentAddress.
        initArgument();
        getMapActivity().getActionHandler().setMapButtonDefault();
        ToolbarHelper helper = setToolbar(view);
        mLoadingLayout = view.findViewById(R.id.address_search_result_loading_layout);
        mLoadingLayout.changeState(LoadingLayout.State.LOADING);
        mLoadingLayout.setOnRetryButtonClickListener(new LoadingLayout.OnRetryButtonClickListener() {
            @Override
            public void onRetryButtonClick(View v) {
                if (mLocation == null) {
                    searchNextAddress(mCurrentAddress, SpotSearchOptionsUtils.get(AddressSearchLoadingFragment.this));
                } else {
                    searchLocationAddress();
                }
            }
        });
        // The listener is registered before the first request, so callbacks for that request reach
        // this fragment.
        setSearchNextListener();
        if (mLocation == null) {
            helper.setTitle(mCurrentAddress.getName());
            searchNextAddress(mCurrentAddress, SpotSearchOptionsUtils.get(this));
        } else {
            helper.setTitle(R.string.spot_address_search_around_current);
            searchLocationAddress();
        }
    }

    @Override
    void searchNextAddress(Address currentAddress, SpotSearchOptions options) {
        // When the address carries a list of addresses, the search is keyed on the last code in
        // that list; otherwise it is keyed on the address's own code. The offset comes from the
        // cache either way.
        if (currentAddress.getAddress() != null && !currentAddress.getAddress().isEmpty()) {
            // 住所リストがある場合は最後の住所コードで検索
            String parentAddress = AddressUtils.getLastAddressCode(currentAddress.getAddress());
            mAddressSearchHandler.searchNextAddress(parentAddress, mCacheData.getNextOffset());
        } else {
            mAddressSearchHandler.searchNextAddress(currentAddress.getCode(), mCacheData.getNextOffset());
        }
    }

    private boolean isMaxAddressCodeSize(Address address) {
        // A null or empty code counts as not at the limit.
        if (TextUtils.isEmpty(address.getCode())) {
            return false;
        }

        // Codes of 21 or more characters count as at the limit, so a 21-character code returns
        // true and a 20-character one returns false.
        return address.getCode().length() >= 21;
    }

    /**
     * Handles a single-list result. For a code search, an empty result, a code at the limit or an
     * old address goes to handleAddressSearchResult; otherwise the list is shown. For a location
     * search, an empty result stays on this screen with an error, and anything else opens the
     * first item.
     */
    private void showAddressSearchResult(AddressInfo info) {
        setFragmentRemoved(true);
        SpotSearchOptions options = SpotSearchOptionsUtils.get(this);
        if (mLocation == null) {
            if (info.isEmpty() || isMaxAddressCodeSize(mCurrentAddress) || mCurrentAddress.isOld()) {
                getMapActivity().getSpotActionHandler().handleAddressSearchResult(mCurrentAddress, options);
            } else {
                getMapActivity().getSpotActionHandler().showAddressSearchResult(mCurrentAddress, info, options);
            }
        } else if (info.isEmpty()) {
            // No hand-off happens on this path, so the removed flag set above is undone and the
            // retry button stays usable.
            setFragmentRemoved(false);
            mLoadingLayout.changeState(LoadingLayout.State.CONTENTS_ERROR);
        } else {
            // The location search returned at least one item here.
            getMapActivity().getSpotActionHandler().showAddressSearchResult(info.getItems().get(0), null, options);
        }

    }

    /**
     * Emptiness is checked on the last page received, but the screen is given the accumulated
     * mCacheData.mMulti so that all fetched pages appear.
     */
    private void showAddressSearchResult(AddressMultiInfo info) {
        setFragmentRemoved(true);
        SpotSearchOptions options = SpotSearchOptionsUtils.get(this);
        if (info.getAddressMulti().isEmpty() || isMaxAddressCodeSize(mCurrentAddress)) {
            getMapActivity().getSpotActionHandler().handleAddressSearchResult(mCurrentAddress, options);
        } else {
            getMapActivity().getSpotActionHandler().showAddressSearchResult(mCurrentAddress, mCacheData.mMulti, options);
        }
    }

    /**
     * 詳細表示へ進む
     *
     * @param address 選択されたアドレス
     */
    private void showDetail(Address address) {
        // Marks the fragment removed before navigating, so coming back to it goes straight back.
        setFragmentRemoved(true);
        SpotSearchOptions options = SpotSearchOptionsUtils.get(this);
        getMapActivity().getSpotActionHandler().showDetail(address, options);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Delivers a result that was parked because it arrived while the fragment was not resumed.
        if (mResumeResult != null) {
            if (mResumeResult.value instanceof AddressMultiInfo) {
                showAddressSearchResult((AddressMultiInfo) mResumeResult.value);
            } else if (mResumeResult.value instanceof AddressInfo) {
                showAddressSearchResult((AddressInfo) mResumeResult.value);
            }
            // Cleared after delivery so a later resume does not show the same result again.
            mResumeResult = null;
        }
    }

    private void searchLocationAddress() {
        // Passes the location's latitude and longitude as returned by getLatitudeMillSec and
        // getLongitudeMillSec.
        mAddressSearchHandler.searchLocationAddress(mLocation.getLatitudeMillSec(), mLocation.getLongitudeMillSec());
    }

    void setSearchNextListener() {
        mAddressSearchHandler.setSearchNextListener(new AddressSearchHandler.AddressSearchListener() {
            @Override
            public void onStartRequest() {
                mLoadingLayout.changeState(LoadingLayout.State.LOADING);
            }

            @Override
            public void onComplete(AddressMultiInfo info) {
                // A null info is ignored, which leaves the loading state on screen.
                if (isRemoving() || getActivity() == null || info == null) {
                    return;
                }
                // The page is merged first, so the checks below look at all data collected so far.
                mCacheData.add(info.getAddressMulti());

                if (mCacheData.isEmpty()) {
                    // 見つからなかったらそのまま詳細表示
                    showDetail(mCurrentAddress);
                } else if (mCacheData.isEnableSearch()) {
                    // ある場合かつ、全データが取得できてなかった場合は次へ次へ
                    mAddressSearchHandler.cancelSearch();
                    searchNextAddress(mCurrentAddress, SpotSearchOptionsUtils.get(AddressSearchLoadingFragment.this));
                } else {
                    // The result is handed on only when the fragment is resumed; otherwise it is
                    // held for onResume.
                    if (!isResumed()) {
                        mResumeResult = new ResumeResult(info);
                    } else {
                        showAddressSearchResult(info);
                    }
                }
            }

            @Override
            public void onComplete(AddressInfo info) {
                if (isRemoving() || getActivity() == null) {
                    return;
                }

                if (!isResumed()) {
                    mResumeResult = new ResumeResult(info);
                } else {
                    showAddressSearchResult(info);
                }
            }

            @Override
            public void onContentsFail(ContentsErrorValue error) {
                // The cache is cleared and its offset reset before the removal check, so this
                // happens even when the fragment is going away.
                mCacheData.clear();
                if (isRemoving() || getActivity() == null) {
                    return;
                }
                mLoadingLayout.changeState(LoadingLayout.State.CONTENTS_ERROR);
            }

            @Override
            public void onHttpFail(HttpErrorStatus error) {
                // Same clearing as for a contents failure; only the error state shown differs.
                mCacheData.clear();
                if (isRemoving() || getActivity() == null) {
                    return;
                }
                mLoadingLayout.changeState(LoadingLayout.State.CONNECTION_ERROR);
            }

            @Override
            public void onCancel() {
                // 処理なし
            }
        });
    }
}
