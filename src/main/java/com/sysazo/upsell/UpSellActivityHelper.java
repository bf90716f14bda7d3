/*
 * Holds one static hook, prepareUpSell, that takes an IMapActivity and has an empty body.
 */
package com.sysazo.upsell;

import com.sysazo.local.navitimedrive.ui.activity.IMapActivity;

/**
 * アップセルのヘルパークラス.
 */
public class UpSellActivityHelper {

    public static void prepareUpSell(IMapActivity activity) {
    }
}
