/*
 * Static accessors for the notice entries in one shared-preferences file: the last saved notice
 * version and a boolean read flag. checkVersion compares a server version with the saved one.
 */
package app.notice;

import android.content.Context;
import android.text.TextUtils;

import com.sysazo.contents.action.notice.NoticeResult;
import com.sysazo.util.SharedPrefsHelper;

public class NoticePrefs {

    private static final String NOTICE_PREFS_NAME = "app_info";
    private static final String PREF_KEY_NOTIVE_VERSION = "PREF_KEY_NOTIVE_VERSION";
    private static final String PREF_KEY_READED_NOTICE = "PREF_KEY_READED_NOTICE";

    public static NoticeResult checkVersion(Context context, String serverVersion) {
        // An empty or null server version is reported as a failed search rather than compared.
        if(TextUtils.isEmpty(serverVersion)) {
            return NoticeResult.ERROR_SEARCH;
        }

        String userSetVersion = SharedPrefsHelper.getStringPreference(
                context,
                NOTICE_PREFS_NAME,
                PREF_KEY_NOTIVE_VERSION,
                "");

        // Any difference counts as an update, not only a newer version: saved 3 and server 2 still
        // gives UPDATE_VERSION.
        boolean result = !userSetVersion.equals(serverVersion);
        return result ? NoticeResult.UPDATE_VERSION : NoticeResult.NO_UPDATE;
    }

    public static boolean isNoticeRead(Context context) {
        return SharedPrefsHelper.getBooleanPreference(
                context,
                NOTICE_PREFS_NAME,
                PREF_KEY_READED_NOTICE,
                false);
    }

    public static void setNoticeRead(Context context, boolean isRead) {
        SharedPrefsHelper.setBooleanPreference(
                context,
                NOTICE_PREFS_NAME,
                PREF_KEY_READED_NOTICE,
                isRead);
    }

    public static void saveVersion(Context context, String version) {
        SharedPrefsHelper.setStringPreference(
                context,
                NOTICE_PREFS_NAME,
                PREF_KEY_NOTIVE_VERSION,
                version);
    }
}
