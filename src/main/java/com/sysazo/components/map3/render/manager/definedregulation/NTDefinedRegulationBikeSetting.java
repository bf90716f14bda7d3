/*
 * Holds the rider's own engine displacement and decides which regulation ranges apply to it.
 */
package com.sysazo.components.map3.render.manager.definedregulation;

/**
 * 二輪で表示する場合の設定. 自車の排気量(cc)に当てはまらない二輪規制は表示しない.
 */
public class NTDefinedRegulationBikeSetting {

    private final int mDisplacement;

    public NTDefinedRegulationBikeSetting(int displacement) {
        mDisplacement = displacement;
    }

    /**
     * 規制の排気量範囲が自車に当てはまるか. 範囲の無い規制は全ての二輪に当てはまる.
     */
    public boolean isTarget(NTBikeDisplacementRange range) {
        // A null range matches every bike; otherwise the inclusive range test decides, so
        // displacement 250 fits a range of 126 to 400.
        return range == null || range.contains(mDisplacement);
    }
}
