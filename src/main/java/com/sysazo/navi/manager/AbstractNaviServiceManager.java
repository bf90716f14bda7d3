/*
 * Base for managers kept by the navigation service. Each holds the NaviContext it was built with
 * and implements init and onDestroy as its start and end hooks.
 */
package com.sysazo.navi.manager;

import com.sysazo.navi.NaviContext;

/**
 * サービスに保持するマネージャーのベースクラス
 */
public abstract class AbstractNaviServiceManager {

    /**
     * Shared with subclasses, which reach the other managers and settings through it.
     */
    protected final NaviContext mNaviContext;

    public AbstractNaviServiceManager(NaviContext naviContext) {
        mNaviContext = naviContext;
    }

    /**
     * 初期化処理を行う
     */
    public abstract void init();

    /**
     * 破棄時の処理
     */
    public abstract void onDestroy();

}
