/*
 * Record of one outbound link: its point list, its final point and its restriction entries, held
 * by reference. One constructor derives all three from a parsed feature, and the other takes them
 * as given.
 */
package com.sysazo.components.map3.render.manager.turnrestriction.data;

import androidx.annotation.NonNull;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.options.access.loader.common.value.turnrestriction.parse.NTTurnRestrictionOutLinkFeature;
import com.sysazo.components.map3.options.access.loader.common.value.turnrestriction.parse.NTTurnRestrictionOutLinkRestriction;

import java.util.ArrayList;
import java.util.List;

/**
 * 右左折禁止の出リンク情報. 線形, その終点, 適用される通行制限.
 */
public class NTTurnRestrictionOutLinkData {
    private final NTGeoLocation mLastLocation;
    private final List<NTGeoLocation> mLocationList;
    private final List<NTTurnRestrictionOutLinkRestrictionData> mRestrictionList;

    /**
     * 車両条件で絞り込まずにフィーチャーの全ての通行制限を持つ.
     */
    public NTTurnRestrictionOutLinkData(@NonNull NTTurnRestrictionOutLinkFeature feature) {
        // A missing geometry or point list becomes an empty list, so on this path mLocationList is
        // never null. mLastLocation is null only when there are no points; for example, three
        // points give the third point as the last location.
        final List<NTGeoLocation> locations = feature.getLineStringGeometry() != null
                ? feature.getLineStringGeometry().getLocationList() : null;
        mLocationList = locations != null ? locations : new ArrayList<NTGeoLocation>();
        mLastLocation = mLocationList.isEmpty() ? null : mLocationList.get(mLocationList.size() - 1);
        mRestrictionList = new ArrayList<>();
        // With no properties the restriction list stays empty. Otherwise each restriction is
        // wrapped in a new data object, in source order.
        if (feature.getProperties() != null) {
            for (NTTurnRestrictionOutLinkRestriction restriction : feature.getProperties().getRestrictions()) {
                mRestrictionList.add(new NTTurnRestrictionOutLinkRestrictionData(restriction));
            }
        }
    }

    /**
     * Stores all three arguments as given, with no check that lastLocation equals the list's final
     * point.
     */
    public NTTurnRestrictionOutLinkData(NTGeoLocation lastLocation, List<NTGeoLocation> locationList,
            List<NTTurnRestrictionOutLinkRestrictionData> restrictionList) {
        mLastLocation = lastLocation;
        mLocationList = locationList;
        mRestrictionList = restrictionList;
    }
}
