/*
 * Selects which maximum parking price a search filters on, giving daytime or anytime through
 * getParam.
 */
package com.sysazo.contents.url.builder;

public enum SearchParkingMaxPrice {
    /** 日中の最大料金で絞り込み */ DAYTIME("daytime"),
    /** 終日の最大料金で絞り込み */ ANYTIME("anytime"),
    ;

    private final String mParam;

    private SearchParkingMaxPrice(String param) {
        mParam = param;
    }

    public String getParam() {
        return mParam;
    }
}
