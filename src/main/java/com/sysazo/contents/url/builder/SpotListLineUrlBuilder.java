/*
 * Builds the URL for a spot list along a line. It adds a free word and categories, then fixes the
 * additional info to DETAIL and the width to 50 before AbstractSpotUrlBuilder appends the shared
 * spot parameters. Because those two values are reset inside onSetQueryParameters, every build
 * sends them whatever was set earlier.
 */
package com.sysazo.contents.url.builder;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.sysazo.contents.url.AdditionalInfo;
import com.sysazo.contents.url.ContentsUrl;
import com.sysazo.util.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

/**
 * スポット情報のリストを取得するためのUrlを生成
 */
public class SpotListLineUrlBuilder extends AbstractSpotUrlBuilder {

    /** フリーワード検索文字列 */
    private String word = null;

    /**
     * A set, so adding the same category id twice sends it once; it is never cleared by this
     * class.
     */
    private final Collection<String> categories = new HashSet<>();

    public SpotListLineUrlBuilder(Context context) {
        super(context);
    }

    /**
     * カテゴリを追加します。
     *
     * @param category カテゴリのID
     */
    public SpotListLineUrlBuilder addCategory(String category) {
        // Null and empty ids are ignored rather than stored.
        if (!TextUtils.isEmpty(category)) {
            this.categories.add(category);
        }
        return this;
    }

    @Override
    protected void onSetQueryParameters(Uri.Builder builder) {
        if (!TextUtils.isEmpty(word)) {
            builder.appendQueryParameter("word", word);
        }
        if (!categories.isEmpty()) {
            builder.appendQueryParameter("category", StringUtils.join(categories, OR_DELIMITER));
        }

        // Replaces any additional infos set earlier, so the "add" parameter always carries only
        // DETAIL.
        ArrayList<AdditionalInfo> addInfoList = new ArrayList<>();
        addInfoList.add(AdditionalInfo.DETAIL);
        setAdditionalInfos(addInfoList.toArray(new AdditionalInfo[0]));

        // Overwrites any earlier setWidth value; it must come before super.onSetQueryParameters,
        // which reads the width.
        setWidth(50);
        super.onSetQueryParameters(builder);
    }

    /**
     * フリーワード検索文字列を指定します。
     *
     * @param word 検索文字列
     */
    public SpotListLineUrlBuilder setWord(String word) {
        this.word = word;
        return this;
    }

    @Override
    protected Uri.Builder onCreateUriBuilder(Context context) {
        return ContentsUrl.SPOT_LIST_LINE.getUriBuilder(context);
    }
}
