/*
 * Adds the domestic palette request's query parameters to a base map URI builder, each under a
 * fixed name. Serial, name and language are added only when non-empty. TextUtils.isEmpty treats
 * null as empty too, so a missing value leaves the parameter out instead of sending an empty one.
 * Density is always added.
 */
package com.sysazo.components.map3.options.access.loader.online.palette.domestic.internal;

import android.text.TextUtils;

import com.sysazo.components.map3.options.access.loader.online.NTMapUriBuilder;

import app.http.QueryProvider;

/**
 * 国内パレットの取得 URL を作る.
 */
public class NTDomesticPaletteUriBuilder extends NTMapUriBuilder {

    private static final String URL_PARAM_SERIAL = "serial";
    private static final String URL_PARAM_NAME = "name";
    private static final String URL_PARAM_DENSITY = "density";
    private static final String URL_PARAM_LANGUAGE = "lang";

    public NTDomesticPaletteUriBuilder(String baseUrl, QueryProvider queryProvider) {
        super(baseUrl, queryProvider);
    }

    /**
     * 空のシリアルは付けない.
     */
    public void appendQuerySerialParam(String serial) {
        if (!TextUtils.isEmpty(serial)) {
            appendQueryParameter(URL_PARAM_SERIAL, serial);
        }
    }

    /**
     * 空の名前(デフォルトパレット)は付けない.
     */
    public void appendQueryNameParam(String name) {
        if (!TextUtils.isEmpty(name)) {
            appendQueryParameter(URL_PARAM_NAME, name);
        }
    }

    public void appendQueryDensityParam(float density) {
        // String.valueOf on a float always has a decimal point: 2.0f gives "2.0" and 1.5f gives
        // "1.5".
        appendQueryParameter(URL_PARAM_DENSITY, String.valueOf(density));
    }

    public void appendQueryLanguageParam(String lang) {
        if (!TextUtils.isEmpty(lang)) {
            appendQueryParameter(URL_PARAM_LANGUAGE, lang);
        }
    }
}
