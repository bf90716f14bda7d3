/*
 * Turns a "device:" URL from the web view into an action object, chosen by the URL's authority.
 * Each authority is matched as a substring in a fixed order, and the first hit wins. A URL without
 * an authority, or with an unknown one, gives a NoAction.
 */
package com.sysazo.local.navitimedrive.ui.widget.webview;

import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.sysazo.local.navitimedrive.ui.activity.ActionHandlerBridge;

import action.AnnotationItem;
import action.BalloonItem;

/**
 * WebViewに手動で追加した或アクションを処理する
 *
 */
final class DeviceActionFactory {

    /**
     * Matched with contains, not equality, so an authority holding one of these words anywhere
     * selects that action.
     */
    private static class Authority {
        private static final String BILLING = "billing";
        private static final String NEW_WEBVIEW = "newwebview";
        private static final String OPEN_BROWSER = "openbrowser";
        private static final String EXIT = "exit";
        private static final String BACK_TO_TOP = "backToTop";
        private static final String BACK_PAGE = "backpage";
        private static final String NATIVE_CONTENTS = "nativecontents";
        private static final String SHOW_MAP = "showmap";
        private static final String BACK_SCREEN = "backscreen";
        private static final String NOTIFY_SETTING = "notify";
        private static final String MY_LOCATION_ICON = "mylocationicon";
        private static final String MY_CUSTOM_THEME = "mycustomtheme";
        private static final String MAP_MODE = "mapmode";
        private static final String AU_ID_LOGIN = "auidlogin";
        private static final String AU_ID_LOGOUT = "auidlogout";
    }

    public static ActionHandlerBridge.IActionRequest create(String url, FragmentActivity activity) {

        Uri temp = Uri.parse(url.replaceFirst("device:", "device://"));

        if (TextUtils.isEmpty(temp.getAuthority())) {
            return new ActionHandlerBridge.NoAction();
        }

        String authority = temp.getAuthority();
        // アクションごとにActionを生成
        if (authority.contains(Authority.BILLING)) {
            return new BillingAction(temp, activity.getSupportFragmentManager());
        } else if (authority.contains(Authority.NEW_WEBVIEW)) {
            return new NewWebViewAction(temp);
        } else if (authority.contains(Authority.OPEN_BROWSER)) {
            return new OpenBrowserAction(temp, activity);
        } else if (authority.contains(Authority.EXIT)) {
            return new ExitAction();
        } else if (authority.contains(Authority.BACK_TO_TOP)) {
            return new BackToTopAction();
        } else if (authority.contains(Authority.BACK_PAGE)) {
            return new BackPageAction();
        } else if (authority.contains(Authority.NATIVE_CONTENTS)) {
            return new NativeContentsAction(temp, activity);
        } else if (authority.contains(Authority.SHOW_MAP)) {
            return new ShowMapAction(temp);
        } else if (authority.contains(Authority.BACK_SCREEN)) {
            return new BackScreenAction();
        } else if (authority.contains(Authority.NOTIFY_SETTING)) {
            return new ShowSettingNotify();
        } else if (authority.contains(Authority.MY_LOCATION_ICON)) {
            return new ChangeMyLocationIconAction(temp);
        } else if (authority.contains(Authority.MY_CUSTOM_THEME)) {
            return new ChangeAppThemeAction(temp);
        } else if (authority.contains(Authority.MAP_MODE)) {
            return new ChangeMapModeAction(temp);
        } else if (authority.contains(Authority.AU_ID_LOGIN)) {
            // The login and logout authorities return BalloonItem and AnnotationItem objects built
            // with the activity.
            return new BalloonItem(activity);
        } else if (authority.contains(Authority.AU_ID_LOGOUT)) {
            return new AnnotationItem(activity);
        }

        return new ActionHandlerBridge.NoAction();
    }


}
