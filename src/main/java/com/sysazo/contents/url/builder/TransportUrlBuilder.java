/*
 * Builds the transport URL on AbstractSpotUrlBuilder. It adds the id given through setId when that
 * id is non-empty, and add=detail when the detail flag is true. It then calls the inherited
 * onSetQueryParameters.
 */
package com.sysazo.contents.url.builder;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.sysazo.contents.url.ContentsUrl;

/**
 * TRANSPORTのURL作成ビルダー
 */

public class TransportUrlBuilder extends AbstractSpotUrlBuilder {

    private String id;
    private boolean detail;

    public TransportUrlBuilder(final Context context) {
        super(context);
        this.id = null;
        this.detail = false;
    }

    public TransportUrlBuilder setId(final String id) {
        this.id = id;
        return this;
    }

    @Override
    protected Uri.Builder onCreateUriBuilder(Context context) {
        return ContentsUrl.TRANSPORT.getUriBuilder(context);
    }

    @Override
    protected void onSetQueryParameters(final Uri.Builder builder) {
        // Null and empty ids are both left out.
        if (!TextUtils.isEmpty(id)) {
            builder.appendQueryParameter("id", id);
        }

        if (detail) {
            builder.appendQueryParameter("add", "detail");
        }
        super.onSetQueryParameters(builder);
    }
}
