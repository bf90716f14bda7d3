/*
 * Builds the ad counting URL at NAVIAD_COUNT from state gathered by chained setters. buildUrl
 * always sends target and naviad, adds from, spotCode and advId when non-null, and adds
 * coordinates, plus a GPS start name when requested, only if a location was set. into is a second
 * name for buildUrl.
 */
package com.sysazo.contents.url.builder;

import android.content.Context;
import android.net.Uri;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.contents.url.ContentsUrl;
import com.sysazo.util.StringUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * 広告カウント用のURLを構築するクラス
 */
public class NaviAdCountUrlBuilder {

    /**
     * The constant's name() is sent as from, so renaming a constant changes the request value;
     * aroundGps is sent as aroundGps.
     */
    public enum AdCountFromType {
        /** フリーワード検索 */ freeword,
        /** 周辺スポット検索 */ aroundSpot,
        /** カテゴリ検索 */ category,
        /** スポット検索 */ spot,
        /** 周辺スポット検索(GPS) */ aroundGps,
        /** 外部サイト */ externalSite,
    }

    /**
     * Names are collected into targets and joined with dots in buildUrl.
     */
    public enum AdCountTargetType {
        detail,
        coupon,
        url,
        guidance,
        route
    }

    /**
     * The flag is sent as naviad: ad gives 1 and normal gives 0.
     */
    public enum AdCountNaviAdType {
        ad(1),
        normal(0);

        private final int mFrag;

        private AdCountNaviAdType(int naviad) {
            mFrag = naviad;
        }

        public int getFrag() {
            return mFrag;
        }
    }

    private AdCountFromType from = null;
    /**
     * A HashSet, so adding the same target twice sends it once, and the joined order follows the
     * set's iteration order rather than call order; detail and coupon may come out as
     * detail.coupon or coupon.detail.
     */
    private Set<String> targets = new HashSet<String>();
    /**
     * Defaults to ad, so naviad=1 unless changed.
     */
    private AdCountNaviAdType naviAdType = AdCountNaviAdType.ad;
    private String spotCode = null;
    private String advId = null;

    private NTGeoLocation location;
    /**
     * Consulted only when location is non-null.
     */
    private boolean startFromGps;

    public String buildUrl(Context context) {
        Uri.Builder builder = ContentsUrl.NAVIAD_COUNT.getUriBuilder(context);

        if (from != null) {
            builder.appendQueryParameter("from", from.name());
        }
        builder.appendQueryParameter("target", StringUtils.join(targets, "."));
        builder.appendQueryParameter("naviad", String.valueOf(naviAdType.getFrag()));
        if (spotCode != null) {
            builder.appendQueryParameter("spotCode", spotCode);
        }
        if (advId != null) {
            builder.appendQueryParameter("advId", advId);
        }
        if (location != null) {
            builder.appendQueryParameter("lat", String.valueOf(location.getLatitudeMillSec()));
            builder.appendQueryParameter("lon", String.valueOf(location.getLongitudeMillSec()));
            // startName=GPS goes out only when a location is set and startFromGps was true.
            if (startFromGps) {
                builder.appendQueryParameter("startName", "GPS");
            }
        }

        return builder.build().toString();
    }

    /**
     * {@link #buildUrl(Context)} と同じURLを返す.
     */
    public String into(Context context) {
        return buildUrl(context);
    }

    public NaviAdCountUrlBuilder setLocation(NTGeoLocation location, boolean startFromGps) {
        this.location = location;
        this.startFromGps = startFromGps;
        return this;
    }

    public NaviAdCountUrlBuilder addTarget(AdCountTargetType targetType) {
        targets.add(targetType.name());
        return this;
    }

    /**
     * A null argument would make buildUrl throw when it reads the flag.
     */
    public NaviAdCountUrlBuilder setNaviAdType(AdCountNaviAdType naviAdType) {
        this.naviAdType = naviAdType;
        return this;
    }

    public NaviAdCountUrlBuilder setAdvId(String advId) {
        this.advId = advId;
        return this;
    }

    public NaviAdCountUrlBuilder setFrom(AdCountFromType from) {
        this.from = from;
        return this;
    }

    public NaviAdCountUrlBuilder setSpotCode(String spotCode) {
        this.spotCode = spotCode;
        return this;
    }
}
