/*
 * Builds the URL for address autocompletion. The optional word, address and level are appended
 * only when set. Two fixed parameters are added on every build, and the base class then appends
 * limit and offset. The setters return the instance so calls can be chained before build().
 */
package com.sysazo.contents.url.builder;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.sysazo.contents.url.ContentsUrl;

/**
 * 住所のオートコンプリートのUrlを生成
 */
public class AddressAutocompleteUrlBuilder extends BaseUrlBuilder {

    private String word;
    private String address;
    private int level;

    public AddressAutocompleteUrlBuilder(Context context) {
        super(context);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected void onSetQueryParameters(Uri.Builder builder) {
        if (!TextUtils.isEmpty(word)) {
            builder.appendQueryParameter("word", word);
        }
        if (!TextUtils.isEmpty(address)) {
            builder.appendQueryParameter("address", address);
        }
        // A level of 0 is the unset value and is not sent.
        if (level != 0) {
            builder.appendQueryParameter("level", String.valueOf(level));
        }
        // These two parameters do not depend on any setter, so every URL from this builder carries
        // them.
        builder.appendQueryParameter("include-address", "old");
        builder.appendQueryParameter("limit", String.valueOf(10));
        super.onSetQueryParameters(builder);
    }

    /**
     * 住所を設定します。
     *
     * @param address 住所
     * @return 自身のインスタンス
     */
    public AddressAutocompleteUrlBuilder setAddress(String address) {
        this.address = address;
        return this;
    }

    /**
     * 検索文字列を設定します。
     *
     * @param word 検索文字列
     * @return 自身のインスタンス
     */
    public AddressAutocompleteUrlBuilder setWord(String word) {
        this.word = word;
        return this;
    }

    @Override
    protected Uri.Builder onCreateUriBuilder(Context context) {
        return ContentsUrl.ADDRESS_AUTOCOMPLETE.getUriBuilder(context);
    }
}
