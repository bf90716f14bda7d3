/*
 * Holds one spot shown as map text, filled through a Builder that writes straight into a single
 * instance. Spots compare equal by mesh name, provider ID and spot ID only, and hashCode uses the
 * same three fields. The gas price, speed camera and police trap getters wrap the stored parsed
 * records in new view objects on every call. The floor getter hands back its parsed record
 * unchanged.
 */
package com.sysazo.components.map3.render.manager.mapspot.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.options.access.loader.common.value.mapspot.parse.NTMapSpotParseAccidentInfo;
import com.sysazo.components.map3.options.access.loader.common.value.mapspot.parse.NTMapSpotParseChargerData;
import com.sysazo.components.map3.options.access.loader.common.value.mapspot.parse.NTMapSpotParseCoordinate;
import com.sysazo.components.map3.options.access.loader.common.value.mapspot.parse.NTMapSpotParseFloor;
import com.sysazo.components.map3.options.access.loader.common.value.mapspot.parse.NTMapSpotParseGasPrice;
import com.sysazo.components.map3.options.access.loader.common.value.mapspot.parse.NTMapSpotParseMileage;
import com.sysazo.components.map3.options.access.loader.common.value.mapspot.parse.NTMapSpotParseParking;
import com.sysazo.components.map3.options.access.loader.common.value.mapspot.parse.NTMapSpotParsePoliceTrap;
import com.sysazo.components.map3.options.access.loader.common.value.mapspot.parse.NTMapSpotParseSiteData;
import com.sysazo.components.map3.options.access.loader.common.value.mapspot.parse.NTMapSpotParseSpeedCamera;

import java.util.List;
import java.util.Map;

/**
 * 地図上に文字表示する地点(スポット)の情報. 取得した地点情報から Builder で生成する.
 * 同じメッシュ・提供元・地点IDを持つものは同じ地点として扱う(equals / hashCode).
 */
public class NTMapSpotData {

    /**
     * One of the three identity fields: equals and hashCode combine it with provider ID and spot
     * ID, so the same spot ID in two different meshes gives two distinct spots.
     */
    private String mMeshName;
    private List<String> mTags;
    private List<String> mRelatedTags;
    private String mProviderId;
    private String mSpotId;
    private String mNodeId;
    private Map<String, String> mDetailKeys;
    private String mName;
    /**
     * Kept in parsed form; getDispCoordinate converts it on every call and yields null when it was
     * never set.
     */
    private NTMapSpotParseCoordinate mDispCoordinate;
    private List<NTMapSpotParseCoordinate> mSearchCoordinate;
    private String mPostalCode;
    private String mAddress;
    private String mPhone;
    private String mCaption;
    private String mContents;
    private String mRealTimeInfo;
    private String mNtjCode;
    /**
     * False unless the builder sets it.
     */
    private boolean mOpen24h;
    private NTMapSpotParseGasPrice mGasPrice;
    private NTMapSpotParseGasPrice mGasMembersPrice;
    private NTMapSpotParseMileage mMileage;
    private NTMapSpotParseSpeedCamera mSpeedCamera;
    private NTMapSpotParsePoliceTrap mPoliceTrap;
    private NTMapSpotParseParking mParking;
    private NTMapSpotParseFloor mFloor;
    private List<NTMapSpotParseSiteData> mSiteData;
    private List<NTMapSpotParseChargerData> mChargerData;
    private NTMapSpotParseAccidentInfo mAccidentInfo;

    /**
     * Private, so instances come only from the Builder; every reference field starts null until a
     * setter fills it.
     */
    private NTMapSpotData() {
    }

    @NonNull
    public static Builder builder() {
        return new Builder();
    }

    public List<String> getTags() {
        return mTags;
    }

    public String getProviderId() {
        return mProviderId;
    }

    public String getSpotId() {
        return mSpotId;
    }

    public Map<String, String> getDetailKeys() {
        return mDetailKeys;
    }

    public String getName() {
        return mName;
    }

    /**
     * 表示座標.
     *
     * @return 表示座標. 座標がない場合は null
     */
    @Nullable
    public NTGeoLocation getDispCoordinate() {
        // Converts on each call; the result is null only when no display coordinate was set.
        return mDispCoordinate == null ? null : mDispCoordinate.toGeoLocation();
    }

    public String getRealTimeInfo() {
        return mRealTimeInfo;
    }

    @Nullable
    public NTMapSpotGasPrice getGasPrice() {
        // Wraps the parsed price in a new view on every call, so two calls give distinct objects.
        return mGasPrice == null ? null : new NTMapSpotGasPrice(mGasPrice);
    }

    @Nullable
    public NTMapSpotSpeedCamera getSpeedCamera() {
        return mSpeedCamera == null ? null : new NTMapSpotSpeedCamera(mSpeedCamera);
    }

    @Nullable
    public NTMapSpotPoliceTrap getPoliceTrap() {
        return mPoliceTrap == null ? null : new NTMapSpotPoliceTrap(mPoliceTrap);
    }

    @Nullable
    public NTMapSpotParseFloor getFloor() {
        // Unlike the gas price, camera and trap getters, this returns the stored parsed object
        // itself rather than a view.
        return mFloor;
    }

    @Override
    public boolean equals(Object o) {
        // After the reference shortcut only the three key fields count, so spots that differ in
        // name, tags or coordinates still compare equal.
        if (this == o) return true;
        // instanceof is false for null, so equals(null) returns false.
        if (!(o instanceof NTMapSpotData)) return false;
        NTMapSpotData other = (NTMapSpotData) o;
        return equalsText(mMeshName, other.mMeshName)
                && equalsText(mProviderId, other.mProviderId)
                && equalsText(mSpotId, other.mSpotId);
    }

    /**
     * Null-safe comparison: two nulls are equal, while a null and a non-null are not.
     */
    private static boolean equalsText(String lhs, String rhs) {
        return lhs == null ? rhs == null : lhs.equals(rhs);
    }

    @Override
    public int hashCode() {
        // Builds the hash in the same field order as equals. Example: mesh "a" (97), provider null
        // (0), spot "b" (98) gives 97, then 31*97+0 = 3007, then 31*3007+98 = 93315.
        int code = mMeshName == null ? 0 : mMeshName.hashCode();
        code = 31 * code + (mProviderId == null ? 0 : mProviderId.hashCode());
        // Must stay in step with equals: a field added to one and not the other would break
        // hash-based sets and maps of spots.
        code = 31 * code + (mSpotId == null ? 0 : mSpotId.hashCode());
        return code;
    }

    /**
     * NTMapSpotData の Builder.
     */
    public static class Builder {

        /**
         * This is the one instance the builder fills. build returns it directly, so setters called
         * after build still change the returned spot, and calling build twice yields the same
         * object.
         */
        private final NTMapSpotData mData = new NTMapSpotData();

        private Builder() {
        }

        /**
         * This sets an identity field. Because the builder writes into the built object, changing
         * it later moves the spot's hash, and a HashSet or HashMap already holding the spot will
         * no longer find it.
         */
        public Builder meshName(String meshName) {
            mData.mMeshName = meshName;
            return this;
        }

        /**
         * The list is assigned, not copied, so later changes the caller makes to it show through
         * getTags.
         */
        public Builder tags(List<String> tags) {
            mData.mTags = tags;
            return this;
        }

        public Builder relatedTags(List<String> relatedTags) {
            mData.mRelatedTags = relatedTags;
            return this;
        }

        public Builder providerId(String providerId) {
            mData.mProviderId = providerId;
            return this;
        }

        public Builder spotId(String spotId) {
            mData.mSpotId = spotId;
            return this;
        }

        public Builder nodeId(String nodeId) {
            mData.mNodeId = nodeId;
            return this;
        }

        /**
         * The map is assigned, not copied, so later changes the caller makes show through
         * getDetailKeys.
         */
        public Builder detailKeys(Map<String, String> detailKeys) {
            mData.mDetailKeys = detailKeys;
            return this;
        }

        public Builder name(String name) {
            mData.mName = name;
            return this;
        }

        public Builder dispCoordinate(NTMapSpotParseCoordinate dispCoordinate) {
            mData.mDispCoordinate = dispCoordinate;
            return this;
        }

        public Builder searchCoordinate(List<NTMapSpotParseCoordinate> searchCoordinate) {
            mData.mSearchCoordinate = searchCoordinate;
            return this;
        }

        public Builder postalCode(String postalCode) {
            mData.mPostalCode = postalCode;
            return this;
        }

        public Builder address(String address) {
            mData.mAddress = address;
            return this;
        }

        public Builder phone(String phone) {
            mData.mPhone = phone;
            return this;
        }

        public Builder caption(String caption) {
            mData.mCaption = caption;
            return this;
        }

        public Builder contents(String contents) {
            mData.mContents = contents;
            return this;
        }

        public Builder realTimeInfo(String realTimeInfo) {
            mData.mRealTimeInfo = realTimeInfo;
            return this;
        }

        public Builder ntjCode(String ntjCode) {
            mData.mNtjCode = ntjCode;
            return this;
        }

        /**
         * If never called, the flag stays false.
         */
        public Builder open24h(boolean open24h) {
            mData.mOpen24h = open24h;
            return this;
        }

        public Builder gasPrice(NTMapSpotParseGasPrice gasPrice) {
            mData.mGasPrice = gasPrice;
            return this;
        }

        public Builder gasMembersPrice(NTMapSpotParseGasPrice gasMembersPrice) {
            mData.mGasMembersPrice = gasMembersPrice;
            return this;
        }

        public Builder mileage(NTMapSpotParseMileage mileage) {
            mData.mMileage = mileage;
            return this;
        }

        public Builder speedCamera(NTMapSpotParseSpeedCamera speedCamera) {
            mData.mSpeedCamera = speedCamera;
            return this;
        }

        public Builder policeTrap(NTMapSpotParsePoliceTrap policeTrap) {
            mData.mPoliceTrap = policeTrap;
            return this;
        }

        public Builder parking(NTMapSpotParseParking parking) {
            mData.mParking = parking;
            return this;
        }

        public Builder floor(NTMapSpotParseFloor floor) {
            mData.mFloor = floor;
            return this;
        }

        public Builder siteData(List<NTMapSpotParseSiteData> siteData) {
            mData.mSiteData = siteData;
            return this;
        }

        public Builder chargerData(List<NTMapSpotParseChargerData> chargerData) {
            mData.mChargerData = chargerData;
            return this;
        }

        public Builder accidentInfo(NTMapSpotParseAccidentInfo accidentInfo) {
            mData.mAccidentInfo = accidentInfo;
            return this;
        }

        @NonNull
        public NTMapSpotData build() {
            // Performs no checks, so any field never set stays null.
            return mData;
        }
    }
}
