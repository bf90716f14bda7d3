/*
 * Holds the map context that every manager shares. Its lifecycle callbacks do nothing unless a
 * subclass overrides them; only init must be implemented.
 */
package com.sysazo.map.manager;

import android.content.res.Configuration;

import com.sysazo.map.MapContext;

/**
 * MapContextが保持する各マネージャーの基底クラス。
 * MapContextが生成順にinitとライフサイクル通知を送る。
 */
public abstract class AbstractManager {

    /** マップコンテキスト */
    protected MapContext mMapContext;

    /**
     * The constructor only stores the context and checks nothing, since other managers may not
     * exist yet at this point.
     */
    public AbstractManager(MapContext mapContext) {
        mMapContext = mapContext;
    }

    /**
     * 全マネージャーの生成後に呼ばれる初期化。
     */
    public abstract void init();

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }
}
