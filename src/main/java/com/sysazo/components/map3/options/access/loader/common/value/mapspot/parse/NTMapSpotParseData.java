/*
 * Gson-mapped single map spot, one entry of the items array. It mixes plain strings such as name,
 * address and phone with nested objects for prices, parking, accidents, speed cameras and
 * coordinates. Gson fills the fields, and the only setter is setCoordUnit, which passes a
 * coordinate unit down to the display coordinate and every search coordinate after parsing. That
 * call must come before any coordinate is converted, because NTMapSpotParseCoordinate reads the
 * unit in toGeoLocation. Any key missing from the JSON leaves its field null, whether or not the
 * getter is marked nullable.
 */
package com.sysazo.components.map3.options.access.loader.common.value.mapspot.parse;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.sysazo.components.map3.config.NTMapDataType;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

@SuppressWarnings({"WeakerAccess", "unused", "RedundantSuppression"})
public class NTMapSpotParseData implements Serializable {

    /** 事故情報. */
    @SerializedName("accident_info")
    private NTMapSpotParseAccidentInfo mAccidentInfo;

    /** 住所[住所/アドレス]. */
    @SerializedName("address")
    private String mAddress;

    /** キャプション[キャプション]. */
    @SerializedName("caption")
    private String mCaption;

    /** 充電スポット情報. */
    @SerializedName("chargers")
    private List<NTMapSpotParseChargerData> mChargers;

    /** 内容[内容]. */
    @SerializedName("contents")
    private String mContents;

    /** 拡張情報. */
    @SerializedName("detail_keys")
    private Map<String, String> mDetailKeys;

    /** 地図上のポイント座標. */
    @SerializedName("disp_coord")
    private NTMapSpotParseCoordinate mDispCoordinate;

    /** フロア情報. */
    @SerializedName("floor")
    private NTMapSpotParseFloor mFloor;

    /** 地図スポットの料金情報. */
    @SerializedName("gas_members_price")
    private NTMapSpotParseGasPrice mGasMembersPrice;

    /** 地図スポットの料金情報. */
    @SerializedName("gas_price")
    private NTMapSpotParseGasPrice mGasPrice;

    /** メッシュ名[メッシュ]. */
    @SerializedName("mesh")
    private String mMeshName;

    /** 電気自動車の燃費情報. */
    @SerializedName("mileage")
    private NTMapSpotParseMileage mMileage;

    /** 名称[名称]. */
    @SerializedName("name")
    private String mName;

    /** ノードID. */
    @SerializedName("node_id")
    private String mNodeId;

    /** ntj コード[ntjcode]. */
    @SerializedName("ntjcode")
    private String mNtjCode;

    /** 24時間営業[24時間営業]（true...24時間営業, false...非24時間営業、フィールドなし...営業時間不明). */
    @SerializedName("open24h")
    private Boolean mOpen24h;

    /** 駐車場情報. */
    @SerializedName("parking")
    private NTMapSpotParseParking mParking;

    /** 電話番号[電話番号]. */
    @SerializedName("phone")
    private String mPhone;

    /** 取締り情報. */
    @SerializedName("police_trap")
    private NTMapSpotParsePoliceTrap mPoliceTrap;

    /** 住所[郵便番号]. */
    @SerializedName("postal_code")
    private String mPostalCode;

    /** プロバイダID. */
    @SerializedName("prov_id")
    private String mProviderId;

    /** 詳細情報. */
    @SerializedName("real_time_info")
    private String mRealTimeInfo;

    /** 関連スポットのタグ. */
    @SerializedName("related_tags")
    private List<String> mRelatedTags;

    /** 検索（ナビ）座標. */
    @SerializedName("search_coord")
    private List<NTMapSpotParseCoordinate> mSearchCoordinate;

    /** サイト情報. */
    @SerializedName("sites")
    private List<NTMapSpotParseSiteData> mSites;

    /** 自動速度違反取り締まり情報. */
    @SerializedName("speed_camera")
    private NTMapSpotParseSpeedCamera mSpeedCamera;

    /** スポットID[スポットID]. */
    @SerializedName("spot_id")
    private String mSpotId;

    /** タグ. */
    @SerializedName("tags")
    private List<String> mTags;

    /**
     * 座標系に応じた単位設定.
     * @param coordUnit 座標系
     */
    void setCoordUnit(NTMapDataType.NTCoordUnit coordUnit) {
        // Both coordinate fields are optional in the JSON, so each is checked for null before the
        // unit is passed on.
        if (mDispCoordinate != null) {
            mDispCoordinate.setCoordUnit(coordUnit);
        }
        if (mSearchCoordinate != null) {
            // Every search coordinate gets the same unit. A null element in the list would throw
            // here.
            for (NTMapSpotParseCoordinate coordinate : mSearchCoordinate) {
                coordinate.setCoordUnit(coordUnit);
            }
        }
    }

    /**
     * 事故情報を取得.
     * @return 事故情報
     */
    @Nullable
    public NTMapSpotParseAccidentInfo getAccidentInfo() {
        return mAccidentInfo;
    }

    /**
     * 住所を取得.
     * @return 住所
     */
    public String getAddress() {
        // Name, address, caption, contents and phone are plain strings from the JSON, and each is
        // null when its key is missing.
        return mAddress;
    }

    /**
     * キャプションを取得[キャプション].
     * @return キャプション
     */
    public String getCaption() {
        return mCaption;
    }

    /**
     * 充電スポット情報を取得.
     * @return 充電スポット情報
     */
    @Nullable
    public List<NTMapSpotParseChargerData> getChargers() {
        // Null when chargers is absent; an empty JSON array gives an empty list.
        return mChargers;
    }

    /**
     * 内容を取得[内容].
     * @return 内容
     */
    public String getContents() {
        return mContents;
    }

    /**
     * 拡張情報.
     * @return 拡張情報
     */
    public Map<String, String> getDetailKeys() {
        // The map holds the string pairs of the detail_keys object as Gson built them, and is null
        // when the key is missing.
        return mDetailKeys;
    }

    /**
     * 地図上のポイント座標を取得.
     * @return 地図上のポイント座標
     */
    public NTMapSpotParseCoordinate getDispCoordinate() {
        // Not marked nullable, but null when disp_coord is absent. Its unit is set only after
        // setCoordUnit has run.
        return mDispCoordinate;
    }

    /**
     * フロア情報を取得.
     * @return フロア情報
     */
    @Nullable
    public NTMapSpotParseFloor getFloor() {
        return mFloor;
    }

    /**
     * 地図スポットの料金情報を取得.
     * @return 地図スポットの料金情報
     */
    @Nullable
    public NTMapSpotParseGasPrice getGasMembersPrice() {
        return mGasMembersPrice;
    }

    /**
     * 地図スポットの料金情報を取得.
     * @return 地図スポットの料金情報
     */
    @Nullable
    public NTMapSpotParseGasPrice getGasPrice() {
        // Reads gas_price, while getGasMembersPrice reads gas_members_price. Both use the
        // NTMapSpotParseGasPrice shape.
        return mGasPrice;
    }

    /**
     * メッシュ名を取得[メッシュ].
     * @return メッシュ名
     */
    public String getMeshName() {
        // NTMapSpotParseGroup.getMapSpotList(String) calls equals on this value for every item, so
        // it must be non-null there.
        return mMeshName;
    }

    /**
     * 電気自動車の燃費情報を取得.
     * @return 電気自動車の燃費情報
     */
    @Nullable
    public NTMapSpotParseMileage getMileage() {
        return mMileage;
    }

    /**
     * 名称を取得[名称].
     * @return 名称
     */
    public String getName() {
        return mName;
    }

    /**
     * ノードIDを取得.
     * @return ノードID
     */
    public String getNodeId() {
        return mNodeId;
    }

    /**
     * NTJコードを取得[NTJコード].
     * @return NTJコード
     */
    public String getNtjCode() {
        return mNtjCode;
    }

    /**
     * 24時間営業を取得[24時間営業]（true...24時間営業, false...非24時間営業、フィールドなし...営業時間不明).
     * @return 24時間営業
     */
    @Nullable
    public Boolean getOpen24h() {
        // Null if "open24h" is absent, which means the hours are unknown.
        return mOpen24h;
    }

    /**
     * 駐車情報を取得.
     * @return 駐車情報
     */
    @Nullable
    public NTMapSpotParseParking getParking() {
        // Unlike the open24h flag, the has_parking value inside the parking object is a primitive,
        // so a missing value reads as false.
        return mParking;
    }

    /**
     * 電話番号を取得[電話番号].
     * @return 電話番号
     */
    public String getPhone() {
        return mPhone;
    }

    /**
     * 取り締まり情報を取得.
     * @return 取り締まり情報
     */
    @Nullable
    public NTMapSpotParsePoliceTrap getPoliceTrap() {
        return mPoliceTrap;
    }

    /**
     * 郵便番号を取得[郵便番号].
     * @return 郵便番号
     */
    public String getPostalCode() {
        return mPostalCode;
    }

    /**
     * プロバイダIDを取得.
     * @return プロバイダID
     */
    public String getProviderId() {
        // Provider ID from prov_id, kept as a string.
        return mProviderId;
    }

    /**
     * 詳細情報を取得.
     * @return 詳細情報
     */
    public String getRealTimeInfo() {
        // Returns the real_time_info string as parsed; nothing is fetched when this is called.
        return mRealTimeInfo;
    }

    /**
     * 関連スポットのタグを取得.
     * @return 関連スポットのタグ
     */
    public List<String> getRelatedTags() {
        return mRelatedTags;
    }

    /**
     * 検索（ナビ）座標を取得.
     * @return 検索（ナビ）座標
     */
    public List<NTMapSpotParseCoordinate> getSearchCoordinate() {
        // Each element carries the unit last given to setCoordUnit. Before that call, none of them
        // has a unit.
        return mSearchCoordinate;
    }

    /**
     * サイト情報を取得.
     * @return サイト情報
     */
    @Nullable
    public List<NTMapSpotParseSiteData> getSites() {
        return mSites;
    }

    /**
     * 自動速度違反取り締まり情報を取得.
     * @return 自動速度違反取り締まり情報
     */
    @Nullable
    public NTMapSpotParseSpeedCamera getSpeedCamera() {
        // speed_camera and police_trap parse into separate objects, and either may be null
        // independently of the other.
        return mSpeedCamera;
    }

    /**
     * スポットIDを取得.
     * @return スポットID
     */
    public String getSpotId() {
        // The spot ID is a raw string with no format check.
        return mSpotId;
    }

    /**
     * タグを取得.
     * @return タグ
     */
    public List<String> getTags() {
        // Spot tags from the tags key, separate from the related_tags list returned by
        // getRelatedTags. Each is null when its key is absent.
        return mTags;
    }
}
