/*
 * Fetches address autocomplete candidates for a typed keyword within the current address and shows
 * them in a RecyclerView. autoComplete cancels any earlier request and builds a URL from the
 * keyword and area code. On a non-empty response it strips the current address's name from each
 * candidate, adds the candidates to the adapter and attaches the adapter to the list. Clicking a
 * candidate puts the current name back in front and hands the address to the subclass through
 * autoCompleteItemClick. viewCreated must run first because it sets mCurrentAddress and the
 * adapter; mContext and mRecyclerView are not assigned in this class, so subclasses must set them
 * before autoComplete is called.
 */
package com.sysazo.local.navitimedrive.ui.fragment.spot.address.result;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sysazo.contents.data.gson.spot.AddressCandidateInfo;
import com.sysazo.contents.data.gson.spot.Candidate;
import com.sysazo.contents.data.gson.spot.address.Address;
import com.sysazo.contents.data.internal.spot.SpotSearchOptions;
import com.sysazo.contents.url.builder.AddressAutocompleteUrlBuilder;
import com.sysazo.local.navitimedrive.ui.fragment.spot.freeword.input.adapter.AutoCompleteAdapter;
import com.sysazo.net.ContentsErrorValue;
import com.sysazo.net.HttpErrorStatus;

import app.net.request.GsonRequest;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractAddressAutoCompleteViewManager {

    protected Context mContext;
    protected RecyclerView mRecyclerView;

    private AddressAutocompleteUrlBuilder mAutoCompleteUrlBuilder;
    /**
     * Latest autocomplete request, kept so that new input or view destruction can cancel it.
     */
    private GsonRequest<AddressCandidateInfo> mAutoCompleteRequest;
    private AutoCompleteAdapter mAutoCompleteAdapter;
    /**
     * Address the user has already narrowed to; its name is removed from candidate names for
     * display and added back on click.
     */
    private Address mCurrentAddress;

    void viewCreated(Context context, View view, Address currentAddress, SpotSearchOptions options) {
        mCurrentAddress = currentAddress;

        mAutoCompleteAdapter = new AutoCompleteAdapter(AutoCompleteAdapter.ItemType.DEFAULT, options);

        mAutoCompleteAdapter.setOnItemClickListener(new AutoCompleteAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Candidate candidate, SpotSearchOptions options, int position) {
                // Items added to the adapter in this class come from removeCurrentAddressName, so
                // they are Address instances.
                Address address = (Address) candidate;
                // Restores the full name that removeCurrentAddressName shortened: current "Tokyo"
                // plus candidate "Shibuya" gives "TokyoShibuya". The candidate object is changed
                // in place before it is passed on.
                addCurrentAddressName(address);
                autoCompleteItemClick(address);
            }

            @Override
            public void onInputAssistButtonClick(Candidate candidate) {
                // なにもしない.
            }
        });
    }

    protected abstract void autoCompleteItemClick(Address address);

    void viewDestroyed() {
        // Cancels the pending autocomplete request when the view goes away.
        if (mAutoCompleteRequest != null) {
            mAutoCompleteRequest.cancel();
        }
    }

    private void addCurrentAddressName(Address address) {
        address.setName(mCurrentAddress.getName() + address.getName());
    }

    public void autoComplete(String keyword, String code) {
        // A null or empty keyword returns at once, leaving any earlier request and the list as
        // they are.
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        // Only the newest keyword's request is kept; the previous one is cancelled before the new
        // one is built.
        if (mAutoCompleteRequest != null) {
            mAutoCompleteRequest.cancel();
        }
        // The builder is created lazily and reused, with word and address set again on each call.
        if (mAutoCompleteUrlBuilder == null) {
            mAutoCompleteUrlBuilder = new AddressAutocompleteUrlBuilder(mContext);
        }
        String url = mAutoCompleteUrlBuilder
                .setWord(keyword)
                .setAddress(code)
                .build();

        mAutoCompleteRequest = GsonRequest.get(mContext, url, AddressCandidateInfo.class);
        mAutoCompleteRequest.setListener(new GsonRequest.GsonListener<AddressCandidateInfo>() {
            @Override
            public void onStartRequest() {
                // NOP
            }

            @Override
            public void onComplete(AddressCandidateInfo response) {
                // An empty response does not clear the list; it only cancels any request still in
                // flight through switchToAutoCompleteList(false).
                if (!response.isEmpty()) {
                    ArrayList<Address> list = removeCurrentAddressName(response.getItems());
                    mAutoCompleteAdapter.addItems(list);
                    switchToAutoCompleteList(true);
                } else {
                    switchToAutoCompleteList(false);
                }
            }

            @Override
            public void onCancel() {
                // NOP
            }

            @Override
            public void onContentsFail(ContentsErrorValue value) {
                // NOP
            }

            @Override
            public void onHttpFail(HttpErrorStatus status) {
                // NOP
            }
        });
        mAutoCompleteRequest.enqueue(mContext);
    }

    private ArrayList<Address> removeCurrentAddressName(List<Address> list) {
        // replace removes every occurrence of the current name, not just a leading one. For
        // example, current "Shinjuku" and candidate "ShinjukuNishi" gives "Nishi". A candidate
        // equal to the current name becomes empty and is dropped. The input Address objects are
        // renamed in place.
        ArrayList<Address> removedList = new ArrayList<>();

        for (Address address : list) {
            String replaced = address.getName().replace(mCurrentAddress.getName(), "");
            if (TextUtils.isEmpty(replaced)) {
                continue;
            }
            address.setName(replaced);
            removedList.add(address);
        }
        return removedList;
    }

    protected void switchToAutoCompleteList(boolean isList) {
        // true attaches the adapter only when it is not already set, so the RecyclerView is not
        // reset on every response. false does not hide anything here; it only cancels an in-flight
        // request, and subclasses may override it to do more.
        if (isList) {
            if (mRecyclerView.getAdapter() != mAutoCompleteAdapter) {
                mRecyclerView.setAdapter(mAutoCompleteAdapter);
            }
        } else {
            if (mAutoCompleteRequest != null && mAutoCompleteRequest.isInFlight()) {
                mAutoCompleteRequest.cancel();
            }
        }
    }
}
