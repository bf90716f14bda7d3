/*
 * Builds the request URL for the address list lookup: the setters record search values,
 * onCreateUriBuilder supplies the ADDRESS_LIST endpoint and onSetQueryParameters adds the query.
 * Null or empty fields are left out, and include-address=old is added on every call.
 */
package com.sysazo.contents.url.builder;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.sysazo.contents.url.ContentsUrl;

/**
 * 住所一覧取得APIを呼び出すURLを構築するクラス
 */
public final class AddressListUrlBuilder extends BaseUrlBuilder {

    /**
     * 並び順
     */
    public enum Order {
        /**
         * lexical is the value getParam returns for dictionary order.
         */
        DICTIONARY("lexical"), // 辞書順
        ;
        private final String mParam;

        Order(String param) {
            mParam = param;
        }

        public String getParam() {
            return mParam;
        }
    }

    /**
     * Each field stays null until set and is appended only when it is non-empty.
     */
    private String address = null;
    private String postal = null;
    private String word = null;
    private String kanaRow = null;
    private String addressFilter = null;
    private String sort = null;

    public AddressListUrlBuilder(Context context) {
        super(context);
    }

    /**
     * Only one of address, postal and word is sent, chosen in that priority; with address and word
     * both set, only address is added. The superclass call comes last, so its parameters follow
     * these.
     */
    @Override
    protected void onSetQueryParameters(Uri.Builder builder) {
        if (!TextUtils.isEmpty(address)) {
            builder.appendQueryParameter("address", address);
        } else if (!TextUtils.isEmpty(postal)) {
            builder.appendQueryParameter("postal", postal);
        } else if (!TextUtils.isEmpty(word)) {
            builder.appendQueryParameter("word", word);
        }
        if (!TextUtils.isEmpty(kanaRow)) {
            builder.appendQueryParameter("kana-row", kanaRow);
        }
        if (!TextUtils.isEmpty(addressFilter)) {
            builder.appendQueryParameter("address-filter", addressFilter);
        }
        if (!TextUtils.isEmpty(sort)) {
            builder.appendQueryParameter("sort", sort);
        }

        // Added unconditionally, whatever the other fields hold.
        builder.appendQueryParameter("include-address", "old");

        super.onSetQueryParameters(builder);
    }

    public AddressListUrlBuilder setAddress(String address) {
        this.address = address;
        return this;
    }

    public AddressListUrlBuilder setAddressFilter(String addressFilter) {
        this.addressFilter = addressFilter;
        return this;
    }

    public AddressListUrlBuilder setWord(String word) {
        this.word = word;
        return this;
    }

    @Override
    protected Uri.Builder onCreateUriBuilder(Context context) {
        return ContentsUrl.ADDRESS_LIST.getUriBuilder(context);
    }

}
