/*
 * Spot attribute data from the spot detail API: a provider spot id, fuel prices, the provider,
 * typed value lists, and parking info and status.
 */
package com.sysazo.contents.data.gson.spot.item;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * スポット属性情報。
 * スポット詳細APIより取得したスポットの属性情報を保持します。
 */
public class SpotDetail implements Serializable {

    private static final long serialVersionUID = 1L;
    String providerSpotId;

    /**
     * Null for spots the input gives no fuel prices for.
     */
    FuelPrice fuelPrice; // 燃料現在価格
    Provider provider;

    /**
     * copies, dates, urls and texts all use TextItem and are told apart only by which list holds
     * them.
     */
    ArrayList<TextItem> copies; // 文字情報（アドコピー文言など）
    /**
     * NumberItem values are int, so a score list cannot hold fractional values.
     */
    ArrayList<NumberItem> scores; // 数値（整数のみ）
    ArrayList<TextItem> dates; // 日付
    ArrayList<TextItem> urls; // URL
    ArrayList<TextItem> texts; // テキスト
    ArrayList<Image> images; // 画像
    ArrayList<BooleanItem> flags; // フラグ（true or false）
    ArrayList<String> annotations; // アノテーション
    Parking parking;
    ParkingStatus parkingStatus;

    public ArrayList<String> getAnnotations() {
        return annotations;
    }

    public ArrayList<TextItem> getCopies() {
        return copies;
    }

    public ArrayList<TextItem> getDates() {
        return dates;
    }

    public ArrayList<BooleanItem> getFlags() {
        return flags;
    }

    public FuelPrice getFuelPrice() {
        return fuelPrice;
    }

    public ArrayList<Image> getImages() {
        return images;
    }

    public Parking getParking() {
        return parking;
    }

    public ParkingStatus getParkingStatus() {
        return parkingStatus;
    }

    public Provider getProvider() {
        return provider;
    }

    public String getProviderSpotId() {
        return providerSpotId;
    }

    public ArrayList<NumberItem> getScores() {
        return scores;
    }

    public ArrayList<TextItem> getTexts() {
        return texts;
    }

    public ArrayList<TextItem> getUrls() {
        return urls;
    }

}
