package com.sysazo.local.navitimedrive.ui.fragment.webview

/* Properties
---------------------------------------------*/
internal const val BUNDLE_KEY_PAGE_URL = "BUNDLE_KEY_PAGE_URL"
