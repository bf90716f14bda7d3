/*
 * Maps static support pages to relative paths; getUrl prefixes each one with AppUrls.getSupportUrl
 * by plain concatenation, so the result has a separator only if that base ends with "/".
 */
package com.sysazo.contents.url;

import android.content.Context;

import app.launch.AppUrls;

/**
 *
 * 静的ページ.
 */
public enum DocomoUrl {

    FAQ("cs/faq.html"),
    COMPATIBLE_DEVICE("cs/device.html"),
    PROVIDER_REPRESENTATION("cs/representation.html");


    private final String PATH;

    DocomoUrl(String address) {
        PATH = address;
    }

    public String getUrl(Context context) {
        return AppUrls.getSupportUrl(context) + PATH;
    }
}
