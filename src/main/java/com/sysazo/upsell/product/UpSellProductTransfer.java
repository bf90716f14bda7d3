/*
 * Defines a fixed up-sell entry for Product.SYSAZO_TRANSFER. It overrides the referrer, image,
 * timetable text, a deep-link launch URI and the analytics event, and it mirrors
 * UpSellProductSmartpassTransfer except for the product, the UTM string, the image, the scheme and
 * the action text.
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

public class UpSellProductTransfer extends AbstractUpSellProduct {

    private static final String UTM_DEFAULT = "upsell_transfer";
    /**
     * Combined with SCHEME_TYPE in getAppLaunchUri, this gives host com.sysazo, path /function and
     * query function=timetableTop.
     */
    private static final String APP_LAUNCH_SCHEME = "launchnavitimetransfer://com.sysazo";
    private static final String SCHEME_TYPE = "/function?function=timetableTop";

    @Override
    protected Product getProduct() {
        return Product.SYSAZO_TRANSFER;
    }

    @Override
    protected IntentHelper.Referrer getReferrer() {
        // UTM_DEFAULT fills both the medium and the campaign.
        return new IntentHelper.Referrer("drive_upsell", UTM_DEFAULT, UTM_DEFAULT);
    }

    @Override
    public int getImage() {
        return R.drawable.ic_upsell_transfer;
    }

    @Override
    public int getDescription() {
        return R.string.upsell_transfer_timetable;
    }

    @Override
    protected Uri getAppLaunchUri() {
        return Uri.parse(APP_LAUNCH_SCHEME + SCHEME_TYPE);
    }

    @Override
    protected void onDidUpSellAction(Context context) {
        // Logs one event with value 0 under the shared category, with label "地点詳細" and this
        // product's action text.
        AnalyticsHub.trackEvents(context, new ActionLogEvent.ActionLogEventBuilder(
                "アップセル"
        ).action("乗換クリック"
        ).label("地点詳細"
        ).value(0L).build());
    }

}
