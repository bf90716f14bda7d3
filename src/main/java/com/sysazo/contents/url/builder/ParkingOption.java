/*
 * Pairs each parking filter's query value with a string resource for its display label; getText
 * resolves the label with a Context, and fromParam turns a query value back into its constant.
 */
package com.sysazo.contents.url.builder;

import android.content.Context;
import android.text.TextUtils;

import com.sysazo.local.audrive.gl.R;

public enum ParkingOption {
    // 駐車場状況あり
    AVAILABLE_INFO("status_info", R.string.parking_option_available_info),
    // 10台以上
    MORE_THAN_10("ten_more_lots", R.string.parking_option_more_than_10),
    // 24時間営業
    OPEN_24_HOURS("always_open", R.string.parking_option_open_24_hours),
    // レシート発行
    RECEIPT_ISSUE("receipt", R.string.parking_option_receipt_issue),
    // クレジットカード決済
    CREDIT_CARD("credit_card", R.string.parking_option_credit_card),
    // 車高制限なし
    NO_HEIGHT_LIMIT("no_height_limit", R.string.parking_option_no_height_limit),
    // トイレあり
    TOILET("toilet", R.string.parking_option_toilet),
    // 車いす障がい者向けマークあり
    HANDICAPPED_MARK("handicapped_mark", R.string.parking_option_handicapped_mark),

    ;

    /**
     * Value sent in requests, such as ten_more_lots for MORE_THAN_10.
     */
    private final String mParam;
    private final int mText;

    private ParkingOption(String param, int text) {
        mParam = param;
        mText = text;
    }

    public String getParam() {
        return mParam;
    }

    public String getText(Context context) {
        return context.getString(mText);
    }

    /**
     * Checks every constant in declaration order with TextUtils.equals; receipt gives
     * RECEIPT_ISSUE, while null or unmatched input returns null.
     */
    public static ParkingOption fromParam(String param) {
        for (ParkingOption option : ParkingOption.values()) {
            if (TextUtils.equals(option.getParam(), param)) {
                return option;
            }
        }
        return null;
    }
}
