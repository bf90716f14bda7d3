/*
 * Reads member-related values from the app's cookies through CookieHelper; its only interpretation
 * is deciding membership from the "info" cookie.
 */
package com.sysazo.util.member;

import android.content.Context;

import com.sysazo.util.CookieHelper;

import java.util.HashSet;
import java.util.Set;

/**
 * 会員関係のCookieアクセスの集約。
 */
class MemberCookieUtils {

    /**
     * These are the "info" codes counted as membership. "0", which getStatusType maps to FREE, is
     * not in the set, so a free user is not a member.
     */
    private static final Set<String> memberTypes = new HashSet<String>() {{
        add("D");
        add("2");
        add("4");
        add("5");
    }};

    /**
     * Returns false for a null context or a missing cookie; a null context never reaches
     * CookieHelper.
     */
    static boolean isMember(Context pContext) {
        if (pContext != null) {
            String memberType = CookieHelper.getCookie(pContext, "info");
            if (memberType != null) {
                return memberTypes.contains(memberType);
            }
        }
        return false;
    }

    static String getGpsSeq(Context context) {
        if (context == null) {
            return null;
        }
        return CookieHelper.getCookie(context, "gpsSeq");
    }

    static String getInfo(Context context) {
        return CookieHelper.getCookie(context, "info");
    }

    static String getPaymentType(Context context) {
        if (context == null) {
            return null;
        }
        return CookieHelper.getCookie(context, "paymentType");
    }

    static String getServiceType(Context context) {
        if (context == null) {
            return null;
        }
        return CookieHelper.getCookie(context, "serviceType");
    }
}
