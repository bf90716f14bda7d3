/*
 * Advertisement record that groups identity, delivery period, provider, landing URL, and nested
 * banner, unique-content and image data, all read through getters.
 */
package com.sysazo.contents.data.gson.spot.item;

import java.io.Serializable;

/**
 * 広告
 */
public class Ad implements Serializable {

    private static final long serialVersionUID = 1L;
    String id; // 広告ID
    String packType; // 広告パック種別
    /**
     * All three dates are raw strings; any parsing or comparison of the delivery window happens
     * outside this class.
     */
    String offerDate; // 配信日付
    String startDate; // 配信開始日付
    String endDate; // 配信終了日付
    String name; // 広告名称
    String catchCopy; // キャッチコピー
    String providerId; // 広告提供元ID
    String providerName; // 広告提供元名称
    String url; // 広告ランディング
    String comment; // コメント

    /**
     * The banner holds its own normal, detail and special images, separate from icon and image
     * below.
     */
    AdBanner banner; // バナー
    AdUnique unique; // 内容
    Image icon; // アイコン画像
    Image image; // 画像

    public AdBanner getBanner() {
        return banner;
    }

    public String getCatchCopy() {
        return catchCopy;
    }

    public String getComment() {
        return comment;
    }

    public String getEndDate() {
        return endDate;
    }

    public Image getIcon() {
        return icon;
    }

    public String getId() {
        return id;
    }

    public Image getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public String getOfferDate() {
        return offerDate;
    }

    public String getPackType() {
        return packType;
    }

    public String getProviderId() {
        return providerId;
    }

    public String getProviderName() {
        return providerName;
    }

    public String getStartDate() {
        return startDate;
    }

    public AdUnique getUnique() {
        return unique;
    }

    public String getUrl() {
        return url;
    }
}
