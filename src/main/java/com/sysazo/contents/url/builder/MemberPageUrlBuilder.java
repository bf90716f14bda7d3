/*
 * Builds the member page URL from ProductUrl.MEMBER_PAGE. Setters store tab, flow, induction type
 * and source, ignoring null input (and, for the induction type, empty input too) so earlier values
 * stay; buildUrl adds each non-empty one and always appends this week's mileage text from
 * MileageOfWeekHandler. buildUrl only reads the fields, so one builder can build repeatedly.
 */
package com.sysazo.contents.url.builder;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.sysazo.contents.action.mileage.MileageOfWeekHandler;
import com.sysazo.contents.url.ProductUrl;

/**
 * メンバーページURLを構築するクラス
 */
public class MemberPageUrlBuilder {

    /**
     * メンバーページ起動時のタブ
     */
    public enum MemberPageTab {
        /** タブ１：会員 */MEMBER("member"),
        /** タブ２：マイレージ */MILEAGE("mileage");

        /**
         * Sent as tab; MILEAGE opens the page with tab=mileage.
         */
        final String mCode;

        MemberPageTab(String code) {
            mCode = code;
        }

        public String getCode() {
            return mCode;
        }
    }

    public enum MemberPageFlow {
        /**
         * ドローワーメニューから開く
         */
        DRAWER("drawer"),
        /**
         * ユーザー情報ページから開く
         */
        USER_INFO("user_info"),
        /**
         * 「会員情報」から開く
         */
        MEMBER_INFO("member_info"),
        /**
         * マイレージ案内から開く
         */
        MILEAGE_PROMOTION("mileage_promotion"),;

        final String mCode;

        private MemberPageFlow(String code) {
            mCode = code;
        }

        public String getCode() {
            return mCode;
        }
    }

    private String tab = null;
    private String flow = null;
    /**
     * Defaults to MEMBER_REGISTER, so inductionType is sent even when setInductionType is never
     * called.
     */
    private String inductionType = "MEMBER_REGISTER";
    private String from = null;

    public String buildUrl(Context context) {
        Uri.Builder builder = ProductUrl.MEMBER_PAGE.getUriBuilder(context);

        if (!TextUtils.isEmpty(tab)) {
            builder.appendQueryParameter("tab", tab);
        }
        if (!TextUtils.isEmpty(flow)) {
            builder.appendQueryParameter("flow", flow);
        }
        if (!TextUtils.isEmpty(inductionType)) {
            builder.appendQueryParameter("inductionType", inductionType);
        }
        if (!TextUtils.isEmpty(from)) {
            builder.appendQueryParameter("from", from);
        }

        // Fetched on every build, so it reflects the handler at call time, and it is appended
        // without an empty check.
        final String mileageOfWeek = MileageOfWeekHandler.getInstance(context).getMileageText();
        builder.appendQueryParameter("mileagedistance", mileageOfWeek);

        return builder.build().toString();
    }

    /**
     * Null or empty input keeps the current value, so this setter cannot clear the default.
     */
    public MemberPageUrlBuilder setInductionType(String inductionType) {
        if (!TextUtils.isEmpty(inductionType)) {
            this.inductionType = inductionType;
        }
        return this;
    }

    public MemberPageUrlBuilder setFlow(MemberPageFlow flow) {
        if (flow != null) {
            this.flow = flow.getCode();
        }
        return this;
    }

    /**
     * Only null is ignored; an empty string is stored but then skipped by the empty check in
     * buildUrl.
     */
    public MemberPageUrlBuilder setFrom(String from) {
        if (from != null) {
            this.from = from;
        }
        return this;
    }

    /**
     * A null tab leaves any earlier tab in place; MEMBER followed by null still sends tab=member.
     */
    public MemberPageUrlBuilder setTab(MemberPageTab tab) {
        if (tab != null) {
            this.tab = tab.getCode();
        }
        return this;
    }

}
