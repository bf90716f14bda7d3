/*
 * Holds route search options as nested objects whose @SerializedName keys shape the JSON that
 * toJson produces with Gson. The only option is a boolean for shared interchanges, reached through
 * the car options.
 */
package com.sysazo.components.routesearch.search;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**
 * 検索オプションの選択項目.
 */
public final class RouteSearchOptions {

    // ルート検索時のオプションパラメータ
    @SerializedName("car")
    private final CarOptions carOptions = new CarOptions();

    /**
     * 共用インターチェンジ設定を取得します.
     *
     * @return 共用インターチェンジ優先設定（true:あり、false:なし）
     */
    public boolean isSharedInterchange() {
        // The nested options objects are final fields created inline, so this chain never meets
        // null in the shown code.
        return carOptions.zenrinOptions.isSharedInterchange();
    }

    /**
     * 共用インターチェンジ設定を設定します.
     *
     * @param isSharedInterchange 共用インターチェンジ優先するかどうか（true:あり、false:なし）
     */
    public void setSharedInterchange(boolean isSharedInterchange) {
        carOptions.zenrinOptions.setSharedInterchange(isSharedInterchange);
    }

    public String toJson() {
        // Creates a new Gson on each call. The boolean is written even when false, since Gson
        // includes primitive fields.
        return new Gson().toJson(this);
    }

    public static final class CarOptions {
        @SerializedName("zenrin")
        private final ZenrinOptions zenrinOptions = new ZenrinOptions();
    }

    public static final class ZenrinOptions {
        @SerializedName("hanyo_koukan_dh")
        private boolean sharedInterchange;

        public boolean isSharedInterchange() {
            return sharedInterchange;
        }

        public void setSharedInterchange(boolean isSharedInterchange) {
            this.sharedInterchange = isSharedInterchange;
        }
    }

}
