package com.sysazo.app.termspolicy

import android.net.Uri

/**
 * 同意フローのURIコールバック
 */
interface TermsUriListener {
    /**
     * URIを解析し、アクションを指定する
     *
     * @param uri uri
     */
    fun handleUri(uri: Uri)
}
