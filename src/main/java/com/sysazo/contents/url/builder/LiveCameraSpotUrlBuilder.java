/*
 * Supplies the URI builder for a live camera spot request. The spot id is fixed at construction
 * and added as the id parameter, then the query parameters from onSetQueryParameters are applied
 * to the same builder.
 */
package com.sysazo.contents.url.builder;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.sysazo.contents.url.ContentsUrl;

public class LiveCameraSpotUrlBuilder extends AbstractSpotUrlBuilder {

    private final String id;

    public LiveCameraSpotUrlBuilder(final Context context, String id) {
        super(context);
        this.id = id;
    }

    @Override
    protected Uri.Builder onCreateUriBuilder(final Context context) {
        // A null or empty id yields a null builder instead of a request carrying a blank id.
        if (TextUtils.isEmpty(id)) {
            return null;
        }

        Uri.Builder builder = ContentsUrl.LIVE_CAMERA_SPOT.getUriBuilder(context);
        builder.appendQueryParameter("id", id);
        onSetQueryParameters(builder);

        return builder;
    }

}
