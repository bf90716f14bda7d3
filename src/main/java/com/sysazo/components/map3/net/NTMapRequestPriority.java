package com.sysazo.components.map3.net;

/**
 * 地図リクエストの優先度. FORCE はキューの先頭に入り、切り捨てられない.
 */
public enum NTMapRequestPriority {
    MIN(0),
    LOW(1),
    NORMAL(2),
    HIGH(3),
    FORCE(4);

    private final int mLevel;

    NTMapRequestPriority(int level) {
        mLevel = level;
    }

    /**
     * 優先度の比較.
     *
     * @param other 比較対象
     * @return この優先度が高ければ正、同じなら 0、低ければ負
     */
    public int comparePriorityTo(NTMapRequestPriority other) {
        return mLevel - other.mLevel;
    }
}
