/*
 * Builds the parking reservation link URL from GET_RESERVE_PARKING_LINK. The setters record the
 * source page, provider id and target URL, and buildUrl appends each one only when non-empty
 * without changing the fields, so one builder can build repeatedly.
 */
package com.sysazo.contents.url.builder;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.sysazo.contents.url.ContentsUrl;

/**
 * 駐車場予約サイトのURLを構築するクラス
 */
public class ReserveParkingUrlBuilder {

    public enum PageName {
        /** スポット詳細 */ SPOT_DETAIL("spot_detail");

        private String mPageName;

        PageName(String pageName) {
            mPageName = pageName;
        }

        public String getPageName() {
            return mPageName;
        }

    }

    private String providerId = null;
    private String url = null;
    private String from = null;

    public String buildUrl(Context context) {
        Uri.Builder builder = ContentsUrl.GET_RESERVE_PARKING_LINK.getUriBuilder(context);

        if (!TextUtils.isEmpty(from)) {
            // The source page goes out under the short name frm.
            builder.appendQueryParameter("frm", from);
        }

        if (!TextUtils.isEmpty(providerId)) {
            builder.appendQueryParameter("providerId", providerId);
        }
        if (!TextUtils.isEmpty(url)) {
            // appendQueryParameter encodes the site URL, so it travels as a single query value.
            builder.appendQueryParameter("url", url);
        }

        return builder.build().toString();
    }

    /**
     * 遷移元ページ
     */
    public ReserveParkingUrlBuilder setFrom(PageName pageName) {
        // A null pageName throws in the switch; SPOT_DETAIL stores app_drive_spot_detail, and a
        // constant without a case leaves from unchanged.
        switch (pageName) {
            case SPOT_DETAIL:
                from = "app_drive_" + pageName.getPageName();
                break;
            default:
                break;
        }
        return this;
    }

    /**
     * 推奨プロバイダーID
     *
     * @param providerId
     */
    public ReserveParkingUrlBuilder setProviderId(String providerId) {
        this.providerId = providerId;
        return this;
    }

    /**
     * 各社のURL
     *
     * @param url
     */
    public ReserveParkingUrlBuilder setUrl(String url) {
        this.url = url;
        return this;
    }
}
