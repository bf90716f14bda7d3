/*
 * Serializable triple of sub-route, link and coordinate indexes that locates a point on a route.
 * All three start at -1, meaning unset, and isEmpty reports whether any of them is still -1.
 */
package com.sysazo.components.routesearch.route;

import androidx.annotation.NonNull;

import java.io.Serializable;

/**
 * 地点の位置情報を保持するクラスです。
 */
public class NTRoutePosition implements Serializable {

    private long mSubRouteIndex;
    private long mLinkIndex;
    private long mCoordIndex;

    /**
     * コンストラクタです。
     */
    public NTRoutePosition() {
        // -1 marks an unset index, and isEmpty relies on it.
        mSubRouteIndex = -1;
        mLinkIndex = -1;
        mCoordIndex = -1;
    }

    /**
     * 各値を設定します。
     *
     * @param subrouteIndex サブ経路インデックス。
     * @param linkIndex リンクインデックス。
     * @param coordIndex リンクの座標インデックス。
     */
    public void set(long subrouteIndex, long linkIndex, long coordIndex) {
        mSubRouteIndex = subrouteIndex;
        mLinkIndex = linkIndex;
        mCoordIndex = coordIndex;
    }

    /**
     * 指定されたポジションの値を設定します。
     *
     * @param position 設定値を持ったポジション。
     */
    public void set(@NonNull NTRoutePosition position) {
        // Copies the three values, so the two positions stay independent afterwards.
        mSubRouteIndex = position.mSubRouteIndex;
        mLinkIndex = position.mLinkIndex;
        mCoordIndex = position.mCoordIndex;
    }

    /**
     * リンクの座標インデックスです。<br>
     *
     * @return リンクの座標インデックス。
     */
    public long getCoordIndex() {
        return mCoordIndex;
    }

    /**
     * リンクインデックスです。<br>
     *
     * @return リンクインデックス。
     */
    public long getLinkIndex() {
        return mLinkIndex;
    }

    /**
     * サブ経路インデックスです。<br>
     * 経路構成のインデックス値になります。
     *
     * @return サブ経路インデックス。
     */
    public long getSubRouteIndex() {
        return mSubRouteIndex;
    }

    /**
     * いずれかのインデックスが初期値のままならばtrueを返します。
     *
     * @return 初期値のままならばtrue。
     */
    public boolean isEmpty() {
        // A single -1 is enough to count as empty, e.g. after set(0, 3, -1) this returns true. A
        // position counts as filled only when all three indexes differ from -1.
        if ((-1 == mSubRouteIndex) || (-1 == mLinkIndex) || (-1 == mCoordIndex)) {
            return true;
        }
        return false;
    }

}
