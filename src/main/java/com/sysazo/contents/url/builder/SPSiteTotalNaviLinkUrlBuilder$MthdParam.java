/*
 * Method values for the total navigation link, read through value; train and walking is sent as 0.
 */
package com.sysazo.contents.url.builder;

/**
 * MthdParam
 * 公共交通以外についての類は未実装
 */
public enum SPSiteTotalNaviLinkUrlBuilder$MthdParam {
    TRAIN_AND_WALK("0"); // 電車・徒歩

    final String value;

    private SPSiteTotalNaviLinkUrlBuilder$MthdParam(String value) {
        this.value = value;
    }
}
