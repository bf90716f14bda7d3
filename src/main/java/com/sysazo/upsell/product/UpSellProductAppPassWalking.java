/*
 * Up-sell product for WALKING_FOR_APPPASS with fixed banner text and image. An installed app is
 * opened by the bare alkoo scheme, otherwise the market intent carries a constant referrer. Every
 * actionUpSell call ends by logging one analytics event.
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
 * NAVITIMEアップセル商品共通処理Class AppPass用 toWalking.
 */
public class UpSellProductAppPassWalking extends AbstractUpSellProduct {

    /**
     * Used on its own as the launch URI, with no host, path or query.
     */
    private static final String APP_LAUNCH_SCHEME = "alkoo://";

    @Override
    protected void onDidUpSellAction(Context context) {
        // Shares the category and label strings with the transfer product; only the action string
        // differs.
        ActionLogEvent.ActionLogEventBuilder builder =
                new ActionLogEvent.ActionLogEventBuilder("\u30a2\u30c3\u30d7\u30bb\u30eb");
        ActionLogEvent logEvent = builder
                .action("Walking\u30af\u30ea\u30c3\u30af")
                .label("\u5730\u70b9\u8a73\u7d30")
                .value(0L)
                .build();
        AnalyticsHub.trackEvents(context, logEvent);
    }

    private static final String UTM_DEFAULT = "upsell_walking_app_pass";

    @Override
    protected Uri getAppLaunchUri() {
        return Uri.parse(APP_LAUNCH_SCHEME);
    }

    @Override
    public int getDescription() {
        return R.string.upsell_walking_route;
    }

    @Override
    public int getImage() {
        return R.drawable.ic_upsell_walking;
    }

    @Override
    protected Product getProduct() {
        return Product.WALKING_FOR_APPPASS;
    }

    @Override
    protected IntentHelper.Referrer getReferrer() {
        // Example: source drive_upsell, with medium and campaign both upsell_walking_app_pass.
        return new IntentHelper.Referrer(
                UTM_SOURCE,
                UpSellProductAppPassWalking.UTM_DEFAULT,
                UpSellProductAppPassWalking.UTM_DEFAULT);
    }
}
