/*
 * Key for road-regulation data, built from a vehicle parameter and a request date. A null date is
 * stored as the Date(0) sentinel, so the date field is never null and equals and hashCode can
 * dereference it directly. getRequestDate turns the sentinel back into null.
 */
package com.sysazo.components.map3.options.access.loader.common.value.roadregulation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sysazo.components.map3.render.manager.roadregulation.NTRoadRegulationVehicleParam;

import java.util.Date;

public class NTRoadRegulationKey {

    /**
     * Shared sentinel that stands for "no date" in both the constructor and getRequestDate.
     */
    private static final Date DEFAULT_DATE = new Date(0);

    private final NTRoadRegulationVehicleParam mVehicleParam;
    private final Date mRequestDate;

    public NTRoadRegulationKey(NTRoadRegulationVehicleParam param, Date requestDate) {
        mVehicleParam = param;
        if (requestDate == null) {
            mRequestDate = DEFAULT_DATE;
        } else {
            mRequestDate = requestDate;
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj instanceof NTRoadRegulationKey) {
            return this.equals((NTRoadRegulationKey) obj);
        }
        return false;
    }

    @Nullable
    public Date getRequestDate() {
        // The sentinel is compared by value, so a key built with new Date(0) also returns null
        // here. Such a key also equals a key that was built with a null date.
        if (mRequestDate.equals(DEFAULT_DATE)) {
            return null;
        } else {
            return mRequestDate;
        }
    }

    private boolean equals(@NonNull NTRoadRegulationKey other) {
        return mVehicleParam.equals(other.mVehicleParam)
                && mRequestDate.equals(other.mRequestDate);
    }

    public NTRoadRegulationVehicleParam getVehicleParam() {
        return mVehicleParam;
    }

    @Override
    public int hashCode() {
        return mVehicleParam.hashCode() ^ mRequestDate.hashCode();
    }
}
