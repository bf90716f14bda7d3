/*
 * Converts a positioning2 result, plus an optional route-match result, into the positioning
 * package's NTPositioningData. toPositioningData first fills position and movement. It then takes
 * link attributes from the map-match result or, failing that, from the route-match road link data.
 * Next come GPS source data, version, velocity, other fields and route-match fields. Last, it
 * overwrites position and direction for simulated input. Private helpers translate link state,
 * on-route state codes, GPS data and MFormat version between the two packages. The class holds no
 * state and every method is static.
 */
package com.sysazo.components.positioning2.location;

import android.location.Location;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.positioning.location.NTPositioningData;
import com.sysazo.components.positioning2.mformat.NTMFormatVersion;
import com.sysazo.components.sensor.gps.NTGPSData;

import app.mformat.MFormatVersion;

public final class PositioningDataConverter {

    /**
     * Only ON_LINK maps to the confident code. Every other state, whatever it is, collapses to the
     * nothing code.
     */
    private static int mapOnLinkState(NTMapMatchResult.ONLINK_STATE onLinkState) {
        switch (onLinkState) {
            case ON_LINK:
                return NTPositioningData.ONLINK_STATE.ONLINK_STATE_MAPMATCH_CONFIDENT.getValue();
            default:
                return NTPositioningData.ONLINK_STATE.ONLINK_STATE_MAPMATCH_NOTHING.getValue();
        }
    }

    @NonNull
    public static NTPositioningData toPositioningData(@NonNull NTPositioningResult result, @Nullable NTRouteMatchResult mfResult) {
        NTPositioningData positioningData = new NTPositioningData();
        //Position
        positioningData.setMapMatchEnabled(result.hasMapMatchResult());
        // Reliability, direction mode and direction accuracy are set to fixed values here rather
        // than taken from the result. Condition is likewise fixed further down.
        positioningData.setReliable(true);
        positioningData.setLatitude(result.getLatitude());
        positioningData.setLongitude(result.getLongitude());

        //Move State
        positioningData.setDirection((int) result.getDirection());
        positioningData.setDirectionMode(NTPositioningData.DIRECTION_MODE.GPS);
        positioningData.setDirectionAccuracy(2);
        // -1 is kept as a no-altitude marker. Any other value is divided by 100, for example 12000
        // becomes 120.
        positioningData.setAltitude(result.getAltitude() != -1 ? result.getAltitude() / 100 : -1);
        positioningData.setStopFlg(result.getMovingState() == NTPositioningResult.MovingState.STOP);

        //MapMatch Result
        NTMapMatchResult mapMatchResult = result.getMapMatchResult();
        // Map-match data has priority. The route-match road link data is used only when no
        // map-match result exists. When both are absent, the link fields keep NTPositioningData's
        // defaults. The fallback branch never sets on-link state or change-road result.
        if (mapMatchResult != null) {
            positioningData.setOnLinkState(mapOnLinkState(mapMatchResult.getOnLinkState()));
            positioningData.setMatchingMesh(mapMatchResult.getMeshId());
            positioningData.setMatchingLink(mapMatchResult.getLinkId());
            positioningData.setPairLinkId(mapMatchResult.getPairLinkId());
            positioningData.setRoadAttribute(mapMatchResult.getRoadType().VALUE);
            positioningData.setLinkType(mapMatchResult.getLinkType().VALUE);
            positioningData.setLinkType2(mapMatchResult.getLinkType2().VALUE);
            positioningData.setLinkTollType(mapMatchResult.getLinkTollType().VALUE);
            positioningData.setIsLinkCarOnly(mapMatchResult.isLinkCarOnly());
            // FAILURE は 5 として渡す
            positioningData.setChangeRoadResult(mapMatchResult.getChangeRoadResult() == NTMapMatchResult.CHANGE_ROAD_RESULT.FAILURE ? 5 : mapMatchResult.getChangeRoadResult().VALUE);
            positioningData.setRawRoadAttribute(mapMatchResult.getRawRoadType().VALUE);
        } else if (mfResult != null && mfResult.getRoadLinkPositionData() != null) {
            // Same link fields as the map-match branch, read from the route-match result's road
            // link position data.
            NTRoadLinkPositionData roadLinkPositionData = mfResult.getRoadLinkPositionData();
            positioningData.setMatchingMesh(roadLinkPositionData.getMeshId());
            positioningData.setMatchingLink(roadLinkPositionData.getLinkId());
            positioningData.setPairLinkId(roadLinkPositionData.getPairLinkId());
            positioningData.setRoadAttribute(roadLinkPositionData.getRoadType().VALUE);
            positioningData.setLinkType(roadLinkPositionData.getLinkType().VALUE);
            positioningData.setLinkType2(roadLinkPositionData.getLinkType2().VALUE);
            positioningData.setLinkTollType(roadLinkPositionData.getLinkTollType().VALUE);
            positioningData.setIsLinkCarOnly(roadLinkPositionData.isLinkCarOnly());
            positioningData.setRawRoadAttribute(roadLinkPositionData.getRawRoadType().VALUE);
        }

        //NTPositioning
        positioningData.setOrgGpsData(toGpsData(result.getOrgGpsData()));
        // A null version passes through as null rather than as an empty MFormatVersion.
        positioningData.setMFVersion(toMFormatVersionInfo(result.getMFVersion()));
        // Positive velocities are multiplied by 10 before the cast to long. Zero and negatives
        // pass unchanged, so 3 becomes 30 while -1 stays -1.
        positioningData.setVelocity((long) ((result.getVelocity() > 0) ? (result.getVelocity() * 10) : result.getVelocity()));
        positioningData.setCondition(NTPositioningData.CONDITION.GPS_HEALTH_GOOD);
        positioningData.setFloorCoord(2.1474836E09F);

        //Other Main Info
        positioningData.setIsUseCradle(result.isUseCradle());
        positioningData.setAccelerationFront(result.getForwardAcceleration());
        positioningData.setErrorCode(result.getErrorCode());

        //Route Match
        com.sysazo.components.positioning.location.NTRouteMatchResult positioningRouteMatchResult = new com.sysazo.components.positioning.location.NTRouteMatchResult();
        // Without a route-match result, the default-constructed object is still attached, so the
        // data always receives a route-match object.
        if (mfResult != null) {
            positioningRouteMatchResult.setIsValidRouteMatchResult(mfResult.isValidRouteMatchResult());
            positioningRouteMatchResult.setRouteId(mfResult.getRouteId());
            // Combines the on-route state with the map-match validity flag into a single code, via
            // toOnRouteStateCode.
            positioningRouteMatchResult.setOnRouteState(toOnRouteStateCode(mfResult.isMMValid(), mfResult.getOnRouteState()));
            positioningRouteMatchResult.setRoutePosition(mfResult.getSubRouteIndex(), mfResult.getLinkArrayIndex(), mfResult.getCoordBIndex());
            positioningRouteMatchResult.setLink(mfResult.getMeshId(), mfResult.getLinkId());
            // getLocation builds an NTGeoLocation from the stored integer latitude and longitude.
            // Before matching, both hold INVAlID_DATA.
            positioningRouteMatchResult.setLocation(mfResult.getLocation().getLatitudeMillSec(), mfResult.getLocation().getLongitudeMillSec());
            positioningRouteMatchResult.setDirection(mfResult.getDirection());
            positioningRouteMatchResult.setIsIndoor(mfResult.isIndoor());
            positioningRouteMatchResult.setRemainDistance(mfResult.getRemainDistance(), mfResult.getRemainDistanceToCoordB());
            positioningRouteMatchResult.setDiffDistance(mfResult.getDiffDistance());
            positioningRouteMatchResult.setFlags(mfResult.isHighway(), mfResult.isSaPa());
            positioningRouteMatchResult.setRoadCategory(mfResult.getRoadCategory());
            positioningRouteMatchResult.setSystemTime(mfResult.getSystemTime());
            positioningRouteMatchResult.setIsPassedNearbyViaSpot(mfResult.isPassedNearbyViaSpot());
        }
        positioningData.setRouteMatchResult(positioningRouteMatchResult);

        // シミュレーション時は元データの位置と方向を使う
        NTLocationData ntLocationData = result.getOrgGpsData();
        // This override must stay after everything else, because it replaces the latitude,
        // longitude and direction set at the top.
        if (ntLocationData != null) {
            final String provider = ntLocationData.getProvider();
            // TextUtils.equals tolerates a null provider and just returns false.
            if (TextUtils.equals(provider, "simulation")) {
                final NTGeoLocation location = ntLocationData.getLocation();
                if (location != null) {
                    positioningData.setLatitude(location.getLatitudeMillSec());
                    positioningData.setLongitude(location.getLongitudeMillSec());
                }
                // Direction is replaced even when the simulated location is null and the position
                // was left alone.
                positioningData.setDirection((int) result.getOrgGpsData().getDirection());
            }
        }

        return positioningData;
    }

    @NonNull
    private static NTGPSData toGpsData(@Nullable NTLocationData ntLocationData) {
        // Three cases: no source data gives a default NTGPSData, a source with a location goes
        // through an android Location, and a source without a location copies fields one by one.
        NTGPSData curGpsData = null;
        if (ntLocationData == null) {
            curGpsData = new NTGPSData();
        } else if (ntLocationData.getLocation() != null) {
            // Latitude and longitude come from NTGeoLocation's getLatitude and getLongitude here,
            // not the MillSec forms used elsewhere in this class.
            Location testLocation = new Location(ntLocationData.getProvider());
            testLocation.setTime(ntLocationData.getTimeStamp());
            testLocation.setLatitude(ntLocationData.getLocation().getLatitude());
            testLocation.setLongitude(ntLocationData.getLocation().getLongitude());
            testLocation.setAltitude(ntLocationData.getAltitude());
            testLocation.setAccuracy(ntLocationData.getAccuracy());
            testLocation.setBearing(ntLocationData.getDirection());
            testLocation.setSpeed(ntLocationData.getVelocity());
            curGpsData = new NTGPSData(testLocation);
        } else {
            // Reached only when the source location is null. Time, provider, altitude, accuracy,
            // bearing and velocity are then set directly on the NTGPSData.
            curGpsData = new NTGPSData(ntLocationData.getLocation());
            curGpsData.setTime(ntLocationData.getTimeStamp());
            curGpsData.setProvider(ntLocationData.getProvider());
            curGpsData.setAltitude(ntLocationData.getAltitude());
            curGpsData.setAccuracy(ntLocationData.getAccuracy());
            curGpsData.setBearing(ntLocationData.getDirection());
            curGpsData.setVelocity(ntLocationData.getVelocity());
        }
        return curGpsData;
    }

    /**
     * Valid map-match yields 0 to 3 in state order. An invalid one adds 4, so NEARROUTE with
     * isMMValid false gives 6. ERROR and NONE both give 99, whatever the flag.
     */
    private static int toOnRouteStateCode(boolean isMMValid, NTRouteMatchResult.ONROUTE_STATE onRouteState) {
        switch (onRouteState) {
            case ONROUTE:
                return isMMValid ? 0 : 4;
            case TEMPONROUTE:
                return isMMValid ? 1 : 5;
            case NEARROUTE:
                return isMMValid ? 2 : 6;
            case OFFROUTE:
                return isMMValid ? 3 : 7;
            default:
                return 99;
        }
    }

    @Nullable
    private static MFormatVersion toMFormatVersionInfo(@Nullable NTMFormatVersion mFormatVersion) {
        // Rebuilds the version from its string form. A null input yields null.
        return mFormatVersion != null ? new MFormatVersion(mFormatVersion.getVersionStr()) : null;
    }
}
