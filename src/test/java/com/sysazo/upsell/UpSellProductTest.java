/*
 * Calls actionUpSell three times on a product offered from the route search result and reads each
 * started activity from the shadow application. While the product is not installed, the call
 * starts a market URI carrying the product id and a referrer. The referrer's utm_source and
 * utm_medium name the offer and where it was shown. After the package is installed in the shadow
 * package manager, the same call opens the product's own URI scheme. Passing true sends the user
 * to the store page again despite the install.
 */
package com.sysazo.upsell;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.sysazo.intent.Product;
import com.sysazo.upsell.product.UpSellProductCarSysazo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * An up-sell button sends the user to the product's store page, tagged with where the offer was
 * shown, until the product is installed; then it opens the product instead.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UpSellProductTest {

    @Test
    public void storePageUntilInstalledThenTheAppItself() {
        Application app = RuntimeEnvironment.getApplication();
        UpSellProductCarSysazo product = new UpSellProductCarSysazo(
                UpSellProductCarSysazo.CarSysazoUpSellType.ROUTE_SEARCH_RESULT);

        product.actionUpSell(app, false);
        Uri market = shadowOf(app).getNextStartedActivity().getData();
        assertEquals("market", market.getScheme());
        assertEquals(Product.CAR_SYSAZO.getProductId(), market.getQueryParameter("id"));
        // The referrer is itself a query string, and prefixing "?" lets Uri parse its utm
        // parameters.
        Uri referrer = Uri.parse("?" + market.getQueryParameter("referrer"));
        assertEquals("drive_upsell", referrer.getQueryParameter("utm_source"));
        assertEquals("route_result", referrer.getQueryParameter("utm_medium"));

        PackageInfo installed = new PackageInfo();
        installed.packageName = Product.CAR_SYSAZO.getProductId();
        // A package whose name equals the product id is what makes the product count as installed
        // for the next call.
        shadowOf(app.getPackageManager()).installPackage(installed);
        product.actionUpSell(app, false);
        Intent launch = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, launch.getAction());
        assertEquals("carnavitime://", launch.getDataString());

        // Passing true as the second argument skips the installed check and leads to the store
        // page.
        product.actionUpSell(app, true);
        assertEquals("market", shadowOf(app).getNextStartedActivity().getData().getScheme());
    }
}
