/*
 * Contract for accordion sub-menu entries: a title string resource, a sub-text resource and a
 * notification count.
 */
package com.sysazo.local.navitimedrive.ui.drawer.data;

import androidx.annotation.StringRes;

/**
 * サブメニュー（アコーディオン表示されるメニュー）で通知アイコン表示を実装するためのインタフェース.
 */
public interface ISubMenuItemData {
    @StringRes
    int getTitleResId();

    @StringRes
    int getSubTextResId();

    int getNotifyCount();
}
