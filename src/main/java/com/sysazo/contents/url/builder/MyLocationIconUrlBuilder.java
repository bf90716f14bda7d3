/*
 * Builds the URL for the current location icon from the map settings. The selected car type and
 * color are sent by their ids, and a campaign string is added when one is set. All three values
 * are read from the MapSetting instance on each call.
 */
package com.sysazo.contents.url.builder;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.sysazo.contents.url.ContentsUrl;
import com.sysazo.map.MapDataType;
import com.sysazo.map.setting.MapSetting;

public class MyLocationIconUrlBuilder {

    public String getMyLocationIconUrl(final Context context) {
        Uri.Builder uriBuilder = ContentsUrl.MY_LOCATION_ICON.getUriBuilder(context);

        MapDataType.MyLocation3DModelCarTypes carType =
                MapSetting.getInstance(context).getMyLocationIconFileName();

        MapDataType.MyLocation3DModelsColor carColor =
                MapSetting.getInstance(context).getMapMyLocationIconColor();

        String campaign =
                MapSetting.getInstance(context).getMapMyLocationIconCampaign();

        // Each parameter is optional: a null type or color, or an empty campaign, simply omits
        // that key. For example, a type with id 3, a null color and an empty campaign give only
        // carType=3.
        if (carType != null) {
            uriBuilder.appendQueryParameter("carType", String.valueOf(carType.getId()));
        }
        if (carColor != null) {
            uriBuilder.appendQueryParameter("carColor", String.valueOf(carColor.getId()));
        }
        if (!TextUtils.isEmpty(campaign)) {
            uriBuilder.appendQueryParameter("campaign", campaign);
        }

        return uriBuilder.build().toString();
    }

}
