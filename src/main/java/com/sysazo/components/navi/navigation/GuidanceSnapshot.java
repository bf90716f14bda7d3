/*
 * Captures one matched position for guidance listeners: location, positioning data, a sequence
 * number and the route-match state, plus road category, phrase and payload when the long
 * constructor is used. Location and positioning data are set into instances the snapshot creates
 * itself, so it does not keep the caller's objects.
 */
package com.sysazo.components.navi.navigation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.positioning.location.NTPositioningData;
import com.sysazo.components.routesearch.guidance.NTGuidanceRouteMatchResult;
import com.sysazo.components.routesearch.route.NTCarRoadCategory;
import com.sysazo.components.routesearch.route.NTRoutePosition;

public class GuidanceSnapshot {

    @NonNull
    private final NTGeoLocation location = new NTGeoLocation();

    @NonNull
    private final NTPositioningData positioningData = new NTPositioningData();

    /**
     * Sequence number supplied by the creator and returned unchanged by getSequence.
     */
    private final int sequence;

    private String phrase;

    private byte[] payload;

    private boolean active;

    /**
     * Stays NONE when the long constructor receives a null category.
     */
    @NonNull
    private NTCarRoadCategory roadCategory = NTCarRoadCategory.NONE;

    private boolean ignoreRoad;

    /**
     * The short constructor leaves this at ERROR; only the long constructor sets it.
     */
    @NonNull
    private NTGuidanceRouteMatchResult.ONROUTE_STATE onRouteState = NTGuidanceRouteMatchResult.ONROUTE_STATE.ONROUTE_STATUS_ERROR;

    /**
     * Created empty and filled by neither constructor. The getter hands out this same mutable
     * instance.
     */
    @NonNull
    private final NTRoutePosition routePosition = new NTRoutePosition();

    GuidanceSnapshot(@NonNull NTGeoLocation location, int sequence, @NonNull NTPositioningData posData) {
        this.location.set(location);
        this.sequence = sequence;
        this.positioningData.set(posData);
    }

    GuidanceSnapshot(@NonNull NTGeoLocation location,
                     int sequence,
                     @Nullable NTCarRoadCategory roadCategory,
                     boolean ignoreRoad,
                     boolean active,
                     @NonNull NTPositioningData posData,
                     @NonNull NTGuidanceRouteMatchResult.ONROUTE_STATE onRouteState,
                     @Nullable String phrase,
                     @Nullable byte[] payload) {
        // Delegates so that location, sequence and positioning data are stored the same way by
        // both constructors.
        this(location, sequence, posData);
        if (roadCategory != null) {
            this.roadCategory = roadCategory;
        }
        this.ignoreRoad = ignoreRoad;
        this.active = active;
        this.onRouteState = onRouteState;
        this.phrase = phrase;
        this.payload = payload;
    }

    public int getSequence() {
        return sequence;
    }

    @NonNull
    public NTGeoLocation getLocation() {
        return location;
    }

    @NonNull
    public NTPositioningData getPositioningData() {
        return positioningData;
    }

    @NonNull
    public NTCarRoadCategory getRoadCategory() {
        return roadCategory;
    }

    @NonNull
    public NTRoutePosition getRoutePosition() {
        return routePosition;
    }

    @NonNull
    public NTGuidanceRouteMatchResult.ONROUTE_STATE getOnRouteState() {
        return onRouteState;
    }
}
