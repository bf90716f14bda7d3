/*
 * Six dimensions whose INDEX values run from 1 to 6 in declaration order, set once at
 * construction.
 */
package com.sysazo.analytics.google;

/**
 * カスタムディメンション.
 */
public enum CustomDimension {
    INFO(1),
    REGIST_CANCEL(2),
    PAYMENT_TYPE(3),
    HAS_YAHOO_NAVI(4),
    INSTALL_APP_NTJ(5),
    INSTALL_APP_ETC(6);

    public final int INDEX;

    CustomDimension(int index) {
        INDEX = index;
    }
}
