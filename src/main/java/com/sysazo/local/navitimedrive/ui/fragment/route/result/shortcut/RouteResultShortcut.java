/*
 * Each constant carries one drawable id, set through the constructor and read back with
 * getIconResId.
 */
package com.sysazo.local.navitimedrive.ui.fragment.route.result.shortcut;

import androidx.annotation.DrawableRes;

import com.sysazo.local.audrive.gl.R;

/**
 * ルート検索結果から作るホーム画面ショートカットの種類とアイコン.
 */
public enum RouteResultShortcut {
    /** 自宅へ帰るルート */
    MYHOME(R.drawable.contents_ic_home),
    /** 自宅以外を目的地とするルート */
    OTHER(R.drawable.contents_ic_route_goal);

    @DrawableRes
    private final int mIconResId;

    RouteResultShortcut(@DrawableRes final int iconResId) {
        mIconResId = iconResId;
    }

    @DrawableRes
    public int getIconResId() {
        return mIconResId;
    }
}
