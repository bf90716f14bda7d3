/*
 * Up-sell product for SYSAZO_TRANSFER_FOR_APPPASS with fixed banner resources. The launch path
 * opens a deep link into the app's timetable function, and the market path carries a referrer
 * built from constant values. Each actionUpSell call ends by logging an analytics event through
 * AnalyticsHub.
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

/**
 * NAVITIMEアップセル商品共通処理Class AppPass用 toビジネス乗換案内.
 */
public class UpSellProductAppPassTransfer extends AbstractUpSellProduct {

    private static final String APP_LAUNCH_SCHEME = "launcapppasstransfer://com.sysazo";
    private static final String SCHEME_TYPE = "/function?function=timetableTop";

    @Override
    protected void onDidUpSellAction(Context context) {
        // Category, action and label are fixed strings and value is 0, so every tap logs an
        // identical event.
        ActionLogEvent.ActionLogEventBuilder builder =
                new ActionLogEvent.ActionLogEventBuilder("\u30a2\u30c3\u30d7\u30bb\u30eb");
        ActionLogEvent logEvent = builder
                .action("\u4e57\u63db\u30af\u30ea\u30c3\u30af(AppPass)")
                .label("\u5730\u70b9\u8a73\u7d30")
                .value(0L)
                .build();
        AnalyticsHub.trackEvents(context, logEvent);
    }

    private static final String UTM_DEFAULT = "upsell_transfer_app_pass";

    @Override
    protected Uri getAppLaunchUri() {
        // The URI is rebuilt on each call; parsing it does not check that any app handles it, so a
        // missing handler is caught later in actionLaunchApp.
        return Uri.parse(APP_LAUNCH_SCHEME + SCHEME_TYPE);
    }

    @Override
    public int getDescription() {
        return R.string.upsell_transfer_timetable;
    }

    @Override
    public int getImage() {
        return R.drawable.ic_upsell_transfer_apppass;
    }

    @Override
    protected Product getProduct() {
        return Product.SYSAZO_TRANSFER_FOR_APPPASS;
    }

    @Override
    protected IntentHelper.Referrer getReferrer() {
        // Example: source drive_upsell, with medium and campaign both upsell_transfer_app_pass.
        return new IntentHelper.Referrer(
                UTM_SOURCE,
                UpSellProductAppPassTransfer.UTM_DEFAULT,
                UpSellProductAppPassTransfer.UTM_DEFAULT);
    }
}
