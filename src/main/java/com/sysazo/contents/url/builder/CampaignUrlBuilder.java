/*
 * Produces the campaign URL string from its ProductUrl entry, or null when ProductUrl reports that
 * entry as not valid, so callers must handle null.
 */
package com.sysazo.contents.url.builder;

import android.content.Context;

import com.sysazo.contents.url.ProductUrl;

/**
 * キャンペーンURL作成
 */

public class CampaignUrlBuilder {

    public String getCampaignUrl(final Context context) {

        if (!ProductUrl.isValidUrl(ProductUrl.CAMPAIGN)) {
            return null;
        }

        return ProductUrl.CAMPAIGN.getUriBuilder(context).build().toString();
    }
}
