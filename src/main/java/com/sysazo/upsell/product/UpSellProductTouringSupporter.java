/*
 * Defines the up-sell entry for Product.TOURING_SUPPORTER, driven by a BikeUpSellType that
 * supplies the image, the text and a deep-link path. getReferrer and onDidUpSellAction switch on
 * that type to choose UTM values and the analytics label. actionRouteResultLink is the entry point
 * for the route-result screen. It goes to actionGoMarket when isInstalled is false, calls
 * actionLaunchApp when the route lacks a start or goal, and otherwise builds a deep link carrying
 * the start, goal and via points. It always logs the action afterwards.
 */
package com.sysazo.upsell.product;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.sysazo.contents.data.internal.route.RouteSearchParameter;
import com.sysazo.contents.data.internal.route.point.IRoutePoint;
import com.sysazo.intent.IntentHelper;
import com.sysazo.intent.Product;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.upsell.AbstractUpSellProduct;

import analytics.AnalyticsHub;

import analytics.event.ActionLogEvent;

public class UpSellProductTouringSupporter extends AbstractUpSellProduct {

    /**
     * バイク用アップセルタイプ.
     */
    public enum BikeUpSellType {

        /**
         * The path is appended directly after APP_LAUNCH_SCHEME, so "app" becomes the URI host,
         * followed by path /function and the existing query function=routeresult.
         */
        ROUTE_RESULT_DETAIL(R.drawable.ic_upsell_bike, R.string.upsell_bike_route_result_detail_text, "app/function?function=routeresult"),
        ;

        final int mImageResId;
        final int mTextResId;
        final String mPath;

        BikeUpSellType(@DrawableRes int imageResId, @StringRes int textResId, String path) {
            this.mImageResId = imageResId;
            this.mTextResId = textResId;
            this.mPath = path;
        }

        @DrawableRes
        public int getImageResId() {
            return mImageResId;
        }

        @StringRes
        public int getTextResId() {
            return mTextResId;
        }

        public String getPath() {
            return mPath;
        }
    }

    /**
     * Shared by getAppLaunchUri, which appends "bike", and by the route deep link, which appends
     * the type's path.
     */
    private static final String APP_LAUNCH_SCHEME = "launchnavitimebike://";

    private static final String UTM_DEFAULT = "upsell_bike";
    private static final String UTM_MEDIUM_ROUTE_RESULT_DETAIL = "route_result_detail";
    private static final String UTM_CAMPAIGN_ROUTE_RESULT_DETAIL = "bike_route_result_detail";

    private final BikeUpSellType mType;

    public UpSellProductTouringSupporter(BikeUpSellType type) {
        this.mType = type;
    }

    @Override
    protected Product getProduct() {
        return Product.TOURING_SUPPORTER;
    }

    @Override
    protected IntentHelper.Referrer getReferrer() {
        // The defaults apply only to a constant with no case below; the single constant
        // ROUTE_RESULT_DETAIL overrides both values.
        String utmMedium = UTM_DEFAULT;
        String utmCampaign = UTM_DEFAULT;
        switch (mType) {
            case ROUTE_RESULT_DETAIL:
                utmMedium = UTM_MEDIUM_ROUTE_RESULT_DETAIL;
                utmCampaign = UTM_CAMPAIGN_ROUTE_RESULT_DETAIL;
                break;
        }
        return new IntentHelper.Referrer("drive_upsell", utmMedium, utmCampaign);
    }

    @Override
    public int getImage() {
        return mType.getImageResId();
    }

    @Override
    public int getDescription() {
        return mType.getTextResId();
    }

    @Override
    protected Uri getAppLaunchUri() {
        return Uri.parse(APP_LAUNCH_SCHEME + "bike");
    }

    /**
     * ルート結果詳細からのリンクを実行する
     */
    public void actionRouteResultLink(Context context, RouteSearchParameter parameter) {
        // Not installed means no deep link is attempted at all, and the route parameter is
        // ignored.
        boolean isInstalled = isInstalled(context);
        if (!isInstalled) {
            actionGoMarket(context);
        } else {
            // Without both a start and a goal, no meaningful route link can be built, so it falls
            // back to a plain launch.
            if (parameter == null
                    || parameter.getStartRoutePoint() == null
                    || parameter.getGoalRoutePoint() == null) {
                actionLaunchApp(context);
            } else {
                // buildUpon keeps the existing function=routeresult query, and each
                // appendQueryParameter adds an encoded pair after it.
                final Uri.Builder builder = Uri.parse(APP_LAUNCH_SCHEME + BikeUpSellType.ROUTE_RESULT_DETAIL.getPath()).buildUpon();
                final IRoutePoint startPoint = parameter.getStartRoutePoint();
                // Names are optional and are sent only when non-empty, but latitude and longitude
                // are always sent as String.valueOf of the getter's result.
                if (!TextUtils.isEmpty(startPoint.getName())) {
                    builder.appendQueryParameter("s_name", startPoint.getName());
                }
                builder.appendQueryParameter("s_lat", String.valueOf(startPoint.getLatitude()))
                        .appendQueryParameter("s_lon", String.valueOf(startPoint.getLongitude()));
                final IRoutePoint goalPoint = parameter.getGoalRoutePoint();
                if (!TextUtils.isEmpty(goalPoint.getName())) {
                    builder.appendQueryParameter("g_name", goalPoint.getName());
                }
                builder.appendQueryParameter("g_lat", String.valueOf(goalPoint.getLatitude()))
                        .appendQueryParameter("g_lon", String.valueOf(goalPoint.getLongitude()));
                // Via points are numbered from 1 in list order. For example, two vias add
                // via1_lat, via1_lon, optionally via1_name, and then the same keys for via2.
                if (parameter.getViaRoutePoints() != null && parameter.getViaRoutePoints().size() > 0) {
                    for (int i = 0, size = parameter.getViaRoutePoints().size(); i < size; i++) {
                        final IRoutePoint viaPoint = parameter.getViaRoutePoints().get(i);
                        builder.appendQueryParameter("via" + String.valueOf(i + 1) + "_lat", String.valueOf(viaPoint.getLatitude()));
                        builder.appendQueryParameter("via" + String.valueOf(i + 1) + "_lon", String.valueOf(viaPoint.getLongitude()));
                        if (!TextUtils.isEmpty(viaPoint.getName())) {
                            builder.appendQueryParameter("via" + String.valueOf(i + 1) + "_name", viaPoint.getName());
                        }
                    }
                }
                // ナビアプリフリー利用者フラグ
                builder.appendQueryParameter("isnavifree", "true");
                final Intent intent = new Intent(Intent.ACTION_VIEW, builder.build());
                // Needed so startActivity works when the context is not an Activity, for example
                // an application context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // A null result means no installed activity handles this URI, for example an app
                // version without the route link, so it falls back to a plain launch.
                if (intent.resolveActivity(context.getPackageManager()) != null) {
                    context.startActivity(intent);
                } else {
                    actionLaunchApp(context);
                }
            }
        }
        // Runs after every branch, so a store redirect and a fallback launch are logged just like
        // a successful deep link.
        onDidUpSellAction(context);
    }

    @Override
    protected void onDidUpSellAction(Context context) {
        // With the single constant this is always replaced, so an empty label appears only if a
        // constant without a case is added.
        String labelText = "";
        switch (mType) {
            case ROUTE_RESULT_DETAIL:
                labelText = "ルート結果詳細";
                break;
        }
        AnalyticsHub.trackEvents(context, new ActionLogEvent.ActionLogEventBuilder(
                "アップセル"
        ).action("ツーサポリンククリック"
        ).label(labelText
        ).value(0L).build());
    }
}
