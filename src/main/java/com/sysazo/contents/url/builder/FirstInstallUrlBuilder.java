/*
 * Supplies the first-install URL from ProductUrl to the AbstractSpotUrlBuilder flow.
 */
package com.sysazo.contents.url.builder;

import android.content.Context;
import android.net.Uri;

import com.sysazo.contents.url.ProductUrl;

public class FirstInstallUrlBuilder extends AbstractSpotUrlBuilder {

    public FirstInstallUrlBuilder(Context context) {
        super(context);
    }

    @Override
    protected Uri.Builder onCreateUriBuilder(Context context) {
        return ProductUrl.FIRST_INSTALL.getUriBuilder(context);
    }

    /**
     * This hook is left empty without calling super, so it adds no query parameters at all.
     */
    @Override
    protected void onSetQueryParameters(Uri.Builder builder) {
    }
}
