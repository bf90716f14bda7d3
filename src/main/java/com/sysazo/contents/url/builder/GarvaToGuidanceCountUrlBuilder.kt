/*
 * Builds the group-drive guidance count URL with the Context held since construction, appending
 * isMember as the literal text true or false.
 */
package com.sysazo.contents.url.builder

import android.content.Context
import com.sysazo.contents.url.ProductUrl

/**
 * グループドライブ案内回数取得URLビルダー.
 */
class GarvaToGuidanceCountUrlBuilder(
        private val context: Context,
        private val isMember: Boolean) {

    /**
     * URL作成.
     *
     * @return URL
     */
    fun buildUrl(): String {
        return ProductUrl.GROUP_DRIVE_GUIDANCE_COUNT
                .getUriBuilder(context)
                .appendQueryParameter("isMember", isMember.toString())
                .build().toString()
    }

    companion object
}
