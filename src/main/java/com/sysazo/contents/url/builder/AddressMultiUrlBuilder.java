/*
 * Builds the URL for the mixed-content bulk request at ADDRESS_MULTI: an optional address and sort
 * order are added when non-empty, includeAddress=old is always added, and the superclass then
 * appends its own parameters.
 */
package com.sysazo.contents.url.builder;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.sysazo.contents.url.ContentsUrl;

/**
 * 混在タイプコンテンツ一括取得APIを呼び出すURLを構築するクラス
 */
public final class AddressMultiUrlBuilder extends BaseUrlBuilder {

    public enum Order {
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

    private String address = null;
    private String sort = null;

    public AddressMultiUrlBuilder(Context context) {
        super(context);
    }

    /**
     * Appended after the endpoint path from onCreateUriBuilder; the superclass call comes last so
     * its parameters follow these.
     */
    @Override
    protected void onSetQueryParameters(Uri.Builder builder) {
        if (!TextUtils.isEmpty(address)) {
            builder.appendQueryParameter("address", address);
        }
        if (!TextUtils.isEmpty(sort)) {
            builder.appendQueryParameter("sort", sort);
        }
        builder.appendQueryParameter("includeAddress", "old");
        super.onSetQueryParameters(builder);
    }

    public AddressMultiUrlBuilder setAddress(String address) {
        this.address = address;
        return this;
    }

    /**
     * Stores the enum's query value, so DICTIONARY yields sort=lexical; a null order throws
     * because getParam is called on it.
     */
    public AddressMultiUrlBuilder setSort(Order order) {
        sort = order.getParam();
        return this;
    }

    @Override
    protected Uri.Builder onCreateUriBuilder(Context context) {
        return ContentsUrl.ADDRESS_MULTI.getUriBuilder(context);
    }

}
