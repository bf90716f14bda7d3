/*
 * Builds the notice page URL from the INFO_PAGE endpoint, adding infoType only when a type is
 * given.
 */
package com.sysazo.contents.url.builder;

import android.content.Context;
import android.net.Uri;

import com.sysazo.contents.url.ContentsUrl;

/**
 * お知らせページURLを構築するクラス
 */
public class InfoPageBuilder {

    /**
     * おしらせページのINFOタイプ
     */
    public enum InfoType {
        /** 運営からのお知らせ */NEWS("news");

        private final String mType;

        InfoType(String type) {
            mType = type;
        }

        public String getType() {
            return mType;
        }
    }

    /**
     * A null infoType yields the bare endpoint URL, while NEWS adds infoType=news; each call
     * starts from a fresh builder, so the instance keeps no state.
     */
    public String buildUrl(Context context, InfoType infoType) {
        Uri.Builder builder = ContentsUrl.INFO_PAGE.getUriBuilder(context);

        if (infoType != null) {
            builder.appendQueryParameter("infoType", infoType.getType());
        }

        return builder.build().toString();
    }

}
