/*
 * Maps each group-drive member status code to a status word and a display string resource.
 */
package com.sysazo.garvato;

import android.text.TextUtils;

import com.sysazo.local.audrive.gl.R;

/**
 * グループドライブステータス
 */
public enum GroupMemberStatus {
    /**
     * Codes are "0", "1", "2" and "Z"; ARRIVE uses a letter instead of a digit.
     */
    BEFORE("0", "before", R.string.group_drive_status_before),
    MOVING("1", "navigating", R.string.group_drive_status_moving),
    PAUSING("2", "pausing", R.string.group_drive_status_pausing),
    ARRIVE("Z", "arrive", R.string.group_drive_status_arrive);

    private String id;
    private String status;
    private int stringId;

    GroupMemberStatus(String id, String status, int stringId) {
        this.id = id;
        this.status = status;
        this.stringId = stringId;
    }

    public String getId() {
        return id;
    }

    /**
     * Matches by id; an unknown or null id, e.g. "3", falls back to PAUSING instead of returning
     * null.
     */
    public static GroupMemberStatus getStatusById(String id) {
        for (GroupMemberStatus groupMemberStatus : values()) {
            if (TextUtils.equals(groupMemberStatus.getId(), id)) {
                return groupMemberStatus;
            }
        }
        return PAUSING;
    }

    /**
     * Same lookup and PAUSING fallback as getStatusById, returning the string resource id.
     */
    public static int getStringIdByStatusId(String id) {
        for (GroupMemberStatus groupMemberStatus : values()) {
            if (TextUtils.equals(groupMemberStatus.getId(), id)) {
                return groupMemberStatus.getStringId();
            }
        }
        return PAUSING.getStringId();
    }

    public String getStatus() {
        return status;
    }

    public int getStringId() {
        return stringId;
    }
}
