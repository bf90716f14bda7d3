/*
 * Maps integer situation codes to named road situations and back.
 */
package com.sysazo.components.positioning2.location;

public enum NTSituationType {
    NONE(0),
    NORMAL(1),
    INTERSECTION(2),
    SAPA(4),
    TUNNEL(8),
    NARROW_ANGLE(16);

    public final int VALUE;

    NTSituationType(final int value) {
        VALUE = value;
    }

    /**
     * Only an exact match is found, so an unknown code, or a sum such as 6 (2 + 4), returns NONE.
     */
    public static NTSituationType getSituationType(final int value) {
        final NTSituationType[] types = NTSituationType.values();
        for (final NTSituationType type : types) {
            if (type.VALUE == value) {
                return type;
            }
        }
        return NTSituationType.NONE;
    }
}
