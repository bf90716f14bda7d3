/*
 * Callback the terms flow uses to report whether the user agreed or declined.
 */
package com.sysazo.app.termspolicy

/**
 * 規約への同意・拒否のコールバック
 */
interface TermsPolicyCallback {
    fun onAgreed()

    fun onDeclined()
}
