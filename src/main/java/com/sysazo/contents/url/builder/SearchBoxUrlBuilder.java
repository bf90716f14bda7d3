/*
 * Builds the search-box URL through the AbstractSpotUrlBuilder hooks, adding a keyword before the
 * parent's parameters.
 */
package com.sysazo.contents.url.builder;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.sysazo.contents.url.ContentsUrl;

public class SearchBoxUrlBuilder extends AbstractSpotUrlBuilder {

    private String keyword;

    public SearchBoxUrlBuilder(Context context) {
        super(context);
    }

    public SearchBoxUrlBuilder setKeyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    @Override
    protected Uri.Builder onCreateUriBuilder(Context context) {
        return ContentsUrl.SEARCH_BOX.getUriBuilder(context);
    }

    @Override
    protected void onSetQueryParameters(Uri.Builder builder) {
        // A null or empty keyword is skipped, so no empty keyword parameter is sent.
        // appendQueryParameter percent-encodes spaces and other characters.
        if (!TextUtils.isEmpty(keyword)) {
            builder.appendQueryParameter("keyword", keyword);
        }

        super.onSetQueryParameters(builder);
    }
}
