/*
 * Reads and writes group-drive settings through SharedPrefsHelper in two stores, "app_info" and
 * "group_drive_info". The static methods handle the two confirm-shown flags and need only a
 * Context from the caller. The instance methods use the Context given at construction. Defaults
 * differ per key: false for the flags, null for group id and nickname, an empty string for the
 * password, and true for location sharing.
 */
package app.garvato;

import android.content.Context;

import com.sysazo.util.SharedPrefsHelper;

public class GarvaToPreferences {

    private final Context context;

    GarvaToPreferences(Context context) {
        this.context = context;
    }

    public static boolean isPasswordConfirmShown(Context context) {
        return SharedPrefsHelper.getBooleanPreference(context, "app_info", "pref_key_show_alert_password_confirm", false);
    }

    public static boolean isInviteConfirmShown(Context context) {
        return SharedPrefsHelper.getBooleanPreference(context, "app_info", "is_showed_invite_confirm", false);
    }

    public static void setPasswordConfirmShown(Context context, boolean showed) {
        SharedPrefsHelper.setBooleanPreference(context, "app_info", "pref_key_show_alert_password_confirm", showed);
    }

    public static void setInviteConfirmShown(Context context, boolean showed) {
        SharedPrefsHelper.setBooleanPreference(context, "app_info", "is_showed_invite_confirm", showed);
    }

    /**
     * Targets only the group_drive_info store; the nickname and both confirm flags live in
     * app_info and are outside this call.
     */
    void clearGroupInfo() {
        SharedPrefsHelper.clearPreferences(context, "group_drive_info");
    }

    /**
     * A null default lets callers tell "no group stored" apart from a stored id, while
     * getGroupPassword falls back to an empty string instead.
     */
    String getGroupId() {
        return SharedPrefsHelper.getStringPreference(context, "group_drive_info", "group_drive_group_id", null);
    }

    String getGroupPassword() {
        return SharedPrefsHelper.getStringPreference(context, "group_drive_info", "group_drive_group_password", "");
    }

    String getNickname() {
        return SharedPrefsHelper.getStringPreference(context, "app_info", "group_drive_user_nickname", null);
    }

    /**
     * Defaults to true, so location sharing counts as on until it is explicitly set to false.
     */
    boolean isSharingLocation() {
        return SharedPrefsHelper.getBooleanPreference(context, "group_drive_info", "is_sharing_location", true);
    }

    void setGroupId(String groupId) {
        SharedPrefsHelper.setStringPreference(context, "group_drive_info", "group_drive_group_id", groupId);
    }

    void setGroupPassword(String groupPassword) {
        SharedPrefsHelper.setStringPreference(context, "group_drive_info", "group_drive_group_password", groupPassword);
    }

    void setSharingLocation(boolean isSharingLocation) {
        SharedPrefsHelper.setBooleanPreference(context, "group_drive_info", "is_sharing_location", isSharingLocation);
    }

    void setNickname(String nickname) {
        SharedPrefsHelper.setStringPreference(context, "app_info", "group_drive_user_nickname", nickname);
    }
}
