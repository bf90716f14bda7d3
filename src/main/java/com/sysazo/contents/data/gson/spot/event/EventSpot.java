/*
 * Event spot record with plain package-private fields and getters only, so its values come from
 * field-level population such as reflective deserialization. Any reference field is null when
 * absent. The nested Parking and Charge types group parking and fee data.
 */
package com.sysazo.contents.data.gson.spot.event;

import com.sysazo.contents.data.gson.spot.item.Coordinate;
import com.sysazo.contents.data.gson.spot.item.Image;
import com.sysazo.contents.data.gson.spot.item.Provider;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * イベントスポット
 */
public class EventSpot implements Serializable {

    /**
     * Changing this value makes previously serialized instances fail to deserialize; the nested
     * classes keep their own.
     */
    private static final long serialVersionUID = 1L;

    String code; // スポットコード
    String name; // スポット名称
    String ruby; // スポット名称のふりがな
    String caption; // スポットキャプション
    String phone; // 電話番号
    String fax; // fax番号
    String postalCode; // 郵便番号
    String addressName; // スポット所在地
    String detail; // スポット詳細
    String message; // メッセージ
    String access; // スポット交通案内
    String eventId; // イベントID
    String period; // イベント期間
    String open; // オープン情報
    /**
     * This is the nested EventSpot.Parking (free flag and count), not the item.Parking class with
     * vehicle size limits.
     */
    Parking parking; // 駐車場情報
    Charge charge; // 課金情報
    Coordinate coord; // 座標

    Provider provider; // スポットプロバイダー情報
    /**
     * The getter returns this list reference itself, so callers that modify it change this object.
     */
    ArrayList<Image> images; // スポットイベント画像

    public String getAccess() {
        return access;
    }

    public String getAddressName() {
        return addressName;
    }

    public String getCaption() {
        return caption;
    }

    public Charge getCharge() {
        return charge;
    }

    public String getCode() {
        return code;
    }

    public Coordinate getCoord() {
        return coord;
    }

    public String getDetail() {
        return detail;
    }

    public String getEventId() {
        return eventId;
    }

    public String getFax() {
        return fax;
    }

    public ArrayList<Image> getImages() {
        return images;
    }

    public String getMessage() {
        return message;
    }

    public String getName() {
        return name;
    }

    public String getOpen() {
        return open;
    }

    public Parking getParking() {
        return parking;
    }

    public String getPeriod() {
        return period;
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

    public String getRuby() {
        return ruby;
    }

    /**
     * 駐車場情報
     */
    public static class Parking implements Serializable {

        private static final long serialVersionUID = 1L;
        /**
         * The field name must stay isFree for name-based mapping; its accessor is isFree(), and
         * the value defaults to false when absent.
         */
        boolean isFree; // 駐車情報
        /**
         * The count is held as text, so callers must parse it and handle null or non-numeric
         * values themselves.
         */
        String number; // 駐車場台数

        public String getNumber() {
            return number;
        }

        public boolean isFree() {
            return isFree;
        }

    }

    /**
     * 課金情報
     */
    public static class Charge implements Serializable {

        private static final long serialVersionUID = 1L;
        /**
         * Both fee fields are free text; nothing here parses or validates an amount.
         */
        String main; // 基本料金
        String extra; // 追加料金
        ArrayList<String> card; // 使用可能カード

        public ArrayList<String> getCard() {
            return card;
        }

        public String getExtra() {
            return extra;
        }

        public String getMain() {
            return main;
        }

    }
}
