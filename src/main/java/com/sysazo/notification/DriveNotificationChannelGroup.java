/*
 * Lists the channel groups, each pairing a fixed group id string, which channels refer to, with a
 * string resource for its displayed name.
 */
package com.sysazo.notification;

import com.sysazo.local.audrive.gl.R;

enum DriveNotificationChannelGroup {
    NOTICE("notice", R.string.notification_group_name_notice),
    APP_FUNCTION("app_function", R.string.notification_group_name_app_function);

    public final String mGroupId;
    public final int mGroupName;

    DriveNotificationChannelGroup(String groupId, int groupName) {
        mGroupId = groupId;
        mGroupName = groupName;
    }
}
