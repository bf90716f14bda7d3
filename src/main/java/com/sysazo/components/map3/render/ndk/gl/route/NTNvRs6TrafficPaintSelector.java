/*
 * Parameterizes the generic RS6 paint selector with the nested traffic enum, whose six values pair
 * realtime and predicted states with three congestion levels, and passes that enum's class to the
 * base constructor.
 */
package com.sysazo.components.map3.render.ndk.gl.route;

/**
 * RS6 ルートの渋滞状況ごとのペインタのセレクタ.
 */
public abstract class NTNvRs6TrafficPaintSelector extends NTNvRs6AbstractPaintSelector<NTNvRs6TrafficPaintSelector.NTRs6TrafficCategory> {

    /** 渋滞状況. 現況と予測それぞれの順調・混雑・渋滞. 順序はネイティブのカテゴリ番号. */
    public enum NTRs6TrafficCategory {
        REALTIME_SMOOTH,
        REALTIME_CROWDED,
        REALTIME_CONGESTED,
        PREDICTION_SMOOTH,
        PREDICTION_CROWDED,
        PREDICTION_CONGESTED
    }

    public NTNvRs6TrafficPaintSelector() {
        super(NTRs6TrafficCategory.class);
    }
}
