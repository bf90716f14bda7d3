package com.sysazo.contents.url.builder;

public enum GourmetOptions {
    // クーポンあり
    COUPON("coupon"),
    // 個室あり
    PRIVATE_ROOM("private_room"),
    // 禁煙席あり
    NO_SMOKING("no_smoking_area"),
    // 宴会対応
    PARTY("party"),
    // 飲み放題あり
    FREE_DRINK("free_drink"),
    // ビュッフェあり
    BUFFET("buffet"),
    // カラオケあり
    KARAOKE("karaoke"),
    // 駐車場あり
    PARKING("parking"),
    // 座敷あり
    ZASHIKI("zashiki"),
    // ミシュラン掲載店
    MICHELIN("michelin"),
    // 予約可能
    RESERVE("reserve"),
    // 23時以降も営業
    AFTER23("after23"),;

    /**
     * Request value for each option; it is public and final, so it is read directly.
     */
    public final String param;

    private GourmetOptions(String param) {
        this.param = param;
    }
}
