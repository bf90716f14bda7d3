/*
 * Holds one fixed landing URL per constant, stored by the constructor and returned unchanged by
 * getApealUrl(); nothing is built or encoded here.
 */
package com.sysazo.intent;

/**
 * 誘導先のURL
 */
public enum Appeal {
    REGISTRATION_SUGOTOKU("http://click.dsiads.mopo.jp/?ID=AD_ID_PLACEHOLDER&m=41271&a=198872"),
    REGISTRATION_SMARTPASS("http://smt.vendor.example/drive/drive/top?from=ad_drawer_android"),
    REGISTRATION_APPPASS("http://www.vendor.example/android_drv/storage/smartphone/drive/apppass/lp/AppPass_drive_info_announce.html");

    private final String mBaseUrl;

    private Appeal(String baseUrl) {
        mBaseUrl = baseUrl;
    }

    public String getApealUrl() {
        return mBaseUrl;
    }

}
