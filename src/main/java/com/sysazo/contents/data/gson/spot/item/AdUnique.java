/*
 * Ad-specific content: a catch copy, text lists, images, information blocks, an optional coupon
 * and a link. Each getter returns the stored reference directly.
 */
package com.sysazo.contents.data.gson.spot.item;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 広告固有
 */
public class AdUnique implements Serializable {

    private static final long serialVersionUID = 1L;
    String catchCopy; // キャッチコピー
    /**
     * texts and copies share the TextItem type and differ only in which input key fills them.
     */
    ArrayList<TextItem> texts; // テキスト
    ArrayList<TextItem> copies; // 文言
    ArrayList<Image> images; // 広告画像
    ArrayList<AdInformation> information; // 広告情報
    /**
     * The coupon reuses AdInformation, so it carries only a caption and a message.
     */
    AdInformation coupon; // クーポン情報
    AdLink link; // リンク情報

    public String getCatchCopy() {
        return catchCopy;
    }

    public ArrayList<TextItem> getCopies() {
        return copies;
    }

    public AdInformation getCoupon() {
        return coupon;
    }

    public ArrayList<Image> getImages() {
        return images;
    }

    public ArrayList<AdInformation> getInformation() {
        return information;
    }

    public AdLink getLink() {
        return link;
    }

    public ArrayList<TextItem> getTexts() {
        return texts;
    }

}
