/*
 * Static factory that turns each kind of source (node, address, spot, spot candidate, history
 * entry, my spot, home, location data) into an IAdditionalData. Sources that carry a spot code
 * become AdditionalSpotData, registered spots become AdditionalMySpotData, and event spots become
 * AdditionalExSpotData. The rest become AdditionalPointData, which mostly keep the source object
 * as their original.
 */
package com.sysazo.contents.data.internal.spot.detail;

import android.text.TextUtils;

import com.sysazo.contents.data.gson.spot.Node;
import com.sysazo.contents.data.gson.spot.Spot;
import com.sysazo.contents.data.gson.spot.SpotCandidate;
import com.sysazo.contents.data.gson.spot.address.Address;
import com.sysazo.contents.data.internal.spot.LocationAddressData;
import com.sysazo.contents.data.internal.spot.LocationExSpotData;
import com.sysazo.contents.data.internal.spot.LocationSpotData;
import com.sysazo.contents.data.internal.userdata.MyHome;
import com.sysazo.contents.data.internal.userdata.MySpot;
import com.sysazo.contents.data.internal.userdata.SpotHistory;
import com.sysazo.util.HyphenPairUtil;

import spotdetail.SpotDetailUtils;

/**
 * 附加情報のクリエーター。
 */
public class AdditionalDataCreator {

    /**
     * Nodes supply an address code and name and pass their id as the node id; tel and description
     * stay null.
     */
    public static IAdditionalData build(final Node node) {
        return new AdditionalPointData(
                node.getName(),
                node.getCoord().getLat(), node.getCoord().getLon(),
                node.getAddressCode(), node.getAddressName(),
                null,
                node.getId(),
                null,
                node
        );
    }

    /**
     * The address name serves as both the display name and the address name; tel, node id and
     * description stay null.
     */
    public static IAdditionalData build(final Address address) {
        return new AdditionalPointData(
                address.getName(),
                address.getCoord().getLat(), address.getCoord().getLon(),
                address.getCode(), address.getName(),
                null,
                null,
                null,
                address
        );
    }

    public static IAdditionalData build(final Spot spot) {
        return new AdditionalSpotData(spot);
    }

    /**
     * A candidate brings no full Spot, so the spot holder starts as UNKNOWN and isMapIcon is
     * false.
     */
    public static IAdditionalData build(final SpotCandidate candidate) {
        return new AdditionalSpotData(
                candidate.getCode(),
                candidate.getName(),
                candidate.getCoord().getLat(), candidate.getCoord().getLon(),
                SpotDetailUtils.getCategoryCode(candidate),
                false,
                null
        );
    }

    public static IAdditionalData build(final SpotHistory spot) {
        // When the joined provider and spot id is null or empty, TextUtils.isEmpty fails the check
        // and the entry is built as a point instead of a spot.
        final String spotCode = HyphenPairUtil.joinWithHyphen(spot.provId, spot.spotId);
        if (!TextUtils.isEmpty(spotCode)) {
            // Spot path: the category comes from the stored cateCode, and no Spot object is
            // passed, so the spot holder starts as UNKNOWN.
            return new AdditionalSpotData(
                    spotCode,
                    spot.name,
                    spot.lat, spot.lon,
                    spot.cateCode,
                    false,
                    null
            );
        }
        // Point path keeps the name, coordinates, address, tel and node id, with the history entry
        // as original; the address code stays null.
        return new AdditionalPointData(
                spot.name,
                spot.lat, spot.lon,
                null,
                spot.address,
                spot.tel,
                spot.nodeId,
                null,
                spot
        );
    }

    public static IAdditionalData build(final MySpot spot) {
        return new AdditionalMySpotData(spot);
    }

    /**
     * Home data maps the area name, area coordinates and address name, with the MyHome object kept
     * as original.
     */
    public static IAdditionalData build(final MyHome spot) {
        return new AdditionalPointData(
                spot.areaName,
                spot.areaLat, spot.areaLon,
                null,
                spot.addressName,
                null,
                null,
                null,
                spot
        );
    }

    /**
     * getAddress() is dereferenced, so a LocationAddressData without an address throws
     * NullPointerException. This is the only overload here that passes a description.
     */
    public static IAdditionalData build(final LocationAddressData data) {
        return new AdditionalPointData(
                data.getName(),
                data.getLat(), data.getLon(),
                data.getAddress().getCode(), data.getAddress().getName(),
                null,
                null,
                data.getDescription(),
                data
        );
    }

    /**
     * isMapIcon is true; if getSpot() returns a Spot, the holder starts as SUCCESS, otherwise as
     * UNKNOWN.
     */
    public static IAdditionalData build(final LocationSpotData data) {
        final Spot spot = data.getSpot();
        return new AdditionalSpotData(
                data.getCode(),
                data.getName(), data.getLat(), data.getLon(),
                SpotDetailUtils.getCategoryCode(spot),
                true,
                spot
        );
    }

    public static IAdditionalData build(final LocationExSpotData data) {
        // With an event spot, the result is an AdditionalExSpotData flagged as a map icon. Without
        // one, it is a plain point with only a name and coordinates and no original object.
        if (data.getEventSpot() != null) {
            return new AdditionalExSpotData(
                    data.getLat(), data.getLon(), data.getName(),
                    data.getEventSpot(),
                    true
            );
        }
        return new AdditionalPointData(
                data.getName(),
                data.getLat(), data.getLon(),
                null,
                null,
                null,
                null,
                null,
                null
        );
    }

}
