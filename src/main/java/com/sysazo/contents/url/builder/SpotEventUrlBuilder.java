/*
 * Builds the spot URL for event listings: an optional spot code, a from=map marker and a fixed
 * type=event parameter. These are added before the parent's parameter step.
 */
package com.sysazo.contents.url.builder;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.sysazo.contents.url.ContentsUrl;

public class SpotEventUrlBuilder extends AbstractSpotUrlBuilder {

    private String code;
    private boolean fromMap = false;

    public SpotEventUrlBuilder(Context context) {
        super(context);
    }

    public SpotEventUrlBuilder setFromMap(boolean fromMap) {
        this.fromMap = fromMap;
        return this;
    }

    public SpotEventUrlBuilder setCode(String code) {
        this.code = code;
        return this;
    }

    @Override
    protected Uri.Builder onCreateUriBuilder(Context context) {
        return ContentsUrl.SPOT.getUriBuilder(context);
    }

    @Override
    protected void onSetQueryParameters(Uri.Builder builder) {
        if (!TextUtils.isEmpty(code)) {
            builder.appendQueryParameter("code", code);
        }

        // Limit and offset are set to -1 on every build, after anything the caller set, so they
        // are the last values set before the parent step runs.
        setLimit(-1);
        setOffset(-1);
        if (fromMap) {
            builder.appendQueryParameter("from", "map");
        }
        builder.appendQueryParameter("type", "event");
        super.onSetQueryParameters(builder);
    }
}
