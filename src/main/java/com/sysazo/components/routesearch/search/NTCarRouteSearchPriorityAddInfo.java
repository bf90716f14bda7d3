/*
 * A serializable settings object with two flags, one for providing byway routes and one for
 * providing detour reasons. Both are false until set. The setters return the same instance so
 * calls can be chained, and toString prints both flags.
 */
package com.sysazo.components.routesearch.search;

import androidx.annotation.NonNull;

import java.io.Serializable;

/**
 * 車両による経路探索結果に追加情報を設定するクラス.
 */
public final class NTCarRouteSearchPriorityAddInfo implements Serializable {

    /**
     * The fixed serial version keeps the serialized form's identifier independent of the
     * compiler-computed default.
     */
    private static final long serialVersionUID = -400586065040722387L;

    private static final String TAG = NTCarRouteSearchPriorityAddInfo.class.getSimpleName();

    private boolean mIsEnabledBywayRoute;
    private boolean mIsEnabledDetourReason;

    /**
     * 脇道経路の提供有効・無効設定を取得する
     *
     * @return 有効化状態
     */
    public boolean isEnabledBywayRoute() {
        return mIsEnabledBywayRoute;
    }

    /**
     * 迂回理由の提供有効・無効設定を取得する
     *
     * @return 有効・無効
     */
    public boolean isEnabledDetourReason() {
        return mIsEnabledDetourReason;
    }

    /**
     * 脇道経路の提供有効・無効を設定
     *
     * @param enabled 有効化状態
     * @return このオブジェクト自身
     */
    public NTCarRouteSearchPriorityAddInfo setEnabledBywayRoute(boolean enabled) {
        mIsEnabledBywayRoute = enabled;
        return this;
    }

    /**
     * 迂回理由を提供の有効化設定
     *
     * @param enabled 有効・無効
     * @return このオブジェクト自身
     */
    @NonNull
    public NTCarRouteSearchPriorityAddInfo setEnabledDetourReason(boolean enabled) {
        mIsEnabledDetourReason = enabled;
        return this;
    }

    @NonNull
    @Override
    public String toString() {
        // Prints the detour flag before the byway flag, e.g.
        // NTCarRouteSearchPriorityAddInfo[IsEnabledDetourReason:false, IsEnabledBywayRoute:true].
        final StringBuilder sb = new StringBuilder();
        sb.append("NTCarRouteSearchPriorityAddInfo");
        sb.append("[");
        sb.append("IsEnabledDetourReason:");
        sb.append(mIsEnabledDetourReason);
        sb.append(", ");
        sb.append("IsEnabledBywayRoute:");
        sb.append(mIsEnabledBywayRoute);
        sb.append("]");
        return sb.toString();
    }
}
