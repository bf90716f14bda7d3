/*
 * Defines app shortcuts, each with an id, title string, icon and UriProvider for its action;
 * MY_HOME is the only entry and uses HomeUriProvider.
 */
package com.sysazo.shortcut

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import app.home.HomeUriProvider
import app.shortcut.UriProvider
import com.sysazo.local.audrive.gl.R

enum class ShortcutType(
        val id: String,
        @StringRes val title: Int,
        @DrawableRes val icon: Int,
        val action: UriProvider) {

    MY_HOME("shortcut_myhome", R.string.shortcut_title_myhome, R.drawable.contents_ic_home, HomeUriProvider())
}
