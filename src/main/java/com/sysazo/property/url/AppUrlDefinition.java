/*
 * Maps string keys to AppUrlSet instances, one enum constant per key, each set built once when the
 * enum loads; getAppUrlDefinition resolves a key and getAppUrls exposes the set.
 */
package com.sysazo.property.url;

import android.text.TextUtils;

import java.util.ArrayList;

import m8.AnnotationItem;
import m8.AppUrlSet;
import m8.AudriveUrls4;
import m8.GpsLogRecord;
import m8.LocationMarkerChild;
import m8.PinItem;
import m8.StagingUrls;

/**
 * URL定義の一覧.
 *
 */
public enum AppUrlDefinition {
    AU_DRIVE1("audrive1", new AnnotationItem()),
    AU_DRIVE2("audrive2", new PinItem()),
    AU_DRIVE3("audrive3", new GpsLogRecord()),
    AU_DRIVE4("audrive4", new AudriveUrls4()),
    STG("stg", new StagingUrls()),
    PRO("pro", new LocationMarkerChild());

    /** キー */
    private String mKey;
    /** URL一式 */
    private AppUrlSet mAppUrls;

    /**
     * コンストラクタ.
     * @param key キー
     * @param appUrls URL一式
     */
    AppUrlDefinition(final String key, final AppUrlSet appUrls) {
        mKey = key;
        mAppUrls = appUrls;
    }

    /**
     * 指定したキーに対応するURL定義を返す.
     * @param key キー
     * @return キーに対応するURL定義。見つからない場合は本番環境
     */
    public static AppUrlDefinition getAppUrlDefinition(String key) {
        // Compares with mKey, not the constant name, so "STG" or null matches nothing and falls
        // back to PRO.
        for (AppUrlDefinition def : values()) {
            if (TextUtils.equals(def.mKey, key)) {
                return def;
            }
        }
        // AppUrlDefinitionに見つからない場合は本番環境を返す
        return PRO;
    }

    public static ArrayList<String> stringValues() {
        ArrayList<String> ary = new ArrayList<String>();
        for (AppUrlDefinition def : values()) {
            // toString yields constant names, so the list holds "AU_DRIVE1" rather than its key.
            ary.add(def.toString());
        }

        return ary;
    }
    public static AppUrlDefinition getDevelopDefault() {
        return AU_DRIVE2;
    }

    public AppUrlSet getAppUrls() {
        return mAppUrls;
    }

    public String getKey() {
        return mKey;
    }
}
