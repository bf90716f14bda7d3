/*
 * Holds enums used only inside the map library; its one enum gives each condition state a fixed
 * priority from 0 to 2, so two states can be compared by number.
 */
package com.sysazo.components.map3.config;

/**
 * 地図ライブラリ内部で使用する列挙型の定義.
 */
public class NTInternalMapDataType {

    private NTInternalMapDataType() {
    }

    /**
     * マネージャーの表示条件の状態.
     */
    public enum NTMapConditionState {
        /** 変更なし */
        NONE(0),
        /** 表示の更新(取得済みのデータで描き直す) */
        UPDATE(1),
        /** 再取得(データを破棄して取り直す) */
        REFRESH(2);

        /** 優先度. 高い方の状態が低い方の処理を含む. */
        public final int priority;

        /**
         * For example, comparing REFRESH (2) with UPDATE (1) picks REFRESH, whose handling covers
         * the update as well.
         */
        NTMapConditionState(int priority) {
            this.priority = priority;
        }
    }
}
