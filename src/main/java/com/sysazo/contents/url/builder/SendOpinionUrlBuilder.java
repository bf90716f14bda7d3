/*
 * Supplies the base URI for the opinion endpoint, with json=1 added as soon as the builder is
 * created and ahead of any parameters appended later.
 */
package com.sysazo.contents.url.builder;

import android.content.Context;
import android.net.Uri;

import com.sysazo.contents.url.ContentsUrl;

public class SendOpinionUrlBuilder extends AbstractSpotUrlBuilder {

    public SendOpinionUrlBuilder(final Context context) {
        super(context);
    }

    @Override
    protected Uri.Builder onCreateUriBuilder(Context context) {
        Uri.Builder builder = ContentsUrl.SEND_OPINION.getUriBuilder(context);
        builder.appendQueryParameter("json", "1");
        return builder;
    }

}
