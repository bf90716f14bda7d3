/*
 * Builds the gourmet list URL. It adds joined facility options and a fixed recommend sort with
 * affiliate ordering before the parent's parameter step.
 */
package com.sysazo.contents.url.builder;

import android.content.Context;
import android.net.Uri;

import com.sysazo.contents.url.AdditionalInfo;
import com.sysazo.contents.url.ContentsUrl;
import com.sysazo.util.StringUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * グルメリスト取得コンテンツ.
 */
public class GourmetListUrlBuilder extends AbstractSpotUrlBuilder {

    private Set<String> options = new HashSet<>();

    public GourmetListUrlBuilder(Context context) {
        super(context);
    }

    /**
     * 施設オプションを追加する.
     *
     * @param option 施設オプション
     */
    public GourmetListUrlBuilder addOption(String option) {
        // Options go into a HashSet, so duplicates collapse and the "+"-joined order is not the
        // call order.
        options.add(option);
        return this;
    }

    @Override
    protected Uri.Builder onCreateUriBuilder(Context context) {
        return ContentsUrl.GOURMET_LIST.getUriBuilder(context);
    }

    @Override
    protected void onSetQueryParameters(Uri.Builder builder) {
        if (!options.isEmpty()) {
            builder.appendQueryParameter("option", StringUtils.join(options, "+"));
        }

        builder.appendQueryParameter("sort", "recommend");
        builder.appendQueryParameter("recommend-order", "affiliate");
        // Set on each build just before super, so detail is the last additional-info value set.
        setAdditionalInfos(AdditionalInfo.DETAIL);
        super.onSetQueryParameters(builder);
    }
}
