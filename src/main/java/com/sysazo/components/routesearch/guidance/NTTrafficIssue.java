/*
 * Represents the cause of a traffic regulation as an immutable int type code. An NTDetail subclass
 * adds a detail code, and ten leaf subclasses, one per cause kind, add no fields or behavior. The
 * runtime class alone tells causes apart, so callers distinguish them with instanceof or by class.
 */
package com.sysazo.components.routesearch.guidance;

/**
 * 道路規制の原因
 * <p>
 * 種別ごとに詳細コードを持つサブクラスがある。{@link NTTrafficRegulationInfo} が種別コードから作成する。
 */
public class NTTrafficIssue {

    /**
     * Final and set only in the constructor, so an instance's type code never changes.
     */
    private final int mIssueType;

    public NTTrafficIssue(final int issueType) {
        mIssueType = issueType;
    }

    /**
     * 詳細コードを持つ種別の基底クラス
     */
    public static class NTDetail extends NTTrafficIssue {

        /**
         * Final detail code kept alongside the inherited type code; like it, it is fixed once
         * constructed.
         */
        private final int mDetail;

        public NTDetail(final int issueType, final int detail) {
            super(issueType);
            mDetail = detail;
        }
    }

    /** 原因なし */
    public static class NTTrafficNoneDetail extends NTDetail {
        /**
         * Passes both codes up unchanged and does not check that issueType matches this subclass,
         * so the class the creator picks is what marks the cause as none.
         */
        public NTTrafficNoneDetail(final int issueType, final int detail) {
            super(issueType, detail);
        }
    }

    /** 事故 */
    public static class NTTrafficAccidentDetail extends NTDetail {
        public NTTrafficAccidentDetail(final int issueType, final int detail) {
            super(issueType, detail);
        }
    }

    /** 火災 */
    public static class NTTrafficFireDetail extends NTDetail {
        public NTTrafficFireDetail(final int issueType, final int detail) {
            super(issueType, detail);
        }
    }

    /** 故障車 */
    public static class NTTrafficDisabledCarDetail extends NTDetail {
        public NTTrafficDisabledCarDetail(final int issueType, final int detail) {
            super(issueType, detail);
        }
    }

    /** 障害物 */
    public static class NTTrafficObstacleDetail extends NTDetail {
        public NTTrafficObstacleDetail(final int issueType, final int detail) {
            super(issueType, detail);
        }
    }

    /** 工事 */
    public static class NTTrafficConstructionDetail extends NTDetail {
        public NTTrafficConstructionDetail(final int issueType, final int detail) {
            super(issueType, detail);
        }
    }

    /** 作業 */
    public static class NTTrafficWorkDetail extends NTDetail {
        public NTTrafficWorkDetail(final int issueType, final int detail) {
            super(issueType, detail);
        }
    }

    /** 行事 */
    public static class NTTrafficEventDetail extends NTDetail {
        public NTTrafficEventDetail(final int issueType, final int detail) {
            super(issueType, detail);
        }
    }

    /** 気象 */
    public static class NTTrafficWeatherDetail extends NTDetail {
        public NTTrafficWeatherDetail(final int issueType, final int detail) {
            super(issueType, detail);
        }
    }

    /** 災害 */
    public static class NTTrafficDisasterDetail extends NTDetail {
        /**
         * Same pass-through as the other leaf constructors; the disaster meaning comes only from
         * this class.
         */
        public NTTrafficDisasterDetail(final int issueType, final int detail) {
            super(issueType, detail);
        }
    }
}
