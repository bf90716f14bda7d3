/*
 * Builds the per-road congestion count URL on BaseUrlBuilder. An optional area and road type
 * become query parameters, and the results are always sorted by road name. Its
 * onSetQueryParameters writes only these values and does not call the inherited version.
 */
package com.sysazo.contents.url.builder;

import android.content.Context;
import android.net.Uri;

import com.sysazo.contents.data.internal.traffic.RoadType;
import com.sysazo.contents.url.ContentsUrl;

/** {@link com.sysazo.contents.url.ContentsUrl#TRAFFIC_COUNT_ROAD 渋滞状況リスト/道路ごと}にアクセスするURLを構築します。
 */

public class TrafficCountRoadUrlBuilder extends BaseUrlBuilder {

    String area;
    RoadType roadType;

    public TrafficCountRoadUrlBuilder(final Context context) {
        super(context);
    }

    public TrafficCountRoadUrlBuilder setArea(String area){
        this.area = area;
        return this;
    }

    public TrafficCountRoadUrlBuilder setRoadType(RoadType roadType){
        this.roadType = roadType;
        return this;
    }

    @Override
    protected Uri.Builder onCreateUriBuilder(Context context) {
        return ContentsUrl.TRAFFIC_COUNT_ROAD.getUriBuilder(context);
    }

    @Override
    protected void onSetQueryParameters(Uri.Builder uriBuilder) {
        // The road type supplies two values, its value as road-type and its minJam as min-jam, so
        // both are sent or neither is.
        if(roadType != null){
            uriBuilder.appendQueryParameter("road-type", roadType.value);
            uriBuilder.appendQueryParameter("min-jam", String.valueOf(roadType.minJam));
        }
        if(area != null) {
            uriBuilder.appendQueryParameter("area", area);
        }
        // sort=road_name is added on every build, even when no filters are set.
        uriBuilder.appendQueryParameter("sort", "road_name");
    }
}
