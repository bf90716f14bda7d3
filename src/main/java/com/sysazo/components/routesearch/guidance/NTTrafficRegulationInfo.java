/*
 * Holds one traffic regulation record: a regulation distance, a distance from the GP, and category
 * and issue codes turned into typed objects. The constructor maps each non-negative code through a
 * switch to a detail subclass that carries the code and its detail value, or to the base type that
 * carries only the code. A negative code leaves its field null, and the two @Nullable getters
 * return that null.
 */
package com.sysazo.components.routesearch.guidance;

import androidx.annotation.Nullable;

/**
 * 各道路規制情報の基底情報を保持するクラス。
 */
public class NTTrafficRegulationInfo {
    private final int mRegulationDistance;
    private int mDistanceFromGp;
    private NTTrafficRegulationCategory mTrafficRegulation;
    private NTTrafficIssue mTrafficIssue;

    public NTTrafficRegulationInfo(
            final int regulationDistance,
            final int distanceFromGp,
            final int regulationCategory,
            final int regulationDetail,
            final int issueType,
            final int issueDetail
    ) {
        mRegulationDistance = regulationDistance;
        mDistanceFromGp = distanceFromGp;
        // A negative category creates nothing, so getTrafficRegulation returns null. Example:
        // category 3 with detail 40 builds NTTrafficSpeedDetail(3, 40).
        if (regulationCategory >= 0) {
            switch (regulationCategory) {
                case 1:
                    mTrafficRegulation = new NTTrafficRegulationCategory.NTTrafficRoadClosedDetail(regulationCategory, regulationDetail);
                    break;
                case 2:
                    mTrafficRegulation = new NTTrafficRegulationCategory.NTTrafficTurnLRDetail(regulationCategory, regulationDetail);
                    break;
                case 3:
                    mTrafficRegulation = new NTTrafficRegulationCategory.NTTrafficSpeedDetail(regulationCategory, regulationDetail);
                    break;
                case 4:
                    mTrafficRegulation = new NTTrafficRegulationCategory.NTTrafficLaneDetail(regulationCategory, regulationDetail);
                    break;
                case 5:
                    mTrafficRegulation = new NTTrafficRegulationCategory.NTTrafficOneSideDetail(regulationCategory, regulationDetail);
                    break;
                case 6:
                    mTrafficRegulation = new NTTrafficRegulationCategory.NTTrafficChainDetail(regulationCategory, regulationDetail);
                    break;
                case 7:
                    mTrafficRegulation = new NTTrafficRegulationCategory.NTTrafficOnRampDetail(regulationCategory, regulationDetail);
                    break;
                case 8:
                    mTrafficRegulation = new NTTrafficRegulationCategory.NTTrafficRoadClosedLargeCarDetail(regulationCategory, regulationDetail);
                    break;
                case 9:
                    mTrafficRegulation = new NTTrafficRegulationCategory.NTTrafficMoveDetail(regulationCategory, regulationDetail);
                    break;
                // Category 0 and codes above 9 land here; the code is kept, but regulationDetail
                // is dropped.
                default:
                    mTrafficRegulation = new NTTrafficRegulationCategory(regulationCategory);
                    break;
            }
        }
        // Issue codes start at 0, unlike categories, where 0 falls to the default; a negative
        // issueType leaves the issue null.
        if (issueType >= 0) {
            switch (issueType) {
                case 0:
                    mTrafficIssue = new NTTrafficIssue.NTTrafficNoneDetail(issueType, issueDetail);
                    break;
                case 1:
                    mTrafficIssue = new NTTrafficIssue.NTTrafficAccidentDetail(issueType, issueDetail);
                    break;
                case 2:
                    mTrafficIssue = new NTTrafficIssue.NTTrafficFireDetail(issueType, issueDetail);
                    break;
                case 3:
                    mTrafficIssue = new NTTrafficIssue.NTTrafficDisabledCarDetail(issueType, issueDetail);
                    break;
                case 4:
                    mTrafficIssue = new NTTrafficIssue.NTTrafficObstacleDetail(issueType, issueDetail);
                    break;
                case 5:
                    mTrafficIssue = new NTTrafficIssue.NTTrafficConstructionDetail(issueType, issueDetail);
                    break;
                case 6:
                    mTrafficIssue = new NTTrafficIssue.NTTrafficWorkDetail(issueType, issueDetail);
                    break;
                case 7:
                    mTrafficIssue = new NTTrafficIssue.NTTrafficEventDetail(issueType, issueDetail);
                    break;
                case 8:
                    mTrafficIssue = new NTTrafficIssue.NTTrafficWeatherDetail(issueType, issueDetail);
                    break;
                case 9:
                    mTrafficIssue = new NTTrafficIssue.NTTrafficDisasterDetail(issueType, issueDetail);
                    break;
                // Codes above 9 keep only the issue type and drop issueDetail.
                default:
                    mTrafficIssue = new NTTrafficIssue(issueType);
                    break;
            }
        }
    }

    /**
     * Gpからの距離を取得します。<br>
     *
     * @return Gpからの距離。
     */
    public int getDistanceFromGp() {
        // Returned exactly as passed to the constructor; no unit conversion is applied here.
        return mDistanceFromGp;
    }

    /**
     * 規制距離を取得します。<br>
     *
     * @return 規制距離。
     */
    public int getRegulationDistance() {
        return mRegulationDistance;
    }

    /**
     * NTTrafficIssueを取得します。<br>
     *
     * @return NTTrafficIssue。
     */
    @Nullable
    public NTTrafficIssue getTrafficIssue() {
        // Null when the constructor got a negative issueType.
        return mTrafficIssue;
    }

    /**
     * NTTrafficRegulationCategoryを取得します。<br>
     *
     * @return NTTrafficRegulationCategory。
     */
    @Nullable
    public NTTrafficRegulationCategory getTrafficRegulation() {
        // Null when the constructor got a negative regulationCategory.
        return mTrafficRegulation;
    }
}
