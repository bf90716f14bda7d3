/*
 * Lists the provider ids that count as reservable parking; isReserveParking tells whether a given
 * id is one of them.
 */
package com.sysazo.consts.spot;

import android.text.TextUtils;

/**
 * 予約パーキングの提供元ID.
 */
public enum ReserveParkingProvider {
    /** 軒先. */
    NOKISAKI("60011"),
    /** akippa. */
    AKIPPA("60012"),
    /** トメレタ. */
    TOMERETA("60016"),
    /** TOPPI. */
    TOPPI("60033"),
    /** Btimes. */
    BTIMES("60034"),
    /** TOKUP. */
    TOKUP("60048");

    public final String id;

    ReserveParkingProvider(String id) {
        this.id = id;
    }

    public static boolean isReserveParking(String providerId) {
        // Null or empty ids return false at once. Otherwise the id must equal an entry's id
        // exactly, with no trimming or case folding.
        if (TextUtils.isEmpty(providerId)) {
            return false;
        }

        for (ReserveParkingProvider pp : values()) {
            if (TextUtils.equals(pp.id, providerId)) {
                return true;
            }
        }
        return false;
    }
}
