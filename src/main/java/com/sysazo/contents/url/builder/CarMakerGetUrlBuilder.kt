/*
 * Returns the CAR_MAKER_GET base URL from ContentsUrl as a string, with no query parameters added.
 */
package com.sysazo.contents.url.builder

import android.content.Context
import com.sysazo.contents.url.ContentsUrl

/**
 * 車メーカーコード一覧取得URLビルダー
 */
class CarMakerGetUrlBuilder {

    /**
     * URL作成
     *
     * @param context Context
     * @return URL
     */
    fun buildUrl(context: Context?): String {
        return ContentsUrl.CAR_MAKER_GET.getUriBuilder(context).build().toString()
    }
}
