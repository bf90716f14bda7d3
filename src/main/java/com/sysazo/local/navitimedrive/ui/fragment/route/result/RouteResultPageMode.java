package com.sysazo.local.navitimedrive.ui.fragment.route.result;

/**
 * ルート結果画面モード。
 * <ul>
 * <li>SUMMARY…概要</li>
 * <li>DETAIL…詳細</li>
 * </ul>
 */
public enum RouteResultPageMode {

    /**
     * Initial mode of every RouteResultPage.
     */
    SUMMARY,

    DETAIL,

}
