/*
 * Identifies a traffic-regulation request by its date alone, with equals and hashCode over that
 * date. A null date is replaced by an epoch-zero date so comparisons never meet null, and
 * getRequestDate maps that date back to null.
 */
package com.sysazo.components.map3.options.access.loader.common.value.trafficregulation;

import androidx.annotation.Nullable;

import java.util.Date;

/**
 * 規制情報のキー.
 */
public class NTTrafficRegulationKey {

    private static final Date DEFAULT_REQUEST_DATE = new Date(0);

    private Date mRequestDate;

    /**
     * コンストラクタ.
     *
     * @param requestDate リクエスト日付. nullの場合はデフォルト日付を利用する.
     */
    public NTTrafficRegulationKey(Date requestDate) {
        // Because null becomes DEFAULT_REQUEST_DATE, new NTTrafficRegulationKey(null) equals
        // createDefaultKey().
        mRequestDate = requestDate == null ? DEFAULT_REQUEST_DATE : requestDate;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj instanceof NTTrafficRegulationKey) {
            return equals((NTTrafficRegulationKey) obj);
        }
        return false;
    }

    @Nullable
    public Date getRequestDate() {
        // Returns null for any key whose date equals epoch zero, however it was built.
        if (mRequestDate.equals(DEFAULT_REQUEST_DATE)) {
            return null;
        }
        return mRequestDate;
    }

    private boolean equals(NTTrafficRegulationKey obj) {
        return mRequestDate.equals(obj.mRequestDate);
    }

    public static NTTrafficRegulationKey createDefaultKey() {
        // The default key holds epoch zero, so its getRequestDate returns null.
        return new NTTrafficRegulationKey(DEFAULT_REQUEST_DATE);
    }

    @Override
    public int hashCode() {
        return mRequestDate.hashCode();
    }
}
