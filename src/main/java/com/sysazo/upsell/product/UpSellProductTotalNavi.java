/*
 * Defines the up-sell entry for Product.SYSAZO, where one constructor argument picks which up-sell
 * point is shown. The TotalUpSellType enum carries only the description text resource, so
 * getDescription changes with the type. Every other override is fixed: one referrer string, one
 * image, a bare-scheme launch URI and one analytics event.
 */
package com.sysazo.upsell.product;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.StringRes;

import com.sysazo.intent.IntentHelper;
import com.sysazo.intent.Product;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.upsell.AbstractUpSellProduct;

import analytics.AnalyticsHub;

import analytics.event.ActionLogEvent;

public class UpSellProductTotalNavi extends AbstractUpSellProduct {

    /**
     * トータルのアップセルポイント
     */
    public enum TotalUpSellType {

        /**
         * Both constants share the same image and referrer and differ only in their text.
         */
        SPOT_DETAIL(R.string.upsell_totalnavi_spot),
        ROUTE_SEARCH_RESULT(R.string.upsell_totalnavi_route);

        final int mTextResId;

        TotalUpSellType(int textResId) {
            this.mTextResId = textResId;
        }

        @StringRes
        public int getTextResId() {
            return mTextResId;
        }
    }

    /**
     * Final and set once in the constructor; a null type makes getDescription throw a
     * NullPointerException.
     */
    private final TotalUpSellType mType;

    private static final String UTM_DEFAULT = "upsell_totalnavi";

    private static final String APP_LAUNCH_SCHEME = "sysazo://";

    public UpSellProductTotalNavi(TotalUpSellType type) {
        this.mType = type;
    }

    @Override
    protected Product getProduct() {
        return Product.SYSAZO;
    }

    @Override
    protected IntentHelper.Referrer getReferrer() {
        return new IntentHelper.Referrer("drive_upsell", UTM_DEFAULT, UTM_DEFAULT);
    }

    @Override
    public int getImage() {
        return R.drawable.ic_upsell_totalnavi;
    }

    @Override
    public int getDescription() {
        // This is the only override that depends on mType, for example ROUTE_SEARCH_RESULT gives
        // R.string.upsell_totalnavi_route.
        return mType.getTextResId();
    }

    @Override
    protected Uri getAppLaunchUri() {
        return Uri.parse(APP_LAUNCH_SCHEME);
    }

    @Override
    protected void onDidUpSellAction(Context context) {
        // The label is always "地点詳細", whatever mType is, even for ROUTE_SEARCH_RESULT.
        AnalyticsHub.trackEvents(context, new ActionLogEvent.ActionLogEventBuilder(
                "アップセル"
        ).action("トータルナビクリック"
        ).label("地点詳細"
        ).value(0L).build());
    }

}
