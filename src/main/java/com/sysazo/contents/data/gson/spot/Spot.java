/*
 * Models one facility as Gson reads it from JSON: identity and contact strings, location and
 * distance, opening hours, advertising, provider, road and realtime data, and lists of categories,
 * details, affiliates, types and mileage entries. Most fields only have getters. The two
 * exceptions are a parking expansion flag with its own setter and the mileage list, which a caller
 * can replace after parsing. Because Spot is Serializable, a whole Spot with its nested objects
 * can be passed on as one object.
 */
package com.sysazo.contents.data.gson.spot;

import com.google.gson.annotations.SerializedName;
import com.sysazo.contents.data.gson.spot.item.Ad;
import com.sysazo.contents.data.gson.spot.item.Affiliate;
import com.sysazo.contents.data.gson.spot.item.Coordinate;
import com.sysazo.contents.data.gson.spot.item.Partnerships;
import com.sysazo.contents.data.gson.spot.item.Provider;
import com.sysazo.contents.data.gson.spot.item.RealtimeStatus;
import com.sysazo.contents.data.gson.spot.item.RoadInfo;
import com.sysazo.contents.data.gson.spot.item.SpotDetail;
import com.sysazo.contents.data.gson.spot.item.SpotExtra;
import com.sysazo.contents.data.gson.spot.item.SpotMileage;
import com.sysazo.contents.data.gson.spot.item.SpotOpeningHours;
import com.sysazo.contents.data.gson.spot.item.TicketSalesContents;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Spot implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Gson reads the JSON key named in each annotation. For isFreeNavi and ticketSalesContents
     * that key differs from the field name, so renaming either field leaves parsing unchanged, but
     * editing the annotation string changes which key is read.
     */
    @SerializedName("isHighway")
    boolean isHighway;
    @SerializedName("enable_free_navi")
    boolean isFreeNavi;
    @SerializedName("ticketSales")
    ArrayList<TicketSalesContents> ticketSalesContents;

    String code; // 施設コード
    String name; // 施設名称
    String displayPhone; // 電話番号
    String addressCode; // 住所コード
    String addressName; // 住所名称
    String postalCode; // 郵便番号
    String updatedAt; // データ更新日時
    String ruby; // よみがな
    String phone; // 電話番号
    String open;
    /**
     * An int, so a missing distance is left at 0 and cannot be told apart from a real zero
     * distance.
     */
    int distance; // 基点からの距離
    Coordinate coord; // 座標
    SpotOpeningHours openingHours; // 営業時間
    Ad ad; // 広告
    Provider provider;
    RoadInfo roadInfo;
    /**
     * Plain booleans stay false when their key is missing from the data.
     */
    boolean adIndividualStore;
    RealtimeStatus realtimeStatus;
    Partnerships partnerships;
    SpotExtra extra;

    ArrayList<Category> categories; // カテゴリ
    ArrayList<SpotDetail> details;
    ArrayList<Affiliate> affiliates;
    ArrayList<String> types;
    List<SpotMileage> spotMileage;

    /**
     * Starts false and changes only through setParkingExpand or a matching key in the data; it is
     * kept apart from withParking, which has no setter.
     */
    private boolean mIsParkingExpand = false;
    boolean withParking;

    public Ad getAd() {
        return ad;
    }

    public String getAddressCode() {
        return addressCode;
    }

    public String getAddressName() {
        return addressName;
    }

    public ArrayList<Affiliate> getAffiliates() {
        return affiliates;
    }

    public ArrayList<Category> getCategories() {
        return categories;
    }

    public String getCode() {
        return code;
    }

    public Coordinate getCoord() {
        return coord;
    }

    public ArrayList<SpotDetail> getDetails() {
        return details;
    }

    public String getDisplayPhone() {
        return displayPhone;
    }

    public int getDistance() {
        return distance;
    }

    public SpotExtra getExtra() {
        return extra;
    }

    public String getName() {
        return name;
    }

    public String getOpen() {
        return open;
    }

    public SpotOpeningHours getOpeningHours() {
        return openingHours;
    }

    public Partnerships getPartnerships() {
        return partnerships;
    }

    public String getPhone() {
        return phone;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public Provider getProvider() {
        return provider;
    }

    public RealtimeStatus getRealtimeStatus() {
        return realtimeStatus;
    }

    public RoadInfo getRoadInfo() {
        return roadInfo;
    }

    public String getRuby() {
        return ruby;
    }

    public List<SpotMileage> getSpotMileage() {
        return spotMileage;
    }

    public ArrayList<TicketSalesContents> getTicketSalesContents() {
        return ticketSalesContents;
    }

    public ArrayList<String> getTypes() {
        return types;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public boolean isAdIndividualStore() {
        return adIndividualStore;
    }

    public boolean isFreeNavi() {
        return isFreeNavi;
    }

    public boolean isHighway() {
        return isHighway;
    }

    public boolean isParkingExpand() {
        return mIsParkingExpand;
    }

    public boolean isWithParking() {
        return withParking;
    }

    /**
     * The flag lives in this instance and is not transient, so Java serialization carries it
     * along. A Spot parsed anew from JSON does not pick it up.
     */
    public void setParkingExpand(boolean isExpand) {
        mIsParkingExpand = isExpand;
    }

    /**
     * The only list field with a setter, so mileage can be attached after parsing; getSpotMileage
     * returns whatever list was last stored, which may be null.
     */
    public void setSpotMileage(List<SpotMileage> spotMileage) {
        this.spotMileage = spotMileage;
    }
}
