/*
 * Builds the category list Uri from its ContentsUrl entry. A serial query parameter is added only
 * when setSerial was given a non-null value before getCategoryListUri is called. setSerial returns
 * the builder so calls can be chained.
 */
package com.sysazo.contents.url.builder;

import android.content.Context;
import android.net.Uri;

import com.sysazo.contents.url.ContentsUrl;

/**
 * カテゴリリスト取得のURL作成ビルダー
 */

public final class CategoryListUrlBuilder {
    private String serial;


    public CategoryListUrlBuilder() {
        serial = null;
    }

    /**
     * シリアルを設定する
     *
     * @param serial
     * @return
     */
    public CategoryListUrlBuilder setSerial(String serial) {
        this.serial = serial;
        return this;
    }


    public Uri getCategoryListUri(final Context context) {
        final Uri.Builder uriBuilder = ContentsUrl.CATEGORY_LIST.getUriBuilder(context);
        // Only null omits the parameter; an empty string is still appended as serial with an empty
        // value.
        if (serial != null) {
            uriBuilder.appendQueryParameter("serial", serial);
        }
        return uriBuilder.build();
    }
}
