/*
 * Builds an ad-count request URL with NaviAdCountUrlBuilder from a source type, one target, a spot
 * code and an advertiser id, with the navi-ad type set to ad, and queues it as a JSON GET. send
 * uses the source type the caller gives. sendPageView takes the source type from the fragment's
 * SpotSearchOptions and records each built URL in the fragment's arguments, so the same URL is
 * requested once per argument bundle.
 */
package com.sysazo.local.navitimedrive.ui.fragment.spot.util;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.sysazo.contents.data.internal.spot.SpotSearchOptions;
import com.sysazo.contents.url.builder.NaviAdCountUrlBuilder;

import app.net.request.JsonRequest;

public class NaviAdCountUtils {

    public static void send(Context context, NaviAdCountUrlBuilder.AdCountFromType type, NaviAdCountUrlBuilder.AdCountTargetType target, String spotCode, String advId) {
        NaviAdCountUrlBuilder builder = new NaviAdCountUrlBuilder();
        builder.setFrom(type);
        builder.addTarget(target);
        builder.setNaviAdType(NaviAdCountUrlBuilder.AdCountNaviAdType.ad);
        builder.setSpotCode(spotCode);
        builder.setAdvId(advId);

        JsonRequest.get(context, builder.into(context))
                .enqueue(context);
    }

    public static void sendPageView(Context context, Fragment fragment, NaviAdCountUrlBuilder.AdCountTargetType target, String spotCode, String advId) {
        SpotSearchOptions options = SpotSearchOptionsUtils.get(fragment);
        // With no options, or options without a source type, the count is attributed to spot.
        NaviAdCountUrlBuilder.AdCountFromType type = (options != null) ? options.adCountFromType : null;
        type = (type == null) ? NaviAdCountUrlBuilder.AdCountFromType.spot : type;
        NaviAdCountUrlBuilder builder = new NaviAdCountUrlBuilder();
        builder.setFrom(type);
        builder.addTarget(target);
        builder.setNaviAdType(NaviAdCountUrlBuilder.AdCountNaviAdType.ad);
        builder.setSpotCode(spotCode);
        builder.setAdvId(advId);
        final String url = builder.into(context);

        // Send the page view only once per fragment
        Bundle args = fragment.getArguments();
        // A fragment without arguments has nowhere to keep the flag, so its page view is sent on
        // every call.
        if (args != null) {
            if (args.getBoolean(url, false)) {
                return;
            }
            // The full URL is the bundle key, so a different target, spot code or advertiser id
            // counts as a separate page view. The flag is set before the request is queued.
            args.putBoolean(url, true);
        }

        JsonRequest.get(context, url)
                .enqueue(context);
    }
}
