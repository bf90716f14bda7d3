/*
 * Maps the tag strings "1" and "2" to an up and a down direction, each with a string resource id
 * for its display text.
 */
package com.sysazo.trafficmap.data;

import com.sysazo.local.audrive.gl.R;

public enum SapaDirection {
    UP("1", R.string.trafficmap_sapa_up),
    DOWN("2", R.string.trafficmap_sapa_down);

    public final String tag;
    public final int textResId;

    SapaDirection(String tag, int textResId) {
        this.tag = tag;
        this.textResId = textResId;
    }

    /**
     * Searches both values in order and returns null when no tag matches. A null argument also
     * yields null, because equalTag calls equals on the stored tag.
     */
    public static SapaDirection get(String tag) {
        for (SapaDirection sapaDirection : SapaDirection.values()) {
            if (sapaDirection.equalTag(tag)) {
                return sapaDirection;
            }
        }
        return null;
    }

    public static boolean contains(String tag) {
        return get(tag) != null;
    }

    public boolean equalTag(String tag) {
        return this.tag.equals(tag);
    }
}
