/*
 * Builds the analysis-log send URL on the ProductUrl.ANALYZE_LOG_SEND base, adding category,
 * event, label and event_option from the constructor values and leaving out any that are empty or
 * null.
 */
package com.sysazo.contents.url.builder

import android.content.Context
import com.sysazo.contents.url.ProductUrl

/**
 * 分析ログ送信URLビルダー
 */
class AnalyzeLogSendUrlBuilder(
    private val category: String,
    private val event: String,
    private val label: String?,
    private val eventOption: String?
) {

    /**
     * URL作成
     *
     * @param context Context
     * @return URL
     */
    fun buildUrl(context: Context?): String {
        val uriBuilder = ProductUrl.ANALYZE_LOG_SEND.getUriBuilder(context)
        // category and event cannot be null, so only emptiness is checked; an empty value drops
        // that parameter.
        if (category.isNotEmpty()) {
            uriBuilder.appendQueryParameter("category", category)
        }
        if (event.isNotEmpty()) {
            uriBuilder.appendQueryParameter("event", event)
        }
        if (!label.isNullOrEmpty()) {
            uriBuilder.appendQueryParameter("label", label)
        }
        if (!eventOption.isNullOrEmpty()) {
            uriBuilder.appendQueryParameter("event_option", eventOption)
        }
        return uriBuilder.build().toString()
    }

}
