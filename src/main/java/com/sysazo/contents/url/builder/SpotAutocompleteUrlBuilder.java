/*
 * Builds the URL for spot autocompletion. The search word is appended with a match mode chosen by
 * its length, then a fixed limit is added and the base class appends its limit and offset.
 */
package com.sysazo.contents.url.builder;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.sysazo.contents.url.ContentsUrl;

/**
 * スポットのオートコンプリートのUrlを生成
 */
public class SpotAutocompleteUrlBuilder extends BaseUrlBuilder {

    private String word;

    public SpotAutocompleteUrlBuilder(Context context) {
        super(context);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected void onSetQueryParameters(Uri.Builder builder) {
        if (!TextUtils.isEmpty(word)) {
            builder.appendQueryParameter("word", word);
            // One-character words use prefix matching and longer ones partial matching: "a" gives
            // prefix, "ab" gives partial. An empty or null word sends neither word nor word-match.
            if(word.length() >= 2){
                builder.appendQueryParameter("word-match", "partial");
            }else{
                builder.appendQueryParameter("word-match", "prefix");
            }
            
        }
        // Appended on every build regardless of setLimit.
        builder.appendQueryParameter("limit", String.valueOf(10));
        super.onSetQueryParameters(builder);
    }

    /**
     * 検索文字列を設定します。
     *
     * @param word 検索文字列
     * @return 自身のインスタンス
     */
    public SpotAutocompleteUrlBuilder setWord(String word) {
        this.word = word;
        return this;
    }

    @Override
    protected Uri.Builder onCreateUriBuilder(Context context) {
        return ContentsUrl.SPOT_AUTOCOMPLETE.getUriBuilder(context);
    }
}
