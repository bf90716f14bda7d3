/*
 * Count values for the total navigation link; PARKANDRIDE sends kyoto_par_android through the
 * package-private value field.
 */
package com.sysazo.contents.url.builder;

/**
 * CountParam
 */
public enum SPSiteTotalNaviLinkUrlBuilder$CountParam {
    PARKANDRIDE("kyoto_par_android"), // パークアンドライド
    DEFAULT(""); // それ以外

    final String value;

    private SPSiteTotalNaviLinkUrlBuilder$CountParam(String value) {
        this.value = value;
    }
}
