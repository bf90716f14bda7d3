/*
 * Translates a parking status code from "0" to "3" into one of four values. Each value carries the
 * color, drawable and string resource ids used to display that status.
 */
package com.sysazo.trafficmap.data;

import android.text.TextUtils;

import com.sysazo.local.audrive.gl.R;

public enum SapaParking {
    EMPTY("0", R.color.trafficmap_sapa_parking_status_empty, R.drawable.trafficmap_sapa_parking_status_empty, R.string.trafficmap_sapa_parking_status_empty),
    CROWDED("1", R.color.trafficmap_sapa_parking_status_crowded, R.drawable.trafficmap_sapa_parking_status_crowded, R.string.trafficmap_sapa_parking_status_crowded),
    FULL("2", R.color.trafficmap_sapa_parking_status_full, R.drawable.trafficmap_sapa_parking_status_full, R.string.trafficmap_sapa_parking_status_full),
    CLOSE("3", R.color.trafficmap_sapa_parking_status_closed, R.drawable.trafficmap_sapa_parking_status_closed, R.string.trafficmap_sapa_parking_status_closed);

    public final String status;
    public final int colorResId;
    public final int drawableResId;
    public final int textResId;

    SapaParking(String status, int colorResId, int drawableResId, int textResId) {
        this.status = status;
        this.colorResId = colorResId;
        this.drawableResId = drawableResId;
        this.textResId = textResId;
    }

    /**
     * Returns null without searching when status is null or empty. It also returns null when no
     * value matches, for example "4", so callers must check for null before reading the resource
     * ids.
     */
    public static SapaParking findByStatus(String status) {
        if (!TextUtils.isEmpty(status)) {
            for (SapaParking sapaParking : SapaParking.values()) {
                if (sapaParking.status.equals(status)) {
                    return sapaParking;
                }
            }
        }
        return null;
    }
}
