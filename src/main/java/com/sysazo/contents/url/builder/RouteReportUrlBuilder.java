/*
 * Builds the route report URL from a report name, ASP ID, route code, intersection code and user
 * comment. The setters only store values and may be called in any order. buildUrl then adds each
 * non-empty value in a fixed order: asp, route, name, point, comment.
 */
package com.sysazo.contents.url.builder;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.sysazo.contents.url.ContentsUrl;

/**
 * ルートレポート.
 */
public final class RouteReportUrlBuilder {

    private String name = null;
    private String aspId = null;
    private String route = null;
    private String point = null;
    private String comment = null;

    /**
     * レポート名を設定する.
     *
     * @param name レポート名
     */
    public RouteReportUrlBuilder setName(String name) {
        this.name = name;
        return this;
    }

    /**
     * ASPIDを設定する.
     *
     * @param aspId ASPID
     */
    public RouteReportUrlBuilder setAspId(String aspId) {
        this.aspId = aspId;
        return this;
    }

    /**
     * ルートコードを設定する.
     *
     * @param route ルートコード
     */
    public RouteReportUrlBuilder setRoute(String route) {
        this.route = route;
        return this;
    }

    /**
     * 交差点コードを設定する.
     *
     * @param point 交差点コード
     */
    public RouteReportUrlBuilder setPoint(String point) {
        this.point = point;
        return this;
    }

    /**
     * ユーザーコメントを設定する.
     *
     * @param comment ユーザーコメント
     */
    public RouteReportUrlBuilder setComment(String comment) {
        this.comment = comment;
        return this;
    }
    /**
     * URLを作成する.
     * @param context コンテキスト
     * @return URL
     */
    public String buildUrl(Context context) {
        // The Context is needed only here, so a builder can be filled before a Context is
        // available.
        final Uri.Builder uriBuilder = ContentsUrl.ROUTE_REPORT.getUriBuilder(context);
        // The aspId field is sent under the shorter key "asp".
        if (!TextUtils.isEmpty(aspId)) {
            uriBuilder.appendQueryParameter("asp", aspId);
        }
        if (!TextUtils.isEmpty(route)) {
            uriBuilder.appendQueryParameter("route", route);
        }
        if (!TextUtils.isEmpty(name)) {
            uriBuilder.appendQueryParameter("name", name);
        }
        if (!TextUtils.isEmpty(point)) {
            uriBuilder.appendQueryParameter("point", point);
        }
        if (!TextUtils.isEmpty(comment)) {
            // A null or empty comment is left out entirely rather than sent empty.
            // appendQueryParameter percent-encodes the comment text.
            uriBuilder.appendQueryParameter("comment", comment);
        }
        return uriBuilder.build().toString();
    }

}
