/*
 * Turns an optional reroute guide summary into a check result. The result holds the comparison of
 * the old and new routes, the reason and factor for the change, and the reroute voice phrases. The
 * constructor runs four static builders, each walking the same null-checked chain from the summary
 * to its reroute part. A null summary or a missing piece therefore yields defaults instead of an
 * exception. Reason and factor strings are matched against enum constant names.
 */
package com.sysazo.components.routesearch.route;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sysazo.components.routesearch.guidance.NTTtsPhraseData;

import java.util.Collections;
import java.util.List;

/**
 * 旧経路と新経路の差や、新経路に則る理由や案内音声情報を保持するクラスです。
 */
public class NTRouteCheckResult {

    /**
     * 旧経路と新経路の間に、距離、時間、料金の差を含む情報を取得します。
     */
    private NTRouteCompareResult compareResult;

    /**
     * 新経路に遷移した理由種別が格納されています。
     */
    private ReasonType reasonType = ReasonType.UNKNOWN;

    /**
     * 旧経路から新経路に遷移した原因種別が格納されています。
     */
    private FactorType factorType = FactorType.UNKNOWN;

    /**
     * リルート時の案内音声フレーズ情報を保持します。
     */
    private List<NTTtsPhraseData> voicePhrases;

    public NTRouteCheckResult(@Nullable NTGuideSummary ntGuideSummary) {
        // The builders are independent of each other; each one re-reads the summary, so
        // getReroute() is called repeatedly on the same object.
        compareResult = buildCompareResult(ntGuideSummary);
        reasonType = buildReasonType(ntGuideSummary);
        factorType = buildFactorType(ntGuideSummary);
        voicePhrases = buildVoicePhrases(ntGuideSummary);
    }

    /**
     * 旧経路と新経路の差を含む情報を保持するクラスオブジェクトを取得します。
     * @return 旧経路と新経路の差を含む情報を保持するクラスオブジェクト
     */
    @Nullable
    public NTRouteCompareResult getCompareResult() {
        return compareResult;
    }

    @Nullable
    private static NTRouteCompareResult buildCompareResult(@Nullable NTGuideSummary ntGuideSummary) {
        if (ntGuideSummary != null
                && ntGuideSummary.getReroute() != null
                && ntGuideSummary.getReroute().getDifference() != null) {
            // Only the distance, time and toll differences are carried over. Validity is fixed to
            // CHANGED, and both branch points are set to INVALID_VALUE since no branch data is
            // taken from the summary.
            return new NTRouteCompareResult(NTRouteCompareResult.RouteValidity.CHANGED
                    , ntGuideSummary.getReroute().getDifference().getDistance()
                    , ntGuideSummary.getReroute().getDifference().getTime()
                    , ntGuideSummary.getReroute().getDifference().getTolls()
                    , new NTRouteCompareResult.RouteBranchInfo(NTRouteCompareResult.INVALID_VALUE, NTRouteCompareResult.INVALID_VALUE));
        } else {
            // The result is null, not an empty object, so callers of getCompareResult must check
            // for null.
            return null;
        }
    }

    @NonNull
    private static ReasonType buildReasonType(@Nullable NTGuideSummary ntGuideSummary) {
        if (ntGuideSummary != null
                && ntGuideSummary.getReroute() != null
                && ntGuideSummary.getReroute().getChangeReason() != null) {
            // The reason string is matched by name, e.g. "OLD_ROUTE_WORSENING" maps to that
            // constant.
            return ReasonType.getReasonType(ntGuideSummary.getReroute().getChangeReason().getReason());
        } else {
            return ReasonType.UNKNOWN;
        }
    }

    @NonNull
    private static FactorType buildFactorType(@Nullable NTGuideSummary ntGuideSummary) {
        if (ntGuideSummary != null
                && ntGuideSummary.getReroute() != null
                && ntGuideSummary.getReroute().getChangeReason() != null) {
            return FactorType.getFactorType(ntGuideSummary.getReroute().getChangeReason().getFactor());
        } else {
            return FactorType.UNKNOWN;
        }
    }

    @NonNull
    private static List<NTTtsPhraseData> buildVoicePhrases(@Nullable NTGuideSummary ntGuideSummary) {
        if (ntGuideSummary != null
                && ntGuideSummary.getReroute() != null
                && ntGuideSummary.getReroute().getVoice() != null) {
            return ntGuideSummary.getReroute().getVoice().getPhraseDataList();
        } else {
            // The fallback is an immutable empty list, so adding to it throws
            // UnsupportedOperationException.
            return Collections.emptyList();
        }
    }

    /**
     * 新経路に遷移する理由種別を定義します。
     */
    public enum ReasonType {
        /**
         * 不明（デフォルト）
         */
        UNKNOWN,
        /**
         * 旧経路が悪化した
         */
        OLD_ROUTE_WORSENING,
        /**
         * 新経路がより良くなった
         */
        NEW_ROUTE_GET_BETTER;

        @NonNull
        static ReasonType getReasonType(String changeReason) {
            for (ReasonType reasonType : values()) {
                // TextUtils.equals is case-sensitive and treats null as unequal to any name, so
                // null, "" or "old_route_worsening" all give UNKNOWN.
                if (TextUtils.equals(changeReason, reasonType.name())) {
                    return reasonType;
                }
            }
            return UNKNOWN;
        }
    }

    /**
     * 旧経路から新経路に遷移した原因種別を定義します。
     */
    public enum FactorType {
        /**
         * 不明（デフォルト）
         */
        UNKNOWN,
        /**
         * 交通規制
         */
        REGULATION,
        /**
         * 渋滞
         */
        TRAFFIC_JAM;

        @NonNull
        static FactorType getFactorType(String factor) {
            for (FactorType factorType : values()) {
                // Same exact-name match as ReasonType: "TRAFFIC_JAM" gives TRAFFIC_JAM, and
                // anything else, including null, gives UNKNOWN.
                if (TextUtils.equals(factor, factorType.name())) {
                    return factorType;
                }
            }
            return UNKNOWN;
        }
    }
}
