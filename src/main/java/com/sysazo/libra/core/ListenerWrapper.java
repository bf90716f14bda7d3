package com.sysazo.libra.core;

/**
 * ナビゲーションリスナをラッピングするインターフェース。
 *
 * @param <T> ナビゲーションを通知するリスナ({@link NavigationEventListener}を継承するクラス)
 */
public interface ListenerWrapper<T extends NavigationEventListener> {

    /**
     * ナビゲーションリスナを作成する。
     *
     * @param origin 純正のナビゲーションリスナ
     * @return ラッピングしたナビゲーションリスナ
     */
    T wrap(T origin);
}
