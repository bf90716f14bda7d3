/*
 * Holds one near-or-far proximity kind, set by the constructor and not changeable afterwards,
 * since the field is final.
 */
package com.sysazo.components.sensor.proximity;

import androidx.annotation.NonNull;

/**
 * 近接センサーの状態
 */
public class NTProximityData {

    /**
     * 近接の種別
     */
    public enum ProximityKind {
        /** 近い */
        NEAR,
        /** 遠い */
        FAR
    }

    @NonNull
    private final ProximityKind kind;

    public NTProximityData(@NonNull ProximityKind kind) {
        this.kind = kind;
    }
}
