package com.sysazo.local.navitimedrive.ui.fragment.spot.special.gas.condition;

import java.io.Serializable;

/**
 * 地点検索条件指定画面に保持する条件を扱うクラス
 */
public class SpotSearchGasConditionInfo implements Serializable {

    /**
     * 名称
     */
    private String mName;

    /**
     * 24時間
     */
    private boolean mIsAlwaysOpen = false;

    /**
     * セルフ
     */
    private boolean mIsSelfService = false;

    /**
     * フル
     */
    private boolean mIsFullService = false;

    /**
     * Constructor.
     */
    public SpotSearchGasConditionInfo(final String name) {
        mName = name;
    }

    /**
     * This constructor is used only by copy(), which sets mName directly.
     */
    private SpotSearchGasConditionInfo() {
    }

    /**
     * 現在の検索条件を検索条件リストに一覧表示する為の名前を取得します.
     *
     * @return 検索条件を示す名前
     */
    public String getName() {
        return mName;
    }

    /**
     * AlwaysOpen、FullService、SelfService のいずれかが有効かどうかを返します.
     *
     * @return いずれかが有効な状態のときは　{@code true}　それ以外は {@code false}　
     */
    public boolean containsEnableParams() {
        // Returns true if at least one of the three filters is on. When all are off, no gas
        // condition is in effect.
        return (isAlwaysOpen() || isFullService() || isSelfService());
    }

    /**
     * FullService　の有効無効フラグを取得します.
     *
     * @return 有効な場合は {@code true}　無効な場合は {@code false}
     */
    public boolean isFullService() {
        return mIsFullService;
    }

    /**
     * SelfService　の有効無効フラグを取得します.
     *
     * @return 有効な場合は {@code true} 無効な場合は {@code false}
     */
    public boolean isSelfService() {
        return mIsSelfService;
    }

    /**
     * FullService を有効または無効に設定します.
     *
     * @param bl 有効な場合は {@code true}　無効な場合は {@code false}
     */
    public void setFullService(final boolean bl) {
        mIsFullService = bl;
    }

    /**
     * SelfService を有効または無効に設定します.
     *
     * @param bl 有効な場合は {@code true} 無効な場合は {@code false}
     */
    public void setSelfService(final boolean bl) {
        mIsSelfService = bl;
    }

    public boolean isAlwaysOpen() {
        return mIsAlwaysOpen;
    }

    public void setAlwaysOpen(final boolean bl) {
        mIsAlwaysOpen = bl;
    }

    /**
     * オブジェクトの状態を元にクローンの作成を行います.<br>
     *
     * @return クローンの作成を行った {@link SpotSearchGasConditionInfo}
     */
    public SpotSearchGasConditionInfo copy() {
        // Every field is a primitive or a String, so the copy shares no mutable state with the
        // original.
        SpotSearchGasConditionInfo info = new SpotSearchGasConditionInfo();
        info.setAlwaysOpen(mIsAlwaysOpen);
        info.setSelfService(mIsSelfService);
        info.setFullService(mIsFullService);
        info.mName = mName;
        return info;
    }

}
