/*
 * Builds the congestion list URL on BaseUrlBuilder from an optional road type, road name and area,
 * always sorted by congestion. After writing these it calls the inherited onSetQueryParameters.
 */
package com.sysazo.contents.url.builder;

import android.content.Context;
import android.net.Uri;

import com.sysazo.contents.data.internal.traffic.RoadType;
import com.sysazo.contents.url.ContentsUrl;

/** {@link com.sysazo.contents.url.ContentsUrl#TRAFFIC_LIST 渋滞状況リスト}にアクセスするためのURLを構築します。
 */

public class TrafficListUrlBuilder extends BaseUrlBuilder {

    String area;
    String roadName;
    RoadType roadType;

    public TrafficListUrlBuilder(final Context context) {
        super(context);
    }

    public TrafficListUrlBuilder setArea(String area){
        this.area = area;
        return this;
    }

    public TrafficListUrlBuilder setRoadName(String roadName){
        this.roadName = roadName;
        return this;
    }

    public TrafficListUrlBuilder setRoadType(RoadType roadType){
        this.roadType = roadType;
        return this;
    }

    @Override
    protected Uri.Builder onCreateUriBuilder(Context context) {
        return ContentsUrl.TRAFFIC_LIST.getUriBuilder(context);
    }

    @Override
    protected void onSetQueryParameters(Uri.Builder uriBuilder) {
        // The road type contributes both road-type and min-jam; null skips both.
        if(roadType != null){
            uriBuilder.appendQueryParameter("road-type", roadType.value);
            uriBuilder.appendQueryParameter("min-jam", String.valueOf(roadType.minJam));
        }
        // Null values are skipped, but empty strings are still sent.
        if(roadName != null){
            uriBuilder.appendQueryParameter("road-name", roadName);
        }
        if(area != null) {
            uriBuilder.appendQueryParameter("area", area);
        }
        // Added unconditionally and before the inherited call.
        uriBuilder.appendQueryParameter("sort", "congestion");
        super.onSetQueryParameters(uriBuilder);
    }
}
