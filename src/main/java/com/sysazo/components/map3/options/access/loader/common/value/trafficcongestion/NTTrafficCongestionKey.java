/*
 * Identifies one traffic-congestion request by a request date and two on/off flags, with equals
 * and hashCode over all three so it can serve as a lookup key. A null date is replaced at
 * construction by a shared epoch-zero date, so no field is ever null, and getRequestDate maps that
 * date back to null.
 */
package com.sysazo.components.map3.options.access.loader.common.value.trafficcongestion;

import androidx.annotation.Nullable;

import java.util.Date;

/**
 * 渋滞情報のキー.
 */
public class NTTrafficCongestionKey {

    /**
     * Epoch-zero date used in place of a null request date, which lets equals and hashCode run
     * without null checks.
     */
    private static final Date DEFAULT_REQUEST_DATE = new Date(0);

    private Date mRequestDate;

    private Boolean mVicsEnabled;

    private Boolean mProveEnabled;

    /**
     * コンストラクタ.
     *
     * @param requestDate  リクエスト日付. nullの場合はデフォルト日付を利用する.
     * @param vicsEnabled  VICS情報取得するか否か.
     * @param proveEnabled プローブや混雑予測などVICS以外の情報取得するか否か.
     */
    public NTTrafficCongestionKey(Date requestDate, boolean vicsEnabled, boolean proveEnabled) {
        // Because null becomes DEFAULT_REQUEST_DATE, a key built with (null, true, false) equals
        // one built with (new Date(0), true, false).
        mRequestDate = requestDate == null ? DEFAULT_REQUEST_DATE : requestDate;
        mVicsEnabled = vicsEnabled;
        mProveEnabled = proveEnabled;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj instanceof NTTrafficCongestionKey) {
            return equals((NTTrafficCongestionKey) obj);
        }
        return false;
    }

    @Nullable
    public Date getRequestDate() {
        // Any key whose date equals epoch zero reports null here, whether it was built with null
        // or with new Date(0).
        if (mRequestDate.equals(DEFAULT_REQUEST_DATE)) {
            return null;
        }
        return mRequestDate;
    }

    private boolean equals(NTTrafficCongestionKey obj) {
        // The flags are boxed Booleans compared by value, so the date and both flags must all
        // match.
        return mRequestDate.equals(obj.mRequestDate)
                && mVicsEnabled.equals(obj.isVicsEnabled())
                && mProveEnabled.equals(obj.isProveEnabled());
    }

    @Override
    public int hashCode() {
        return mRequestDate.hashCode()
                ^ mVicsEnabled.hashCode()
                ^ mProveEnabled.hashCode();
    }

    /**
     * プローブ/混雑予測の取得するか否か.
     */
    public boolean isProveEnabled() {
        return mProveEnabled;
    }

    /**
     * VICS取得するか否か.
     */
    public boolean isVicsEnabled() {
        return mVicsEnabled;
    }
}
