package app.account;

import android.content.Context;
import android.text.TextUtils;

import app.startup.StartupAnalytics;
import app.net.request.GsonRequest;
import app.startup.UpdateTimeStore;

import com.sysazo.contents.action.mileage.MileageInformationHelper;
import com.sysazo.contents.data.gson.help.MileageInformation;
import com.sysazo.contents.data.gson.help.StartupInfo;
import com.sysazo.contents.url.builder.StartUpUrlBuilder;
import com.sysazo.net.ContentsErrorValue;
import com.sysazo.net.HttpErrorStatus;
import com.sysazo.util.DateUtils;
import com.sysazo.util.SharedPrefsHelper;

public class StartupInfoLoader {

    private static final String PREF_KEY_NAME = "app_info";
    private static final String PREF_KEY_COPY_RIGHT_INFO = "PREF_KEY_COPY_RIGHT_INFO";
    private static final String PREF_KEY_BANNER_VERSION = "PREF_KEY_BANNER_VERSION";

    /**
     * True from onStartRequest until a terminal callback; while it is set, new requests are
     * dropped.
     */
    private static boolean loading;

    /**
     * 起動情報を取得します。
     */
    public static void requestStartupInfo(final Context context, final StartupListener listener) {
        // A call made while a request is in flight returns without enqueuing and without notifying
        // its listener, so that listener gets no callback at all.
        if (loading) {
            return;
        }

        final String url = new StartUpUrlBuilder().getStartUpUrl(context);
        final GsonRequest request = GsonRequest.get(context, url, StartupInfo.class);
        request.setListener(new GsonRequest.GsonListener<StartupInfo>() {
            @Override
            public void onStartRequest() {
                // The flag is raised when the request reports that it has started, not when it is
                // enqueued.
                loading = true;
            }

            @Override
            public void onCancel() {
                loading = false;
                if (listener != null) {
                    listener.onStartUpInfoError();
                }
            }

            @Override
            public void onComplete(final StartupInfo info) {
                loading = false;
                // A null body counts as a failure: the listener gets onStartUpInfoError and
                // nothing is persisted.
                if (info == null) {
                    if (listener != null) {
                        listener.onStartUpInfoError();
                    }
                    return;
                }

                final String copyRightInfo = info.getCopyright();
                if (copyRightInfo != null && !TextUtils.isEmpty(copyRightInfo)) {
                    SharedPrefsHelper.setStringPreference(context, PREF_KEY_NAME,
                            PREF_KEY_COPY_RIGHT_INFO, copyRightInfo);
                }

                final MileageInformation mileageInformation = info.getMileageInformation();
                if (mileageInformation != null) {
                    MileageInformationHelper.getInstance().setInformation(mileageInformation);
                    StartupAnalytics.logMileage(mileageInformation,
                            mileageInformation.getMileagePoint());
                }

                saveBannerVersion(context, getNoticeVersions(info));

                if (listener != null) {
                    listener.onStartUpInfoCompleted(info);
                }
            }

            @Override
            public void onContentsFail(ContentsErrorValue contentsErrorValue) {
                loading = false;
                if (listener != null) {
                    listener.onStartUpInfoError();
                }
            }

            @Override
            public void onHttpFail(HttpErrorStatus httpErrorStatus) {
                loading = false;
                if (listener != null) {
                    listener.onStartUpInfoError();
                }
            }
        });
        request.enqueue(context);
    }

    private static String getNewIconUpdateTime() {
        final String updateTime = UpdateTimeStore.getString("new_icon_update_time");
        if (TextUtils.isEmpty(updateTime)) {
            return "";
        }
        // A stored time that does not parse at minute precision is discarded like a missing one.
        // For example, an unparseable value yields "", and the server's version list is used
        // instead.
        if (DateUtils.parseDate(updateTime, DateUtils.DateFormat.DATETIME_UNIT_MINUTE) == null) {
            return "";
        }
        return updateTime;
    }

    public static String getNoticeVersions(StartupInfo info) {
        final String updateTime = getNewIconUpdateTime();
        // A valid local new-icon update time takes precedence; the notice version list from info
        // is used only when that time is empty.
        return TextUtils.isEmpty(updateTime) ? info.getNoticeVersionList() : updateTime;
    }

    private static void saveBannerVersion(final Context context, final String value) {
        final String currentValue = SharedPrefsHelper.getStringPreference(context,
                PREF_KEY_NAME, PREF_KEY_BANNER_VERSION, "");
        // Writes only when the value has changed, so an unchanged version causes no preference
        // write.
        if (!TextUtils.equals(currentValue, value)) {
            SharedPrefsHelper.setStringPreference(context, PREF_KEY_NAME, PREF_KEY_BANNER_VERSION, value);
        }
    }

    /**
     * 保存されている著作権表示を返します。
     */
    public static String getCopyrightInfo(final Context context) {
        return SharedPrefsHelper.getStringPreference(context, PREF_KEY_NAME, PREF_KEY_COPY_RIGHT_INFO, "");
    }

    /**
     * onStartUpInfoCompleted always receives a non-null info. onStartUpInfoError is used alike for
     * cancel, a null body, a contents failure and an HTTP failure, with no detail passed.
     */
    public interface StartupListener {

        void onStartUpInfoCompleted(final StartupInfo info);

        void onStartUpInfoError();

    }

}
