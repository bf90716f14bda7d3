/*
 * Holds one route search request. The section, section index, route index, route key and location
 * are fixed at construction. The route id, start and end index, departure time and cached flag are
 * set afterwards through setters. It does no validation and no synchronization.
 */
package com.sysazo.components.routesearch.search;

import androidx.annotation.Nullable;

import com.sysazo.components.common.location.NTGeoLocation;

import java.util.Date;

/**
 * 経路検索リクエスト.
 */
public class RouteSearchRequest {
    private int routeIndex;
    private int sectionIndex;
    /**
     * Both start at -1 and keep that value until setStartIndex or setEndIndex is called.
     */
    private int startIndex = -1;
    private int endIndex = -1;

    /**
     * Written into headers: x-ntj-route-id for ROUTECHECK, and the byway and prefer-route ids in
     * the car headers.
     */
    private String routeKey;
    /**
     * Stays null until setRouteId is called. CarSearchHeaders puts it under x-ntj-route-id for
     * byway checks, so an unset id becomes a null map value.
     */
    private String routeId = null;

    private NTRouteSection section;
    private NTGeoLocation location;

    /**
     * null until setDepartureTime is called.
     */
    private Date departureTime = null;

    private boolean enabled = true;
    /**
     * Starts false and changes only through setCached.
     */
    private boolean cached = false;

    /**
     * コンストラクタ.
     *
     * @param section      セクション
     * @param sectionIndex セクションインデックス
     * @param routeIndex   ルートインデックス
     * @param routeKey     ルートキー
     * @param location     座標
     */
    public RouteSearchRequest(NTRouteSection section, int sectionIndex, int routeIndex, String routeKey, NTGeoLocation location) {
        // Nothing here is null-checked. The header builders dereference getSection() right away,
        // so a request passed to them needs a non-null section.
        this.section = section;
        this.sectionIndex = sectionIndex;
        this.routeIndex = routeIndex;
        this.routeKey = routeKey;
        this.location = location;
    }

    /**
     * ルートインデックスの取得.
     */
    public int getRouteIndex() {
        return routeIndex;
    }

    /**
     * 座標情報を取得.
     */
    public NTGeoLocation getLocation() {
        return location;
    }

    /**
     * ルートID.
     */
    @Nullable
    public String getRouteId() {
        return routeId;
    }

    /**
     * 開始区間番号を取得.
     */
    public int getStartIndex() {
        return startIndex;
    }

    /**
     * 終了区間番号を取得.
     */
    public int getEndIndex() {
        return endIndex;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getRouteKey() {
        return routeKey;
    }

    /**
     * セクション情報の取得.
     */
    public NTRouteSection getSection() {
        return section;
    }

    /**
     * 出発時刻を取得.
     */
    public Date getDepartureTime() {
        return departureTime;
    }

    /**
     * セクションインデックスを取得.
     */
    public int getSectionIndex() {
        return sectionIndex;
    }

    public boolean isCached() {
        return cached;
    }

    public void setCached(boolean cached) {
        this.cached = cached;
    }

    /**
     * ルートIDをセット.
     */
    public void setRouteId(@Nullable String routeId) {
        this.routeId = routeId;
    }

    /**
     * 開始区間番号をセット.
     */
    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    /**
     * 終了区間番号をセット.
     */
    public void setEndIndex(int endIndex) {
        this.endIndex = endIndex;
    }

    /**
     * 出発時刻をセット.
     */
    public void setDepartureTime(Date departureTime) {
        this.departureTime = departureTime;
    }
}
