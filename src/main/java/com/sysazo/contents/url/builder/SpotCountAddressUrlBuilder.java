/*
 * Builds the URL that counts spots per address. It sends the optional word, categories and address
 * when set, then the base class appends limit and offset. Categories are joined into one value
 * with OR_DELIMITER.
 */
package com.sysazo.contents.url.builder;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.sysazo.contents.url.ContentsUrl;
import com.sysazo.util.StringUtils;

import java.util.ArrayList;

/**
 * 住所ごとのカウント数取得
 */
public class SpotCountAddressUrlBuilder extends BaseUrlBuilder {

    /**
     * The list is stored as passed in, not copied, so later changes by the caller show up in the
     * next build.
     */
    private ArrayList<String> categories;
    private String word;
    private String address;
    private String note;

    public SpotCountAddressUrlBuilder(Context context) {
        super(context);
    }

    /**
     * カテゴリを設定します
     *
     * @param categories カテゴリID
     */
    public SpotCountAddressUrlBuilder setCategories(ArrayList<String> categories) {
        this.categories = categories;
        return this;
    }

    /**
     * 住所コードを設定します
     *
     * @param address 住所コード
     */
    public SpotCountAddressUrlBuilder setAddress(String address) {
        this.address = address;
        return this;
    }

    /**
     * 検索文字列を設定します
     *
     * @param word 検索文字列
     */
    public SpotCountAddressUrlBuilder setWord(String word) {
        this.word = word;
        return this;
    }

    /**
     * 備考を設定します
     *
     * @param note 備考
     */
    public SpotCountAddressUrlBuilder setNote(String note) {
        this.note = note;
        return this;
    }

    @Override
    protected void onSetQueryParameters(Uri.Builder builder) {
        if (!TextUtils.isEmpty(word)) {
            builder.appendQueryParameter("word", word);
        }
        // A null or empty list omits category; otherwise all ids go in one parameter, e.g. two ids
        // become one value with OR_DELIMITER between them.
        if (categories != null && !categories.isEmpty()) {
            builder.appendQueryParameter("category", StringUtils.join(categories, OR_DELIMITER));
        }
        // An empty address string is treated the same as null and not sent.
        if (!TextUtils.isEmpty(address)) {
            builder.appendQueryParameter("address", address);
        }
        if (!TextUtils.isEmpty(note)) {

        }
        super.onSetQueryParameters(builder);
    }

    @Override
    protected Uri.Builder onCreateUriBuilder(Context context) {
        return ContentsUrl.SPOT_COUNT_ADDRESS.getUriBuilder(context);
    }
}
