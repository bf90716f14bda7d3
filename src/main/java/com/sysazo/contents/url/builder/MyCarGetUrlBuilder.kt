/*
 * Returns the MY_CAR_GET URL directly from ContentsUrl.getUrl, with no query parameters.
 */
package com.sysazo.contents.url.builder

import android.content.Context
import com.sysazo.contents.url.ContentsUrl

/**
 * 自車情報取得URLビルダー
 */
class MyCarGetUrlBuilder {

    fun buildUrl(context: Context?): String {
        return ContentsUrl.MY_CAR_GET.getUrl(context)
    }
}
