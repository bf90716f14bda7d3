/*
 * Defines one up-sell entry as a subclass of AbstractUpSellProduct, made only of fixed overrides
 * with no per-instance state. It supplies the target Product constant, a referrer whose medium and
 * campaign are the same string, a drawable and text resource for display, a launch URI made from a
 * bare scheme, and an analytics event for each up-sell action.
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

public class UpSellProductSmartpassTotalNavi extends AbstractUpSellProduct {

    private static final String UTM_DEFAULT = "upsell_total_navi_smart_pass";
    private static final String APP_LAUNCH_SCHEME = "sysazo://";

    @Override
    protected Product getProduct() {
        return Product.SYSAZO_FOR_SMARTPASS;
    }

    @Override
    protected IntentHelper.Referrer getReferrer() {
        // The source is the fixed "drive_upsell", and UTM_DEFAULT fills both the medium and
        // campaign slots.
        return new IntentHelper.Referrer("drive_upsell", UTM_DEFAULT, UTM_DEFAULT);
    }

    @Override
    public int getImage() {
        return R.drawable.ic_upsell_totalnavi_smartpass;
    }

    @Override
    public int getDescription() {
        return R.string.upsell_totalnavi_spot;
    }

    @Override
    protected Uri getAppLaunchUri() {
        // The URI is only the scheme, with no host, path or query.
        return Uri.parse(APP_LAUNCH_SCHEME);
    }

    @Override
    protected void onDidUpSellAction(Context context) {
        // Logs one action-log event with value 0; the category string is shared by every up-sell
        // product here, and the action text marks this product.
        AnalyticsHub.trackEvents(context, new ActionLogEvent.ActionLogEventBuilder(
                "アップセル"
        ).action("トータルナビクリック(SmartPass)"
        ).label("地点詳細"
        ).value(0L).build());
    }

}
