/*
 * Maps a carrier code string to one of a fixed set of carrier constants. Each constant carries a
 * display name, an operation name and an InductionType, which is null for the last two constants.
 * The one-argument fromCarrierCode does the lookup and falls back to UNKNOWN rather than returning
 * null. The two-argument overload builds a display string on top of that lookup.
 */
package com.sysazo.consts.app;

import android.text.TextUtils;

/**
 * 通信キャリア定義
 */
public enum Carrier {

    /**
     * Order matters here: lookup returns the first constant whose code matches. A code listed
     * twice, such as 44054 here and in the fifth LTE entry, therefore always resolves to the
     * earlier constant.
     */
    DOCOMO("44010", "NTTdocomo", "NTT DOCOMO", InductionType.PASS_SUGOTOKU),
    KDDI("44054", "KDDI", "KDDI", InductionType.PASS_SUMAPASS),
    // LTE端末
    KDDI_LTE("44050", "KDDI", "KDDI", InductionType.PASS_SUMAPASS),
    KDDI_LTE2("44051", "KDDI", "KDDI", InductionType.PASS_SUMAPASS),
    KDDI_LTE3("44052", "KDDI", "KDDI", InductionType.PASS_SUMAPASS),
    KDDI_LTE4("44053", "KDDI", "KDDI", InductionType.PASS_SUMAPASS),
    KDDI_LTE5("44054", "KDDI", "KDDI", InductionType.PASS_SUMAPASS),
    KDDI_LTE6("44070", "KDDI", "KDDI", InductionType.PASS_SUMAPASS),
    KDDI_LTE7("44071", "KDDI", "KDDI", InductionType.PASS_SUMAPASS),
    KDDI_LTE8("44072", "KDDI", "KDDI", InductionType.PASS_SUMAPASS),
    KDDI_LTE9("44073", "KDDI", "KDDI", InductionType.PASS_SUMAPASS),
    KDDI_LTE10("44074", "KDDI", "KDDI", InductionType.PASS_SUMAPASS),
    KDDI_LTE11("44075", "KDDI", "KDDI", InductionType.PASS_SUMAPASS),
    KDDI_LTE12("44076", "KDDI", "KDDI", InductionType.PASS_SUMAPASS),
    KDDI_LTE13("44078", "KDDI", "KDDI", InductionType.PASS_SUMAPASS),
    KDDI_OTHER("44070", "KDDI", "KDDI", InductionType.PASS_SUMAPASS),
    SOFTBANK("44020", "SoftBank", "SoftBank", InductionType.PASS_APPPASS),
    EMOBILE("44000", "EMOBILE", "EMOBILE", null),
    UNKNOWN("xxxxx", "UNKNOWN", "UNKNOWN", null);

    private final String mCarrierCode;
    private final String mName;
    private final String mOperationName;
    private final InductionType mInductionType;

    Carrier(String carrierCode, String name, String operationName,
            InductionType inductionType) {
        mCarrierCode = carrierCode;
        mName = name;
        mOperationName = operationName;
        mInductionType = inductionType;
    }

    /**
     * Scans the constants in declaration order using TextUtils.equals. An unmatched code returns
     * UNKNOWN, and so does the UNKNOWN placeholder code itself.
     */
    public static Carrier fromCarrierCode(String carrierCode) {
        if (carrierCode == null) {
            return UNKNOWN;
        }

        for (Carrier value : values()) {
            if (TextUtils.equals(value.mCarrierCode, carrierCode)) {
                return value;
            }
        }
        return UNKNOWN;
    }

    /**
     * Returns the raw code only when showUncontractedCarrier is false, no constant matched and the
     * code is non-empty; otherwise it returns the carrier name. For example, "12345" gives "12345"
     * with false but "UNKNOWN" with true, and null or "" gives "UNKNOWN" either way.
     */
    public static String fromCarrierCode(String carrierCode, boolean showUncontractedCarrier) {
        Carrier carrier = fromCarrierCode(carrierCode);
        if (!showUncontractedCarrier && carrier == UNKNOWN && !TextUtils.isEmpty(carrierCode)) {
            return carrierCode;
        }
        return carrier.getName();
    }

    public String getCarrierCode() {
        return mCarrierCode;
    }

    public InductionType getInductionType() {
        return mInductionType;
    }

    public String getName() {
        return mName;
    }

    public String getOperationName() {
        return mOperationName;
    }
}
