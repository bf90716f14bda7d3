package com.sysazo.components.map3.render.mapIcon;

import android.os.Parcel;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.render.mapIcon.data.NTCoord;
import com.sysazo.components.map3.render.mapIcon.data.NTGasPrice;
import com.sysazo.components.map3.render.mapIcon.data.NTMileage;
import com.sysazo.components.map3.render.mapIcon.data.NTPoliceTrap;
import com.sysazo.components.map3.render.mapIcon.data.NTSpeedCamera;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * スポットアイコン情報クラス<br>
 * Map から取得する NTMapSpotがカスタムイベント上で利用できる形を保持する.<br>
 *
 */
@Deprecated
public class NTMapSpot extends NTBaseSpot {

    /** スポット メッシュ */
    private String mesh;
    /** スポット タグ */
    private List<String> tags;
    /** スポット プロバイダ ID */
    private String provId;
    /** スポット ID */
    private String spotId;
    /** スポット 種別 */
    private Map<String, String> detailKeys;
    /** スポット名称 */
    private String name;
    /** スポット表示座標 */
    private NTCoord dispCoord;
    /** スポット住所 */
    private String address;
    /** スポット 座標(リスト) */
    private List<NTCoord> searchCoord;
    /** スポット 電話番号 */
    private String phone;
    /** スポット 郵便番号 */
    private String postalCode;
    /** スポット キャプション */
    private String caption;
    /** スポット 文言情報 */
    private String contents;
    /** スポット リアルタイム情報 */
    private String realTimeInfo;
    /** スポット ガソリンスタンド情報 */
    private NTGasPrice gasPrice;
    /** スポット マイル情報情報(スポット) */
    private NTMileage mileage;
    /** 速度取締カメラ情報 */
    public NTSpeedCamera speedCamera;
    /** 取締情報 */
    public NTPoliceTrap policeTrap;
    
    
    /**
     * スポットの住所を取得します.
     * 
     * @return 住所
     */
    public String getAddress() {
        return address;
    }

    /**
     * スポットの付加情報を取得します.
     * 
     * @return 付加情報
     */
    public String getCaption() {
        return caption;
    }
    
    /**
     * スポットの文言情報を取得します.
     * 
     * @return 付加情報
     */
    public String getContents() {
        return contents;
    }
    
    /**
     * スポットの種別情報を取得します.
     * 
     * @return 種別情報
     */
    public Map<String, String> getDetailKeys() {
        return this.detailKeys;
    }
    
    /**
     * ガソリンスタンドの価格情報を取得します.
     * 
     * @return ガソリンスタンドの価格情報
     */
    public NTGasPrice getGasPrice() {
        return gasPrice;
    }
    
    /**
     * 緯度・経度 構造体を取得します.
     * 
     * @return NTGeoLocation
     */
    @Override
    public NTGeoLocation getLocation() {
        // Rebuilt from dispCoord on every call rather than taken from the base field. dispCoord
        // must be set first, by setLocation or the Parcel, or this throws NullPointerException.
        return new NTGeoLocation(this.dispCoord.getLatitude(), this.dispCoord.getLongitude());
    }
    
    /**
     * スポットが所属するメッシュコードを取得します.
     * 
     * @return メッシュコード
     */
    public String getMesh() {
        return mesh;
    }

    /**
     * スポットへの走行距離を取得します.
     * 
     * @return スポットへの走行距離
     */
    public NTMileage getMileage() {
        return mileage;
    }

    /**
     * スポットの名前を取得します.
     * 
     * @return スポットの名前
     */
    public String getName() {
        return name;
    }

    /**
     * スポットの電話番号を取得します.
     * 
     * @return スポットの電話番号
     */
    public String getPhone() {
        return phone;
    }
    
    /**
     * 取締情報を取得します.<br>
     * 0件の場合は null が返却されます.
     * 
     * @return 取締情報
     */
    public NTPoliceTrap getPoliceTrap() {
        return policeTrap;
    }

    /**
     * スポットの郵便番号を取得します.
     * 
     * @return スポットの郵便番号
     */
    public String getPostalCode() {
        return postalCode;
    }
    /**
     * スポットのプロバイダ ID を取得します.
     * 
     * @return スポットのプロバイダ ID
     */
    public String getProvId() {
        return provId;
    }

    /**
     * スポットのリアルタイム情報を取得します.
     * 
     * @return スポットのリアルタイム情報
     */
    public String getRealTimeInfo() {
        return realTimeInfo;
    }

    /**
     * スポットの検索用座標を取得します.
     * 
     * @return スポットの検索用座標
     */
    public List<NTGeoLocation> getSearchCoord() {
        // Returns a fresh list on each call, so changing it does not change the spot. searchCoord
        // must have been set, or the loop throws NullPointerException.
        List<NTGeoLocation> locations = new ArrayList<NTGeoLocation>();
        for (NTCoord coord : searchCoord) {
            NTGeoLocation location = new NTGeoLocation(coord.getLatitude(), coord.getLongitude());
            locations.add(location);
        }
        return locations;
    }
    
    /**
     * 速度取締カメラ情報を取得します.<br>
     * 0件の場合は null が返却されます.
     * 
     * @return 速度取締カメラ情報
     */
    public NTSpeedCamera getSpeedCamera() {
        return speedCamera;
    }

    
    /**
     * スポットの ID を取得します.
     * 
     * @return スポットの ID
     */
    public String getSpotId() {
        return spotId;
    }

    /**
     * スポットのタグを取得します.
     * 
     * @return スポットのタグ
     */
    public List<String> getTags() {
        return tags;
    }
    
    /**
     * スポットの振興コードを取得します.<br>
     * Map から取得したインスタンスのみ取得でき, 独自で結合したインスタンスの場合は null を返却します.
     * 
     * @return スポットの振興コード
     */
    public String getAdvId() {
        // Returns null both when there is no detail map and when the key is absent, and the result
        // cannot tell these two apart.
        if (detailKeys == null) return null;
        return detailKeys.get("adv_id");
    }

    /**
     * スポットのカテゴリー放送IDを取得します.<br>
     * Map から取得したインスタンスのみ取得でき, 独自で結合したインスタンスの場合は null を返却します.
     * 
     * @return スポットのカテゴリー放送ID
     */
    public String getBroadcastId() {
        if (detailKeys == null) return null;
        return detailKeys.get("broadcast_id");
    }

    /**
     * スポットの詳細情報を取得します.
     * 
     * @param key スポットの詳細情報を取得するためのキー
     * @return スポットの詳細情報
     */
    public String getDetailKeysValue(String key) {
        // Same lookup for any key, with the same null for a missing map or a missing key.
        if (detailKeys != null) {
            return detailKeys.get(key);
        }
        return null;
    }

    /**
     * スポットのイベントIDを取得します.<br>
     * Map から取得したインスタンスのみ取得でき, 独自で結合したインスタンスの場合は null を返却します.
     * 
     * @return スポットのイベントID
     */
    public String getEventId() {
        if (detailKeys == null) return null;
        return detailKeys.get("event_id");
    }
    
    /**
     * スポットのライブカメラIDを取得します.<br>
     * Map から取得したインスタンスのみ取得でき, 独自で結合したインスタンスの場合は null を返却します.
     * 
     * @return スポットのライブカメラID
     */
    public String getLiveCameraId() {
        if (detailKeys == null) return null;
        return detailKeys.get("livecamera_id");
    }

    /**
     * スポットのオービスIDを取得します.<br>
     * Map から取得したインスタンスのみ取得でき, 独自で結合したインスタンスの場合は null を返却します.
     * 
     * @return スポットのオービスID
     */
    public String getOrbisId() {
        if (detailKeys == null) return null;
        return detailKeys.get("orbis_id");
    }

    /**
     * スポットのパトカーIDを取得します.<br>
     * Map から取得したインスタンスのみ取得でき, 独自で結合したインスタンスの場合は null を返却します.
     * 
     * @return スポットのパトカーID
     */
    public String getPoliceTrapId() {
        if (detailKeys == null) return null;
        return detailKeys.get("policetrap_id");
    }

    /**
     * スポットの番組IDを取得します.<br>
     * Map から取得したインスタンスのみ取得でき, 独自で結合したインスタンスの場合は null を返却します.
     * 
     * @return スポットの番組ID
     */
    public String getProgramId() {
        if (detailKeys == null) return null;
        return detailKeys.get("program_id");
    }

    /**
     * スポットのテレビ放送日を取得します.<br>
     * Map から取得したインスタンスのみ取得でき, 独自で結合したインスタンスの場合は null を返却します.
     * 
     * @return スポットのテレビ放送日
     */
    public String getTelecastDate() {
        if (detailKeys == null) return null;
        return detailKeys.get("telecast_date");
    }

    /**
     * スポットの振興コードを設定します.
     * 
     * @param adv_id スポットの振興コード
     */
    public void setAdvId(String adv_id) {
        // Only the Parcel constructor ever assigns detailKeys, so a spot made with the no-arg
        // constructor keeps nothing from this or the other detail-key setters.
        if (detailKeys == null) return;
        detailKeys.put("adv_id", adv_id);
    }
    
    /**
     * スポットのカテゴリー放送IDを設定します.<br>
     * 
     * @param broadcastId スポットのカテゴリー放送ID
     */
    public void setBroadcastId(String broadcastId) {
        if (detailKeys == null) return;
        detailKeys.put("broadcast_id", broadcastId);
    }


    /**
     * スポットのイベントIDを設定します.
     * 
     * @param event_id スポットのイベントID
     */
    public void setEventId(String event_id) {
        if (detailKeys == null) return;
        detailKeys.put("event_id", event_id);
    }

    /**
     * スポットのライブカメラIDを設定します.
     * 
     * @param liveCameraId スポットのライブカメラID
     */
    public void setLiveCameraId(String liveCameraId) {
        if (detailKeys == null) return;
        detailKeys.put("livecamera_id", liveCameraId);
    }

    /**
     * スポットのオービスIDを設定します.
     * 
     * @param orbisId スポットのオービスID
     */
    public void setOrbisId(String orbisId) {
        if (detailKeys == null) return;
        detailKeys.put("orbis_id", orbisId);
    }

    /**
     * スポットのパトカーIDを設定します.
     * 
     * @param policeTrapId スポットのパトカーID
     */
    public void setPoliceTrapId(String policeTrapId) {
        if (detailKeys == null) return;
        detailKeys.put("policetrap_id", policeTrapId);
    }

    /**
     * スポットの番組IDを設定します.
     * 
     * @param programId スポットの番組ID
     */
    public void setProgramId(String programId) {
        if (detailKeys == null) return;
        detailKeys.put("program_id", programId);
    }

    /**
     * スポットの住所を設定します.
     * 
     * @param address スポットの住所
     */
    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * スポットのキャプション情報を設定します.
     * 
     * @param caption スポットのキャプション情報
     */
    public void setCaption(String caption) {
        this.caption = caption;
    }
    
    /**
     * スポットの文言情報を設定します.
     * 
     * @param contents スポットの文言情報
     */
    public void setContents(String contents) {
        this.contents = contents;
    }

    /**
     *　位置座標情報を設定します.
     * 
     * @param location 位置座標
     */
    @Override
    public void setLocation(NTGeoLocation location) {
        // Stored in dispCoord as an NTCoord in millisecond units. The base mLocation field is left
        // untouched, and getLocation reads back from dispCoord. location must not be null.
        this.dispCoord= new NTCoord(location.getLatitudeMillSec(), location.getLongitudeMillSec());
    }
    
    /**
     * スポットのメッシュコードを設定します.
     * 
     * @param mesh スポットのメッシュコード
     */
    public void setMesh(String mesh) {
        this.mesh = mesh;
    }

    /**
     * スポットの名前を設定します.
     * 
     * @param name スポットの名前
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * スポットの電話番号を設定します.
     * 
     * @param phone スポットの電話番号
     */
    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * スポットの郵便番号を設定します.
     * 
     * @param postalCode スポットの郵便番号
     */
    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    /**
     * スポットのプロバイダID
     * 
     * @param provId スポットのプロバイダID
     */
    public void setProvId(String provId) {
        this.provId = provId;
    }

    /**
     * スポットのリアルタイム情報を設定します.
     * 
     * @param realTimeInfo スポットのリアルタイム情報
     */
    public void setRealTimeInfo(String realTimeInfo) {
        this.realTimeInfo = realTimeInfo;
    }

    /**
     * スポットの検索用座標を設定します.
     * 
     * @param locations スポットの検索用座標
     */
    public void setSearchCoord(List<NTGeoLocation> locations) {
        List<NTCoord> coordList = new ArrayList<NTCoord>();
        // Converted to NTCoord millisecond values in a new list, so later changes to the caller's
        // list are not seen. A null list throws NullPointerException.
        for (NTGeoLocation location : locations) {
            NTCoord coord = new NTCoord(location.getLatitudeMillSec(), location.getLongitudeMillSec());
            coordList.add(coord);
        }
        this.searchCoord = coordList;
    }

    /**
     * スポットのID を設定します.
     * 
     * @param spotId スポットのID
     */
    public void setSpotId(String spotId) {
        this.spotId = spotId;
    }
    

    /**
     * スポットのタグを設定します.
     * 
     * @param tags スポットのタグ
     */
    public void setTags(List<String> tags) {
        // Kept by reference, so later changes to the caller's list show up in the spot and in what
        // writeToParcel sends.
        this.tags = tags;
    }

    /**
     * スポットのテレビ放送日を設定します.
     * 
     * @param telecastDate スポットのテレビ放送日
     */
    public void setTelecastDate(String telecastDate) {
        if (detailKeys == null) return;
        detailKeys.put("telecast_date", telecastDate);
    }

    
    
    // ---------- Parcelable 関係の実装 ---------- 
    public NTMapSpot() {
    }

    /**
     * Reads must match writeToParcel field for field, since adding, dropping or moving a field on
     * one side shifts every later read. Base zoom range and visibility are not in this Parcel, so
     * they come back as null and true.
     */
    private NTMapSpot(Parcel parcel) {
        mesh = parcel.readString();
        tags = parcel.createStringArrayList();
        provId = parcel.readString();
        spotId = parcel.readString();
        // Unchecked cast; the map comes back as whatever Serializable map type was written.
        detailKeys = (Map<String, String>) parcel.readSerializable();
        name = parcel.readString();
        dispCoord = parcel.readParcelable(NTGeoLocation.class.getClassLoader());
        address = parcel.readString();
        searchCoord = parcel.readArrayList(NTCoord.class.getClassLoader());
        phone = parcel.readString();
        postalCode = parcel.readString();
        caption = parcel.readString();
        contents = parcel.readString();
        realTimeInfo = parcel.readString();
        gasPrice = parcel.readParcelable(NTGasPrice.class.getClassLoader());
        mileage = parcel.readParcelable(NTMileage.class.getClassLoader());
        speedCamera = parcel.readParcelable(NTSpeedCamera.class.getClassLoader());
        policeTrap = parcel.readParcelable(NTPoliceTrap.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(mesh);
        // A null tag list is written as null, and createStringArrayList gives null back.
        parcel.writeStringList(tags);
        parcel.writeString(provId);
        parcel.writeString(spotId);
        // The map must be Serializable, as HashMap is, or this cast throws ClassCastException. A
        // null map is written as null and read back as null.
        parcel.writeSerializable((Serializable) detailKeys);
        parcel.writeString(name);
        parcel.writeParcelable(dispCoord, flags);
        parcel.writeString(address);
        parcel.writeList(searchCoord);
        parcel.writeString(phone);
        parcel.writeString(postalCode);
        parcel.writeString(caption);
        parcel.writeString(contents);
        parcel.writeString(realTimeInfo);
        parcel.writeParcelable(gasPrice, flags);
        parcel.writeParcelable(mileage, flags);
        parcel.writeParcelable(speedCamera, flags);
        parcel.writeParcelable(policeTrap, flags);
    }

    /**
     * Its own CREATOR, so unparceling yields an NTMapSpot rather than the base type.
     */
    public static final Creator<NTMapSpot> CREATOR = new Creator<NTMapSpot>() {
        
        @Override
        public NTMapSpot createFromParcel(Parcel parcel) {
            return new NTMapSpot(parcel);
        }
        
        @Override
        public NTMapSpot[] newArray(int length) {
            return new NTMapSpot[length];
        }
    };
}
