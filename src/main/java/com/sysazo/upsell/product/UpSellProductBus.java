/*
 * Up-sell product for SYSAZO_BUS, shown in three placements chosen by BusUpSellType. The type
 * picks the banner text, the medium and campaign of the market referrer, and the label of the
 * analytics event logged after each tap. The image, launch scheme and product are the same for
 * every placement.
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
 * NAVITIMEアップセル商品共通処理Class バスリンク用.
 */
public class UpSellProductBus extends AbstractUpSellProduct {
    /**
     * Medium and campaign used when the referrer switch meets a type with no case of its own.
     */
    private static final String UTM_DEFAULT = "upsell_bus";
    private static final String UTM_MEDIUM_SPOT_DETAIL = "spot_detail";
    private static final String UTM_CAMPAIGN_SPOT_DETAIL = "bus_spot_detail";
    private static final String UTM_MEDIUM_CATEGORY_TOP = "category_top";
    private static final String UTM_CAMPAIGN_CATEGORY_TOP = "bus_category_top";
    private static final String UTM_MEDIUM_HIGHWAY_ROUTE = "highway_route";
    private static final String UTM_CAMPAIGN_HIGHWAY_ROUTE = "bus_highway_route";

    private static final String APP_LAUNCH_SCHEME = "launchnavitimebus://com.sysazo";

    /**
     * Holds only banner resources; referrer values and log labels are mapped by the switches in
     * the outer class.
     */
    public enum BusUpSellType {
        /**
         * SPOT_DETAIL and CATEGORY_TOP show the same image and text, so only their referrer and
         * log label tell them apart.
         */
        SPOT_DETAIL(
                R.drawable.ic_up_sell_bus,
                R.string.upsell_bus_spot_text),
        CATEGORY_TOP(
                R.drawable.ic_up_sell_bus,
                R.string.upsell_bus_spot_text),
        HIGHWAY_ROUTE(
                R.drawable.ic_up_sell_bus,
                R.string.upsell_bus_highway_text);

        final int mImageResId;
        final int mTextResId;

        BusUpSellType(int imageResId, int textResId) {
            mImageResId = imageResId;
            mTextResId = textResId;
        }

        public int getImageResId() {
            return mImageResId;
        }

        public int getTextResId() {
            return mTextResId;
        }
    }

    /**
     * Fixed at construction; getDescription and getImage dereference it, so it must not be null.
     */
    private final BusUpSellType mType;

    public UpSellProductBus(final BusUpSellType type) {
        mType = type;
    }

    @Override
    protected IntentHelper.Referrer getReferrer() {
        String medium;
        String campaign;
        // Example: CATEGORY_TOP yields Referrer(drive_upsell, category_top, bus_category_top). A
        // new constant without a case here would get upsell_bus as both medium and campaign.
        switch (mType) {
            case SPOT_DETAIL:
                medium = UTM_MEDIUM_SPOT_DETAIL;
                campaign = UTM_CAMPAIGN_SPOT_DETAIL;
                break;
            case CATEGORY_TOP:
                medium = UTM_MEDIUM_CATEGORY_TOP;
                campaign = UTM_CAMPAIGN_CATEGORY_TOP;
                break;
            case HIGHWAY_ROUTE:
                medium = UTM_MEDIUM_HIGHWAY_ROUTE;
                campaign = UTM_CAMPAIGN_HIGHWAY_ROUTE;
                break;
            default:
                medium = UTM_DEFAULT;
                campaign = UTM_DEFAULT;
                break;
        }
        return new IntentHelper.Referrer(UTM_SOURCE, medium, campaign);
    }

    @Override
    protected void onDidUpSellAction(final Context context) {
        final String screen;
        // Mirrors the referrer switch, with one fixed screen label per placement.
        switch (mType) {
            case SPOT_DETAIL:
                screen = "\u5730\u70b9\u8a73\u7d30";
                break;
            case CATEGORY_TOP:
                screen = "\u30ab\u30c6\u30b4\u30eaTOP";
                break;
            case HIGHWAY_ROUTE:
                screen = "\u9ad8\u901f\u30eb\u30fc\u30c8";
                break;
            default:
                screen = "";
                break;
        }

        // Category, action and value are constant, so placements are told apart by label alone.
        ActionLogEvent.ActionLogEventBuilder builder =
                new ActionLogEvent.ActionLogEventBuilder("\u30a2\u30c3\u30d7\u30bb\u30eb");
        ActionLogEvent logEvent = builder
                .action("\u30d0\u30b9\u30ea\u30f3\u30af\u30af\u30ea\u30c3\u30af")
                .label(screen)
                .value(0L)
                .build();
        AnalyticsHub.trackEvents(context, logEvent);
    }

    @Override
    protected Uri getAppLaunchUri() {
        // Same scheme for every placement; unlike the transfer product, no path or query is
        // appended.
        return Uri.parse(APP_LAUNCH_SCHEME);
    }

    @Override
    public int getDescription() {
        return mType.getTextResId();
    }

    @Override
    public int getImage() {
        return mType.getImageResId();
    }

    @Override
    protected Product getProduct() {
        // isInstalled looks up this product's id to choose between launching the app and the
        // market intent.
        return Product.SYSAZO_BUS;
    }
}
