/*
 * Sends address-search requests and forwards each GsonRequest callback unchanged to a caller-set
 * listener. searchAddress and searchNextAddress pick the multi endpoint for codes of five
 * characters or fewer, sorted in dictionary order, and the list endpoint for longer codes. Both
 * page LIMIT items from the given offset. searchAddress reports to the search listener, while
 * searchNextAddress and searchLocationAddress report to the next listener. A call made while the
 * previous request of the same kind is in flight is dropped, not queued; cancelSearch cancels and
 * forgets both requests.
 */
package com.sysazo.local.navitimedrive.ui.fragment.spot.address.result;

import android.content.Context;

import com.sysazo.contents.data.gson.spot.address.AddressInfo;
import com.sysazo.contents.data.gson.spot.address.AddressMultiInfo;
import com.sysazo.contents.url.builder.AddressListUrlBuilder;
import com.sysazo.contents.url.builder.AddressMultiUrlBuilder;
import com.sysazo.contents.url.builder.AddressUrlBuilder;
import com.sysazo.net.ContentsErrorValue;
import com.sysazo.net.HttpErrorStatus;

import app.net.request.GsonRequest;

/**
 * 住所検索リクエストを送信するクラス.
 */
public class AddressSearchHandler {

    /**
     * Has two onComplete overloads because the multi endpoint yields AddressMultiInfo and the list
     * and location endpoints yield AddressInfo; implementations receive whichever matches the
     * request sent.
     */
    interface AddressSearchListener {
        void onStartRequest();

        void onComplete(AddressInfo response);

        void onComplete(AddressMultiInfo response);

        void onCancel();

        void onContentsFail(ContentsErrorValue value);

        void onHttpFail(HttpErrorStatus status);
    }

    /**
     * Receives results of searchAddress; mSearchNextListener receives those of searchNextAddress
     * and searchLocationAddress.
     */
    private AddressSearchListener mSearchListener;
    private AddressSearchListener mSearchNextListener;

    private final Context mContext;

    private GsonRequest<AddressMultiInfo> mAddressMultiRequest;
    /**
     * Shared by list and location lookups, so a pending one of either kind blocks the other.
     */
    private GsonRequest<AddressInfo> mAddressRequest;

    /**
     * Page size sent with every multi and list request.
     */
    public static final int LIMIT = 100;

    public AddressSearchHandler(Context context) {
        mContext = context;
    }

    public void onDestroy() {
        cancelSearch();
    }

    private void searchMulti(String address, int offset, final AddressSearchListener listener) {
        // A duplicate call returns silently, so its caller gets no callback at all.
        if (mAddressMultiRequest != null && mAddressMultiRequest.isInFlight()) {
            return;
        }
        AddressMultiUrlBuilder builder = new AddressMultiUrlBuilder(mContext);
        // With a null address the address parameter is left unset.
        if (address != null) {
            builder.setAddress(address);
        }
        builder.setSort(AddressMultiUrlBuilder.Order.DICTIONARY);
        builder.setLimit(LIMIT);


        builder.setOffset(offset);

        String url = builder.build();
        mAddressMultiRequest = GsonRequest.get(mContext, url, AddressMultiInfo.class);
        mAddressMultiRequest.setListener(new GsonRequest.GsonListener<AddressMultiInfo>() {
            @Override
            public void onStartRequest() {
                // Calls the listener chosen when the request was built; setting a different
                // listener later does not affect a request already sent.
                listener.onStartRequest();
            }

            @Override
            public void onComplete(AddressMultiInfo response) {
                listener.onComplete(response);
            }

            @Override
            public void onCancel() {
                listener.onCancel();
            }

            @Override
            public void onContentsFail(ContentsErrorValue value) {
                listener.onContentsFail(value);
            }

            @Override
            public void onHttpFail(HttpErrorStatus status) {
                listener.onHttpFail(status);
            }
        });
        mAddressMultiRequest.enqueue(mContext);
    }

    private void searchList(String address, int offset, final AddressSearchListener listener) {
        if (mAddressRequest != null && mAddressRequest.isInFlight()) {
            return;
        }
        AddressListUrlBuilder builder = new AddressListUrlBuilder(mContext);
        if (address != null) {
            builder.setAddress(address);
        }
        builder.setLimit(LIMIT);

        builder.setOffset(offset);

        String url = builder.build();
        mAddressRequest = GsonRequest.get(mContext, url, AddressInfo.class);
        mAddressRequest.setListener(new GsonRequest.GsonListener<AddressInfo>() {
            @Override
            public void onStartRequest() {
                listener.onStartRequest();
            }

            @Override
            public void onComplete(AddressInfo response) {
                listener.onComplete(response);
            }

            @Override
            public void onCancel() {
                listener.onCancel();
            }

            @Override
            public void onContentsFail(ContentsErrorValue value) {
                listener.onContentsFail(value);
            }

            @Override
            public void onHttpFail(HttpErrorStatus status) {
                listener.onHttpFail(status);
            }
        });
        mAddressRequest.enqueue(mContext);
    }

    private void searchLocation(int longitude, int latitude, final AddressSearchListener listener) {
        // Uses the same in-flight check as searchList because both store into mAddressRequest.
        if (mAddressRequest != null && mAddressRequest.isInFlight()) {
            return;
        }

        String url = new AddressUrlBuilder(mContext)
                .setCoordinate(longitude, latitude)
                .setLimit(1)
                .build();
        mAddressRequest = GsonRequest.get(mContext, url, AddressInfo.class);
        mAddressRequest.setListener(new GsonRequest.GsonListener<AddressInfo>() {
            @Override
            public void onStartRequest() {
                listener.onStartRequest();
            }

            @Override
            public void onComplete(AddressInfo response) {
                listener.onComplete(response);
            }

            @Override
            public void onCancel() {
                listener.onCancel();
            }

            @Override
            public void onContentsFail(ContentsErrorValue value) {
                listener.onContentsFail(value);
            }

            @Override
            public void onHttpFail(HttpErrorStatus status) {
                listener.onHttpFail(status);
            }
        });
        mAddressRequest.enqueue(mContext);
    }


    public void cancelSearch() {
        if (mAddressMultiRequest != null) {
            mAddressMultiRequest.cancel();
            // Nulling the field lets the next search pass the in-flight check straight away.
            mAddressMultiRequest = null;
        }
        if (mAddressRequest != null) {
            mAddressRequest.cancel();
            mAddressRequest = null;
        }
    }

    public void searchAddress(String address, int offset) {
        // The code's length picks the endpoint: a 5-character code goes to searchMulti, and a
        // 6-character one goes to searchList.
        if (address.length() <= 5) {
            searchMulti(address, offset, mSearchListener);
        } else {
            searchList(address, offset, mSearchListener);
        }
    }

    public void searchNextAddress(String address, int offset) {
        if (address.length() <= 5) {
            searchMulti(address, offset, mSearchNextListener);
        } else {
            searchList(address, offset, mSearchNextListener);
        }
    }

    public void searchLocationAddress(int longitude, int latitude) {
        // Location lookups report through the next listener, not the search listener.
        searchLocation(longitude, latitude, mSearchNextListener);
    }

    public void setSearchListener(AddressSearchListener searchListener) {
        this.mSearchListener = searchListener;
    }

    public void setSearchNextListener(AddressSearchListener searchNextListener) {
        this.mSearchNextListener = searchNextListener;
    }
}
