/*
 * Base for advertised products, reached through actionUpSell. Each tap either starts the market
 * intent built by IntentHelper or opens the target app, then calls the onDidUpSellAction hook.
 * Subclasses supply the product, referrer, launch URI and the banner's image and text resource
 * ids.
 */
package com.sysazo.upsell;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.sysazo.intent.IntentHelper;
import com.sysazo.intent.Product;

import java.io.Serializable;

/**
 * NAVITIAMEアップセル商品共通処理抽象Class.
 */
public abstract class AbstractUpSellProduct implements Serializable {

    /**
     * Source value that the subclasses pass first when they build an IntentHelper.Referrer.
     */
    protected final String UTM_SOURCE = "drive_upsell";

    protected void actionGoMarket(final Context context) {
        context.startActivity(IntentHelper.createMarketIntentWithReferrer(
                getProduct(), getReferrer()));
    }

    protected void actionLaunchApp(final Context context) {
        Uri uri = getAppLaunchUri();
        // A null launch URI turns the launch path into the market path.
        if (uri == null) {
            actionGoMarket(context);
            return;
        }

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // NEW_TASK lets the start work from a Context that is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {

        }
    }

    /**
     * アップセルボタンを押した時の処理.
     */
    public void actionUpSell(final Context context, final boolean isGoMarket) {
        // isGoMarket skips the installation check entirely.
        if (isGoMarket) {
            actionGoMarket(context);
            onDidUpSellAction(context);
            return;
        }

        // Installed means the package manager knows getProduct().getProductId().
        if (isInstalled(context)) {
            actionLaunchApp(context);
        } else {
            actionGoMarket(context);
        }
        // The hook runs after either branch, including a launch whose missing handler was caught.
        onDidUpSellAction(context);
    }

    protected void onDidUpSellAction(final Context context) {
    }

    protected abstract Uri getAppLaunchUri();

    public abstract int getDescription();

    public int getSubDescription() {
        return 0;
    }

    public abstract int getImage();

    protected abstract Product getProduct();

    protected abstract IntentHelper.Referrer getReferrer();

    protected boolean isInstalled(final Context context) {
        ApplicationInfo info;
        try {
            info = context.getPackageManager().getApplicationInfo(
                    getProduct().getProductId(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package throws instead of returning null, so this is the not-installed
            // case.
            return false;
        }
        return info != null;
    }
}
