/*
 * Builds the tab estimate URL. The word given through setWord is added as a query parameter
 * whenever it is not null, so an empty string is still sent.
 */
package com.sysazo.contents.url.builder;

import android.content.Context;
import android.net.Uri;

import com.sysazo.contents.url.ContentsUrl;

/**
 * TAB_ESTIMATE のURL作成ビルダー
 */

public class TabEstimateUrlBuilder {
    private String word;

    public TabEstimateUrlBuilder() {
        word = null;
    }

    public TabEstimateUrlBuilder setWord(String word) {
        this.word = word;
        return this;
    }

    public String getTabEstimateUrl(final Context context) {
        final Uri.Builder uriBuilder = ContentsUrl.TAB_ESTIMATE.getUriBuilder(context);
        if (word != null) uriBuilder.appendQueryParameter("word", word);
        return uriBuilder.build().toString();
    }
}
