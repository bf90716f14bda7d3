/*
 * Sort choices for the curation article list request; the package-private param field holds the
 * exact query string, so APP_PAGE_VIEW sends app_page_view.
 */
package com.sysazo.contents.url.builder;

/**
 * ソート方法の種類<br/>
 * enum の名前をそのままパラメータとしないため、パラメータ値を別に持つ
 */
public enum AbsCurationArticleListUrlBuilder$Sort {
    /** 最新記事順 */ LATEST("latest"),
    /** 距離順 */ DISTANCE("distance"),
    /** アプリページビュー数順 */ APP_PAGE_VIEW("app_page_view"),
    /** Webページビュー数順 */ WEB_PAGE_VIEW("web_page_view");

    final String param;

    private AbsCurationArticleListUrlBuilder$Sort(String param) {
        this.param = param;
    }
}
