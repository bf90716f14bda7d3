/*
 * Marker for a service or parking area on the chosen route, built as a centered point marker with
 * the generic area icon and no payload. It also holds an id, name, facility codes, distance, time
 * and a type decoded from an integer code. getSapaPointResId gives the icon for the decoded type,
 * while the inherited getResId keeps the generic one.
 */
package com.sysazo.map.helper.type;

import androidx.annotation.DrawableRes;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.config.NTMapDataType;
import com.sysazo.local.audrive.gl.R;

/**
 * 選択ルートSAPA情報のマーカーデータクラス
 */
public class MapSapaPointData extends MapSpotPointData {

    public enum SAPAType {
        UNKNOWN,
        SERVICE,
        PARKING,
    }

    private int mSapaId;
    private String mName;
    /**
     * The array is kept by reference, so later changes by the caller show through getFacilityList.
     */
    private int[] mFacilityList;
    private int mDistance;
    private int mTime;

    private SAPAType mType;

    public MapSapaPointData(NTGeoLocation location, int sapaId, String sapaName, int[] facilityList, int distance, int time, int type) {
        // Delegating through the private constructor fixes the icon, the null data and CENTER
        // gravity before the fields are filled.
        this(location, R.drawable.map_spot_sapa, null, NTMapDataType.NTGravity.CENTER);
        mSapaId = sapaId;
        mName = sapaName;
        mFacilityList = facilityList;
        mDistance = distance;
        mTime = time;
        mType = getSapaType(type);
    }

    private MapSapaPointData(NTGeoLocation location, int resId, Object data, NTMapDataType.NTGravity gravity) {
        super(location, resId, data, gravity);
    }

    private SAPAType getSapaType(int type) {
        // Code 1 maps to SERVICE and 2 to PARKING; any other value, such as 0 or 3, becomes
        // UNKNOWN.
        switch (type) {
            case 1:
                return SAPAType.SERVICE;
            case 2:
                return SAPAType.PARKING;
            default:
                break;
        }
        return SAPAType.UNKNOWN;
    }

    public int getDistance() {
        return mDistance;
    }

    public int[] getFacilityList() {
        return mFacilityList;
    }

    public String getName() {
        return mName;
    }

    public int getSapaId() {
        return mSapaId;
    }

    @DrawableRes
    public int getSapaPointResId() {
        // UNKNOWN falls back to the same generic icon that was given to the base class.
        switch (mType) {
            case SERVICE:
                return R.drawable.map_spot_sa;
            case PARKING:
                return R.drawable.map_spot_pa;
            default:
                break;
        }
        return R.drawable.map_spot_sapa;
    }

    public int getTime() {
        return mTime;
    }

    public SAPAType getType() {
        return mType;
    }
}
