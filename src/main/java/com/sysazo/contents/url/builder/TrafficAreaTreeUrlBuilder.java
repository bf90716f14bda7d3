/*
 * Builds the URL for the traffic area tree, adding an optional road type and level as query
 * parameters. Only these two values are appended, and only when each is non-null.
 */
package com.sysazo.contents.url.builder;

import android.content.Context;
import android.net.Uri;

import com.sysazo.contents.data.internal.traffic.RoadType;
import com.sysazo.contents.url.ContentsUrl;

public class TrafficAreaTreeUrlBuilder extends BaseUrlBuilder {

    /**
     * Maps each level to the string sent as the "level" query value.
     */
    public enum Level {
        AREA("area"),
        PREFECTURAL("prefectural");

        private Level(String value) {
            this.value = value;
        }

        final String value;
    }

    /**
     * Null means unset; a null field is skipped when the URL is built.
     */
    RoadType roadType;
    Level level;

    public TrafficAreaTreeUrlBuilder(Context context) {
        super(context);
    }

    public TrafficAreaTreeUrlBuilder setLevel(Level level) {
        this.level = level;
        return this;
    }

    public TrafficAreaTreeUrlBuilder setRoadType(RoadType roadType) {
        this.roadType = roadType;
        return this;
    }

    @Override
    protected void onSetQueryParameters(Uri.Builder builder) {
        // The query value is the road type's own value field.
        if (roadType != null) {
            builder.appendQueryParameter("road-type", roadType.value);
        }
        if (level != null) {
            builder.appendQueryParameter("level", level.value);
        }
    }

    @Override
    protected Uri.Builder onCreateUriBuilder(Context context) {
        return ContentsUrl.TRAFFIC_AREA_TREE.getUriBuilder(context);
    }
}
