/*
 * Builds the news articles URL from optional values stored beforehand through chained setters.
 * Each non-null value becomes a query parameter, and the fragment, if given, is placed after '#'.
 * Null means absent, while an empty string is still sent.
 */
package com.sysazo.contents.url.builder;

import android.content.Context;
import android.net.Uri;

import com.sysazo.contents.url.ContentsUrl;

/**
 * NewsArticles URL作成ビルダー
 */

public final class NewsArticlesUrlBuilder {

    /** 記事ID*/
    private String articleId;
    /** 分類キー */
    private String newsKey;
    /** Fragment */
    private String fragment;
    /** 初回起動日時 */
    private String firstLaunchDate;

    /**
     * コンストラクタ
     */
    public NewsArticlesUrlBuilder() {
        articleId = null;
        newsKey = null;
        fragment = null;
        firstLaunchDate = null;
    }

    /**
     * Sets the text placed after '#' in the built URL; null leaves the URL without a fragment.
     */
    public NewsArticlesUrlBuilder setFragment(final String fragment) {
        this.fragment = fragment;
        return this;
    }

    /**
     * 記事IDを登録
     *
     * @param articleId
     * @return
     */
    public NewsArticlesUrlBuilder setArticleId(final String articleId) {
        this.articleId = articleId;
        return this;
    }

    /**
     * 初回起動日時
     * @param firstLaunchDate 初回起動日時
     * @return
     */
    public NewsArticlesUrlBuilder setFirstLaunchDate(final String firstLaunchDate) {
        this.firstLaunchDate = firstLaunchDate;
        return this;
    }

    /**
     * Parameters are appended in a fixed order: articleId, then newsKey, then firstLaunchDate. The
     * fragment is set separately and does not touch the query.
     */
    public String getNewsArticlesUrl(final Context context) {
        final Uri.Builder uriBuilder = ContentsUrl.NEWS_ARTICLES.getUriBuilder(context);
        if (articleId != null) {
            uriBuilder.appendQueryParameter("articleId", articleId);
        }
        if (newsKey != null) {
            uriBuilder.appendQueryParameter("newsKey", newsKey);
        }
        if (firstLaunchDate != null) {
            uriBuilder.appendQueryParameter("firstLaunchDate", firstLaunchDate);
        }
        if (fragment != null) {
            // For example, fragment "top" with articleId "12" and nothing else gives a URL ending
            // in ?articleId=12#top.
            uriBuilder.fragment(fragment);
        }
        return uriBuilder.build().toString();
    }
}
