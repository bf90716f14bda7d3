/*
 * Builds the mileage page URL, reading the current mileage text from the MileageOfWeekHandler
 * instance at call time and passing it as the mileagedistance parameter.
 */
package com.sysazo.contents.url.builder;

import android.content.Context;
import android.net.Uri;

import com.sysazo.contents.action.mileage.MileageOfWeekHandler;
import com.sysazo.contents.url.ContentsUrl;

/**
 * マイレージページのURL作成ビルダー
 */
public class MileagePageUrlBuilder {
    public MileagePageUrlBuilder(){
    }

    public String getMileagePageUrl(final Context context) {
        final Uri.Builder uriBuilder = ContentsUrl.MILEAGE_PAGE.getUriBuilder(context);
        // Read on each call, so the URL reflects the value at build time, not at construction.
        final String mileageDistance = MileageOfWeekHandler.getInstance(context).getMileageText();
        uriBuilder.appendQueryParameter("mileagedistance", mileageDistance);
        return uriBuilder.build().toString();
    }
}
