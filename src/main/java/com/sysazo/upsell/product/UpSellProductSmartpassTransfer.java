/*
 * Defines a fixed up-sell entry for AbstractUpSellProduct pointing at
 * Product.SYSAZO_TRANSFER_FOR_SMARTPASS. Its overrides return a single-string referrer, the
 * transfer image and timetable text, a launch URI that opens the timetable screen, and an
 * analytics event for each up-sell action.
 */
package com.sysazo.upsell.product;

import android.content.Context;
import android.net.Uri;

import com.sysazo.intent.IntentHelper;
import com.sysazo.intent.Product;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.upsell.AbstractUpSellProduct;

import analytics.AnalyticsHub;

import analytics.event.ActionLogEvent;

public class UpSellProductSmartpassTransfer extends AbstractUpSellProduct {

    private static final String UTM_DEFAULT = "upsell_transfer_smart_pass";
    private static final String APP_LAUNCH_SCHEME = "launchbutransfer://com.sysazo";
    /**
     * This is appended straight after APP_LAUNCH_SCHEME with no separator, so it must keep its
     * leading slash.
     */
    private static final String SCHEME_TYPE = "/function?function=timetableTop";

    @Override
    protected Product getProduct() {
        return Product.SYSAZO_TRANSFER_FOR_SMARTPASS;
    }

    @Override
    protected IntentHelper.Referrer getReferrer() {
        return new IntentHelper.Referrer("drive_upsell", UTM_DEFAULT, UTM_DEFAULT);
    }

    @Override
    public int getImage() {
        return R.drawable.ic_upsell_transfer_smartpass;
    }

    @Override
    public int getDescription() {
        return R.string.upsell_transfer_timetable;
    }

    @Override
    protected Uri getAppLaunchUri() {
        // Parses to host com.sysazo, path /function and query function=timetableTop.
        return Uri.parse(APP_LAUNCH_SCHEME + SCHEME_TYPE);
    }

    @Override
    protected void onDidUpSellAction(Context context) {
        // Logs one event with value 0, using the same category and label as the other spot-detail
        // products and an action text for this product.
        AnalyticsHub.trackEvents(context, new ActionLogEvent.ActionLogEventBuilder(
                "アップセル"
        ).action("乗換クリック(SmartPass)"
        ).label("地点詳細"
        ).value(0L).build());
    }

}
