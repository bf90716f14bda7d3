/*
 * Maps each supported OBD2 protocol to a one-character code string, and find turns a code back
 * into its constant.
 */
package com.sysazo.components.sensor2.obd2;

import android.text.TextUtils;

import androidx.annotation.NonNull;

/**
 * OBD2でサポートするプロトコル定義です
 */
public enum NTOBD2Protocol {
    AUTO("0"),
    SAE_J1850_PWM("1"),
    SAE_J1850_VPW("2"),
    ISO_9141_2("3"),
    ISO_14230_4_KWP("4"),
    ISO_14230_4_KWP_FAST("5"),
    ISO_15765_4_CAN("6"),
    ISO_15765_4_CAN_B("7"),
    ISO_15765_4_CAN_C("8"),
    ISO_15765_4_CAN_D("9"),
    SAE_J1939_CAN("A"),
    USER1_CAN("B"),
    USER2_CAN("C"),
    UNKNOWN("Z");

    @NonNull
    public final String value;

    NTOBD2Protocol(@NonNull String value) {
        this.value = value;
    }

    /**
     * Compares codes case-sensitively with TextUtils.equals in declaration order, so a code such
     * as "z" or "10" matches nothing and returns UNKNOWN.
     */
    @NonNull
    public static NTOBD2Protocol find(@NonNull String value) {
        for (NTOBD2Protocol protocol : values()) {
            if (TextUtils.equals(protocol.value, value)) {
                return protocol;
            }
        }
        return UNKNOWN;
    }
}
