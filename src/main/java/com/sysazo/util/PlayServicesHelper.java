/*
 * Checks whether Google Play services can be used on the device. checkPlayServices also shows the
 * library's resolution dialog for fixable problems, while isPlayServicesAvailable only answers yes
 * or no and needs no activity.
 */
package com.sysazo.util;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

/**
 * PlayServicesが利用可能かをチェックしてくれるとても便利なヘルパークラス.
 */
public final class PlayServicesHelper {

    /**
     * エラーダイアログのリクエストコード.
     */
    private static int errorDialogRequestCode = 9000;

    /**
     * Playサービスが端末にあって、実行可能かをチェックします。
     * また、ユーザーが解決可能な問題があった場合はエラーダイアログを表示します。
     * <p/>
     * インターネット接続状態等は見ていません。
     *
     * @param activity アクティビティ
     * @return 実行可能ならtrue
     */
    public static boolean checkPlayServices(final Activity activity) {
        int errorCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
        if (errorCode == ConnectionResult.SUCCESS) {
            return true;
        } else {
            // Problems the user can fix, such as a missing or outdated install, get a dialog whose
            // result returns to the activity with request code 9000. Other errors return false
            // without any UI.
            if (GooglePlayServicesUtil.isUserRecoverableError(errorCode)) {
                GooglePlayServicesUtil.getErrorDialog(errorCode, activity,
                        errorDialogRequestCode).show();
            }
            return false;
        }
    }

    public static boolean isPlayServicesAvailable(final Context context) {
        // Same check with no UI, so it works from any context.
        return GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }
}
