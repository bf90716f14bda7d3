/*
 * Each constant holds a store link prefix ending just before the app identifier;
 * Product.getMarketHomeUri appends the identifier to form the full link.
 */
package com.sysazo.intent;

/**
 * マーケットへのリンクの種類
 */
enum Market {
    GOOGLE_PLAY("market://details?id="),
    AU_MARKET("auonemkt://details?id="),
    DOCOMO_MARKET("dcmstore://launch?url=http%3A%2F%2Fapps.dmkt-sp.jp%2FSpApps%2FdetailApp%3Fdcmstore_view%3Dnone%26cId%3D"),
    APP_PASS_MARKET("mma://app?id=");

    private final String mBaseUrl;

    private Market(String baseUrl) {
        mBaseUrl = baseUrl;
    }

    public String getBaseUrl() {
        return mBaseUrl;
    }
}
