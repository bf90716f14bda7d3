/*
 * Down-sell product for SYSAZO_DRIVE_FOR_SUGOTOKU, with banner resources taken from the
 * DocomoDriveDownSellType given to the constructor. With SPOT_SEARCH_TOP, the only constant,
 * actionGoMarket opens the REGISTRATION_SUGOTOKU appeal URL instead of the market. Because
 * getAppLaunchUri returns null, the installed-app branch of actionUpSell also reaches that page.
 */
package com.sysazo.upsell.product;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.sysazo.intent.Appeal;
import com.sysazo.intent.IntentHelper;
import com.sysazo.intent.Product;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.upsell.AbstractUpSellProduct;

/**
 * NAVITIMEアップセル商品共通処理Class スゴ得ダウンセル用.
 */
public class DownSellProductDocomoDrive extends AbstractUpSellProduct {

    /**
     * One constant per placement, holding its drawable, title and sub-text resource ids.
     */
    public enum DocomoDriveDownSellType {

        SPOT_SEARCH_TOP(
                R.drawable.spot_search_down_sell_pass_docomo,
                R.string.spot_search_top_down_sell_sugotoku_title,
                R.string.spot_search_top_down_sell_sugotoku_sub),;

        final int mImageResId;
        final int mMainTextResId;
        final int mSubTextResId;

        DocomoDriveDownSellType(int imageResId, int mainTextResId, int subTextResId) {
            mImageResId = imageResId;
            mMainTextResId = mainTextResId;
            mSubTextResId = subTextResId;
        }

        public int getImageResId() {
            return mImageResId;
        }

        public int getMainTextResId() {
            return mMainTextResId;
        }

        public int getSubTextResId() {
            return mSubTextResId;
        }
    }

    private final DocomoDriveDownSellType mType;

    public DownSellProductDocomoDrive(final DocomoDriveDownSellType type) {
        mType = type;
    }

    private void goAppealSite(final Context context) {
        // The URL comes from the Appeal constant and is shown through a plain ACTION_VIEW intent;
        // NEW_TASK allows a non-Activity Context.
        String url = Appeal.REGISTRATION_SUGOTOKU.getApealUrl();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void actionGoMarket(Context context) {
       // Trace: actionUpSell(ctx, true) comes here directly. With isGoMarket false, actionUpSell
       // comes here either because the product is not installed or because actionLaunchApp falls
       // back on the null URI. Every route with SPOT_SEARCH_TOP opens the appeal page.
       if (mType == DocomoDriveDownSellType.SPOT_SEARCH_TOP) {
            goAppealSite(context);
            return;
       }
        super.actionGoMarket(context);
    }

    @Override
    protected Uri getAppLaunchUri() {
        return null;
    }

    @Override
    public int getDescription() {
        return mType.getMainTextResId();
    }

    @Override
    public int getImage() {
        return mType.getImageResId();
    }

    @Override
    protected Product getProduct() {
        // Its product id is what isInstalled looks up; for this class either outcome leads to the
        // appeal page.
        return Product.SYSAZO_DRIVE_FOR_SUGOTOKU;
    }

    @Override
    protected IntentHelper.Referrer getReferrer() {
        // The base market intent that would read a referrer is skipped for SPOT_SEARCH_TOP.
        return null;
    }

    @Override
    public int getSubDescription() {
        return mType.getSubTextResId();
    }
}
