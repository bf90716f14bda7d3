/*
 * Holds a route spot: an ordered list of NTRouteSpotLocation points plus identifier strings,
 * guidance name and description, address code, a parallel-road option, and voice-guide and
 * rest-spot flags. getSpotLocation treats the first list entry as the spot's position. The copy
 * constructor and set() both run clearAll() and then the setters, and the list setter copies each
 * point, so a copy holds its own point objects. The provider, spot id, node id and spot name
 * setters ignore null and keep the earlier value.
 */
package com.sysazo.components.routesearch.route;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sysazo.components.common.location.NTGeoLocation;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

/**
 * 主要なスポットの情報を表します。
 * <p>補足やスポット名などの情報を表します。
 * <p>{@link NTRouteSpotLocation}のコンテナとして機能します。
 */
public class NTRouteSpot implements Serializable {

    /**
     * 並走設定を表します。
     */
    public enum AlongsideOption {
        /**
         * 設定なし
         */
        NONE(0),
        /**
         * 強い
         */
        STRONG(1),
        /**
         * 弱い
         */
        WEAK(2);
        /**
         * Numeric id returned by getValue and matched by valueOf(int): NONE 0, STRONG 1, WEAK 2.
         */
        private final int mValue;

        AlongsideOption(int value) {
            mValue = value;
        }

        /**
         * 並走設定に対応するIDを取得します。
         *
         * @return ID
         */
        public int getValue() {
            return mValue;
        }

        /**
         * IDと並走設定を対応づけます。
         *
         * @param alongsideOption 並走設定ID
         * @return 並走設定、IDに対応する並走設定が不明な場合null
         */
        @Nullable
        public static AlongsideOption valueOf(int alongsideOption) {
            // Overloads the generated valueOf(String) with an int lookup; an id outside 0 to 2,
            // such as 3 or -1, returns null instead of throwing.
            switch (alongsideOption) {
                case 0:
                    return NONE;
                case 1:
                    return STRONG;
                case 2:
                    return WEAK;
                default:
                    return null;
            }
        }
    }

    private static final String TAG = NTRouteSpot.class.getSimpleName();

    // スポットの座標情報
    private final List<NTRouteSpotLocation> mLocationList = new LinkedList<>();
    // スポット情報の追加情報
    private String mProvID = null;
    private String mSpotID = null;
    private String mNodeID = null;
    private String mSpotName = null;
    private AlongsideOption mAlongsideOption = AlongsideOption.NONE;
    /**
     * Voice guidance starts on, and clearAll sets it back to true.
     */
    private boolean mVoiceGuide = true;

    // 案内用のスポット名/スポット補足情報
    /**
     * 案内用のスポット名
     */
    private String mGuidanceSpotName = null;

    /**
     * 案内用のスポット補足情報
     */
    private String mGuidanceDescription = null;
    private String mAddressCode = null;
    private boolean mIsRestSpot = false;

    /**
     * コンストラクタ
     */
    public NTRouteSpot() {
    }

    /**
     * コンストラクタ
     *
     * @param location 地点座標
     */
    public NTRouteSpot(@Nullable final NTGeoLocation location) {
        // A null location leaves the spot with no points, so getSpotLocation then returns null.
        if (location == null) return;
        mLocationList.add(new NTRouteSpotLocation(location));
    }

    /**
     * コンストラクタ
     *
     * @param location  地点座標情報
     * @param direction 方向角
     */
    public NTRouteSpot(@Nullable final NTGeoLocation location, final int direction) {
        if (location == null) return;
        mLocationList.add(new NTRouteSpotLocation(location, direction));
    }

    /**
     * コンストラクタ
     *
     * @param location 地点座標情報
     */
    public NTRouteSpot(@Nullable final NTRouteSpotLocation location) {
        if (location == null) return;
        // Stores the given object itself, so later changes to it show through this spot; the
        // list-based setLocation copies instead.
        mLocationList.add(location);
    }

    /**
     * コピーコンストラクタ
     *
     * @param other コピー元インスタンス
     */
    public NTRouteSpot(@Nullable final NTRouteSpot other) {
        set(other);
    }

    /**
     * Package-private reset used by set() before copying; it empties the point list and puts each
     * field it assigns back to its initial value.
     */
    void clearAll() {
        clearLocation();
        mProvID = null;
        mSpotID = null;
        mNodeID = null;
        mSpotName = null;
        mAlongsideOption = AlongsideOption.NONE;
        mVoiceGuide = true;
        mGuidanceSpotName = null;
        mAddressCode = null;
    }

    /**
     * 最初の地点情報を取得します。
     *
     * @return 地点情報、登録されていない場合null
     */
    @Nullable
    public NTRouteSpotLocation getSpotLocation() {
        // An empty list, left by a null constructor argument or by clearLocation, gives null here.
        if (mLocationList.isEmpty()) {
            return null;
        }
        return mLocationList.get(0);
    }

    /**
     * 指定したインスタンスの値をコピーします。
     *
     * @param other コピー元インスタンス
     */
    public void set(@Nullable final NTRouteSpot other) {
        // A null source leaves this spot unchanged.
        if (other == null) return;
        // Clearing first matters because the setters that ignore null would otherwise keep this
        // spot's old ids wherever the source's are null; after clearAll those fields already hold
        // null.
        clearAll();
        // Each source point is copied, so the two spots do not share NTRouteSpotLocation objects.
        setLocation(other.mLocationList);
        setProvID(other.mProvID);
        setSpotID(other.mSpotID);
        setNodeID(other.mNodeID);
        setSpotName(other.mSpotName);
        setAlongsideOption(other.mAlongsideOption);
        setVoiceGuide(other.mVoiceGuide);
        setGuidanceSpotName(other.mGuidanceSpotName);
        setGuidanceDescription(other.mGuidanceDescription);
        setAddressCode(other.mAddressCode);
        setRestSpot(other.mIsRestSpot);
    }

    /**
     * 地点情報を追加します。
     *
     * @param spotLocation 地点情報
     */
    public void addLocation(@Nullable final NTRouteSpotLocation spotLocation) {
        // Null is ignored, but the same object can be added more than once, giving duplicate
        // entries.
        if (spotLocation == null) return;
        mLocationList.add(spotLocation);
    }


    /**
     * 登録されている座標情報を削除します。
     */
    public void clearLocation() {
        mLocationList.clear();
    }

    /**
     * Replaces all points with the single given one, stored by reference; null only empties the
     * list.
     */
    public void setLocation(@Nullable final NTRouteSpotLocation location) {
        clearLocation();
        if (location == null) {
            return;
        }
        addLocation(location);
    }


    /**
     * Replaces all points with copies of the given ones, in the same order, and null only empties
     * the list. For a list [A, B], the spot ends with two new points equal in value to A and B.
     */
    public void setLocation(@Nullable List<NTRouteSpotLocation> locationList) {
        clearLocation();
        if (locationList == null) {
            return;
        }
        for (NTRouteSpotLocation spotLocation : locationList) {
            addLocation(new NTRouteSpotLocation(spotLocation));
        }
    }

    /**
     * 住所コードを取得します。
     *
     * @return 住所コード
     */
    @Nullable
    public String getAddressCode() {
        return mAddressCode;
    }

    /**
     * 並走設定を取得します。
     *
     * @return 並走設定
     */
    @NonNull
    public AlongsideOption getAlongsideOption() {
        return mAlongsideOption;
    }

    /**
     * 案内用のスポット補足情報を取得します。
     *
     * @return 案内用のスポット補足情報
     */
    @Nullable
    public String getGuidanceDescription() {
        return mGuidanceDescription;
    }

    /**
     * 案内用のスポット名を取得します。
     *
     * @return 案内用のスポット名
     */
    @Nullable
    public String getGuidanceSpotName() {
        return mGuidanceSpotName;
    }

    /**
     * スポットの地点情報を取得します。
     *
     * @return 地点情報
     */
    public List<NTRouteSpotLocation> getLocationList() {
        // Returns the internal list itself, so callers that add or clear entries change this spot
        // directly.
        return mLocationList;
    }

    /**
     * ノードIDを取得します。
     *
     * @return ノードID
     */
    @Nullable
    public String getNodeID() {
        return mNodeID;
    }

    /**
     * プロバイダを取得します。
     *
     * @return プロバイダ
     */
    @Nullable
    public String getProvID() {
        return mProvID;
    }

    /**
     * スポットIDを取得します。
     *
     * @return スポットID
     */
    @Nullable
    public String getSpotID() {
        return mSpotID;
    }

    /**
     * スポット名を取得します。
     *
     * @return スポット名
     */
    @Nullable
    public String getSpotName() {
        return mSpotName;
    }

    /**
     * 案内音声の指定を取得します。
     *
     * @return 案内音声の指定
     */
    public boolean hasVoiceGuide() {
        return mVoiceGuide;
    }

    /**
     * 休憩施設かどうかのフラグを取得します。
     *
     * @return 休憩施設フラグ
     */
    public boolean isRestSpot() {
        return mIsRestSpot;
    }

    /**
     * 住所コードを設定します。
     *
     * @param addressCode 住所コード
     */
    public void setAddressCode(@Nullable final String addressCode) {
        mAddressCode = addressCode;
    }

    /**
     * 並走設定を設定します。
     *
     * @param alongsideOption 並走設定
     */
    public void setAlongsideOption(@NonNull final AlongsideOption alongsideOption) {
        mAlongsideOption = alongsideOption;
    }

    /**
     * 案内用のスポット補足情報を指定します。
     *
     * @param guidanceDescription 案内用のスポット補足情報
     * @see #setGuidanceSpotName(String)
     */
    public void setGuidanceDescription(@Nullable final String guidanceDescription) {
        mGuidanceDescription = guidanceDescription;
    }

    /**
     * 案内用のスポット名を指定します。
     *
     * @param guidanceSpotName 案内用のスポット名
     * @see #setGuidanceDescription(String)
     */
    public void setGuidanceSpotName(@Nullable final String guidanceSpotName) {
        mGuidanceSpotName = guidanceSpotName;
    }

    /**
     * ノードIDを設定します。
     *
     * @param nodeId ノードID
     */
    public void setNodeID(String nodeId) {
        // Null keeps the current node id rather than clearing it; the provider, spot id and spot
        // name setters follow the same rule.
        if (nodeId != null) {
            mNodeID = nodeId;
        }
    }

    /**
     * プロバイダを設定します。
     *
     * @param provId プロバイダ
     */
    public void setProvID(@Nullable String provId) {
        if (provId != null) {
            mProvID = provId;
        }
    }

    /**
     * 休憩施設かどうかのフラグを設定します。
     *
     * @param isRestSpot 休憩施設かどうか
     */
    public void setRestSpot(boolean isRestSpot) {
        mIsRestSpot = isRestSpot;
    }

    /**
     * スポットIDを設定します。
     *
     * @param spotId スポットID
     */
    public void setSpotID(@Nullable String spotId) {
        if (spotId != null) {
            mSpotID = spotId;
        }
    }

    /**
     * スポット名を設定します。
     *
     * @param spotName スポット名
     */
    public void setSpotName(@Nullable String spotName) {
        if (spotName != null) {
            mSpotName = spotName;
        }
    }

    /**
     * 案内音声の指定を設定します。
     *
     * @param isVoiceGuide 指定された案内音声があるかどうか
     */
    public void setVoiceGuide(boolean isVoiceGuide) {
        mVoiceGuide = isVoiceGuide;
    }
}
