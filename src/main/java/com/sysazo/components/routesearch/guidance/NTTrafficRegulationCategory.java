/*
 * Represents a traffic regulation category as an immutable int code. NTDetail adds a detail code,
 * and nine leaf subclasses, one per regulation kind, add nothing but a constructor. The leaf class
 * of an object is what tells a road closure apart from a speed or lane restriction, so readers
 * branch on the runtime type.
 */
package com.sysazo.components.routesearch.guidance;

/**
 * 道路規制の種別
 * <p>
 * 種別ごとに詳細コードを持つサブクラスがある。{@link NTTrafficRegulationInfo} が種別コードから作成する。
 */
public class NTTrafficRegulationCategory {

    /**
     * Final and assigned once in the constructor; the category code cannot change afterward.
     */
    private final int mCategory;

    public NTTrafficRegulationCategory(final int category) {
        mCategory = category;
    }

    /**
     * 詳細コードを持つ種別の基底クラス
     */
    public static class NTDetail extends NTTrafficRegulationCategory {

        /**
         * Detail code fixed at construction alongside the inherited category code.
         */
        private final int mDetail;

        public NTDetail(final int category, final int detail) {
            super(category);
            mDetail = detail;
        }
    }

    /** 通行止め */
    public static class NTTrafficRoadClosedDetail extends NTDetail {
        /**
         * Forwards both codes unchanged and does not compare category with this class, so the
         * creator's choice of subclass alone marks the object as a road closure.
         */
        public NTTrafficRoadClosedDetail(final int category, final int detail) {
            super(category, detail);
        }
    }

    /** 右左折禁止 */
    public static class NTTrafficTurnLRDetail extends NTDetail {
        public NTTrafficTurnLRDetail(final int category, final int detail) {
            super(category, detail);
        }
    }

    /** 速度規制 */
    public static class NTTrafficSpeedDetail extends NTDetail {
        public NTTrafficSpeedDetail(final int category, final int detail) {
            super(category, detail);
        }
    }

    /** 車線規制 */
    public static class NTTrafficLaneDetail extends NTDetail {
        public NTTrafficLaneDetail(final int category, final int detail) {
            super(category, detail);
        }
    }

    /** 片側交互通行 */
    public static class NTTrafficOneSideDetail extends NTDetail {
        public NTTrafficOneSideDetail(final int category, final int detail) {
            super(category, detail);
        }
    }

    /** チェーン規制 */
    public static class NTTrafficChainDetail extends NTDetail {
        public NTTrafficChainDetail(final int category, final int detail) {
            super(category, detail);
        }
    }

    /** 入口閉鎖 */
    public static class NTTrafficOnRampDetail extends NTDetail {
        public NTTrafficOnRampDetail(final int category, final int detail) {
            super(category, detail);
        }
    }

    /** 大型車通行止め */
    public static class NTTrafficRoadClosedLargeCarDetail extends NTDetail {
        public NTTrafficRoadClosedLargeCarDetail(final int category, final int detail) {
            super(category, detail);
        }
    }

    /** 移動規制 */
    public static class NTTrafficMoveDetail extends NTDetail {
        /**
         * Like every leaf constructor here, this one only forwards its arguments to NTDetail.
         */
        public NTTrafficMoveDetail(final int category, final int detail) {
            super(category, detail);
        }
    }
}
