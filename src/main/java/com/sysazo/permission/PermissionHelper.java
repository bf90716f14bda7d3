/*
 * Wraps Android runtime permission requests for a fixed set of permission types, each bundling a
 * manifest permission, string resources for toasts and dialogs, separate request codes for
 * activity and fragment callers, and a flag that allows a rationale dialog. A caller starts with
 * requestPermissionFromActivity or requestPermissionFromFragment, then forwards the system result
 * to the matching on…PermissionResult method with the same type. That method checks the request
 * code and shows an allowed toast, a denied toast or a dialog leading to the app settings screen.
 * An optional listener is consulted at each outcome; location outcomes are also logged through
 * AnalyticsHub.
 */
package com.sysazo.permission;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.sysazo.local.audrive.gl.R;

import analytics.AnalyticsHub;

import analytics.event.ActionLogEvent;

import permissions.dispatcher.PermissionUtils;

/**
 * パーミッション関連助手
 */
public class PermissionHelper {

    /**
     * パーミッション設定メッセージ
     */
    private enum PermissionMessageInfo {
        /**
         * Each constant holds four string resource ids in the order allowed toast, denied toast,
         * dialog title, dialog message; the same title and message serve both the rationale dialog
         * and the settings dialog.
         */
        LOCATION(R.string.permission_location_allowed_message,
                R.string.permission_location_denied_message,
                R.string.permission_location_induction_dialog_title,
                R.string.permission_location_induction_dialog_message),
        AUDIO(R.string.permission_audio_allowed_message,
                R.string.permission_audio_denied_message,
                R.string.permission_audio_induction_dialog_title,
                R.string.permission_audio_induction_dialog_message),
        ACCOUNT(R.string.permission_account_allowed_message,
                R.string.permission_account_denied_message,
                R.string.permission_account_induction_dialog_title,
                R.string.permission_account_induction_dialog_message),
        STORAGE(R.string.permission_storage_allowed_message,
                R.string.permission_storage_denied_message,
                R.string.permission_storage_induction_dialog_title,
                R.string.permission_storage_induction_dialog_message),
        CAMERA(R.string.permission_camera_allowed_message,
                R.string.permission_camera_denied_message,
                R.string.permission_camera_induction_dialog_title,
                R.string.permission_camera_induction_dialog_message),
       /**
        * Has its own texts even though its PermissionType requests the same manifest permission as
        * LOCATION.
        */
       BACKGROUND_NAVI(R.string.permission_background_navi_allowed_message,
                R.string.permission_background_navi_denied_message,
                R.string.permission_background_navi_induction_dialog_title,
                R.string.permission_background_navi_induction_dialog_message);

        /**
         * パーミッションを許可された場合に表示するメッセージ
         */
        private int allowedMessageResId;

        /**
         * パーミッションを拒否された場合に表示するメッセージ
         */
        private int deniedMessageResId;

        /**
         * パーミッションの許可を促す画面のタイトルメッセージ
         */
        private int dialogTitleResId;

        /**
         * パーミッションの許可を促す画面のメッセージ
         */
        private int dialogMessageResId;

        PermissionMessageInfo(int allowed, int denied,
                              int title, int message) {
            allowedMessageResId = allowed;
            deniedMessageResId = denied;
            dialogTitleResId = title;
            dialogMessageResId = message;
        }
    }

    /**
     * パーミッション設定情報
     */
    public enum PermissionType {
        /**
         * Arguments are the manifest permission, its message set, the activity request code, the
         * fragment request code and whether a rationale dialog may be shown; a result is handled
         * only when its code equals the code for the kind of caller that issued it.
         */
        LOCATION(Manifest.permission.ACCESS_FINE_LOCATION,
                PermissionMessageInfo.LOCATION,
                300, 1, true),
        AUDIO(Manifest.permission.RECORD_AUDIO,
                PermissionMessageInfo.AUDIO,
                301, 16, true),
        ACCOUNT(Manifest.permission.GET_ACCOUNTS,
                PermissionMessageInfo.ACCOUNT,
                302, 17, true),
        STORAGE(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                PermissionMessageInfo.STORAGE,
                303, 256, true),
        CAMERA(Manifest.permission.CAMERA,
                PermissionMessageInfo.CAMERA,
                304, 257, true),
        /**
         * Because the rationale flag is false, a request for this type that gets past the null and
         * granted checks always goes straight to the system prompt and never shows the rationale
         * dialog.
         */
        BACKGROUND_NAVI(Manifest.permission.ACCESS_FINE_LOCATION,
                PermissionMessageInfo.BACKGROUND_NAVI,
                305, 272, false);

        /**
         * パーミッション
         */
        private String permission;

        /**
         * パーミッションに合ったメッセージ
         */
        private PermissionMessageInfo messageInfo;

        /**
         * 許可リクエストのデフォルトコード(Activity)
         */
        private int activityReqCode;

        /**
         * 許可リクエストのデフォルトコード(Fragment)
         */
        private int fragmentReqCode;

        /**
         * Rationale表示の必要性
         */
        private boolean shouldShowRational;

        PermissionType(String permission, PermissionMessageInfo messageInfo
                , int reqCode, int mReqCode, boolean shouldShowRational) {
            this.permission = permission;
            this.messageInfo = messageInfo;
            this.activityReqCode = reqCode;
            this.fragmentReqCode = mReqCode;
            this.shouldShowRational = shouldShowRational;
        }

        /**
         * パーミッション文字列に対応するパーミッションタイプを取得する
         *
         * @param permission パーミッション文字列
         * @return パーミッションタイプ
         */
        @Nullable
        public static PermissionType getPermissionType(String permission) {
            // Scans in declaration order and returns the first match, so ACCESS_FINE_LOCATION
            // always maps to LOCATION, never to BACKGROUND_NAVI; a null or unknown string matches
            // nothing and yields null.
            PermissionType[] types = PermissionType.values();
            for (PermissionType type : types) {
                if (TextUtils.equals(type.permission, permission)) {
                    return type;
                }
            }
            return null;
        }

        /**
         * Lets a caller compare the code received in its permission result callback with this
         * type's code before forwarding the result here.
         */
        public int getActivityReqCode(){
            return activityReqCode;
        }

        public int getFragmentReqCode(){
            return fragmentReqCode;
        }
    }

    /**
     * パーミッションの許可リクエストの結果のリスナー
     */
    public interface PermissionListener {

        /**
         * パーミッションが許可された時に呼び出される
         *
         * @return 既存処理で許可された場合のメッセージやイベントを実行しない場合
         */
        boolean onPermissionAllowed();

        /**
         * パーミッションが拒否された時に呼び出される
         *
         * @return 既存処理で拒否された場合のメッセージやイベントを実行しない場合
         */
        boolean onPermissionDenied();

        /**
         * 設定画面への誘導ダイアログで「後で」が選択された時に呼び出される
         *
         * @return 既存処理で次回選択された場合のメッセージやイベントを実行しない場合
         */
        boolean onPermissionSettingLater();

        /**
         * Rationale(パーミッションに対する説明)を表示する必要がある場合に呼び出される
         *
         * @return 既存処理で Rationale を表示をしない場合
         */
        boolean onShowRationale();
    }

    // リスナー
    private PermissionListener listener = null;

    // 設定画面を表示するダイアログ
    private AlertDialog dialog;

    /**
     * Does nothing for a null activity or an already granted permission. The rationale dialog is
     * considered only when the system reports a rationale is due and the type allows one; it is
     * then shown unless a listener's onShowRationale returns true, in which case no request is
     * made here at all. Otherwise the system prompt is requested with the activity code, for
     * example 300 for LOCATION.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void requestPermissionFromActivity(Activity activity, PermissionType type) {
        if (activity == null || isPermissionGranted(activity, type)) {
            return;
        }
        if (PermissionUtils.shouldShowRequestPermissionRationale(activity, type.permission) && type.shouldShowRational) {
            if (listener == null || !listener.onShowRationale()) {
                showRationaleDialog(activity, null, type);
            }
        } else {
            activity.requestPermissions(new String[]{ type.permission }, type.activityReqCode);
        }
    }

    /**
     * Same flow as the activity variant, but the grant check uses the fragment's context, the
     * rationale check uses its host activity, and the request goes through the fragment with the
     * fragment code, for example 1 for LOCATION, so the result reaches the fragment's callback.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void requestPermissionFromFragment(Fragment fragment, PermissionType type) {
        if (fragment != null
                && fragment.getContext() != null
                && !isPermissionGranted(fragment.getContext(), type)) {
            if (PermissionUtils.shouldShowRequestPermissionRationale(fragment.getActivity(), type.permission) && type.shouldShowRational) {
                if (listener == null || !listener.onShowRationale()) {
                    showRationaleDialog(null, fragment, type);
                }
            } else {
                fragment.requestPermissions(new String[]{ type.permission }, type.fragmentReqCode);
            }
        }
    }


    /**
     * 許可のリクエストに際して表示されるダイアログを表示する
     *
     * @param activity 呼び出し元アクティビティ
     * @param fragment 呼び出し元フレグメント
     * @param type     パーミッションタイプ
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void showRationaleDialog(final Activity activity, final Fragment fragment, final PermissionType type) {
        // The activity takes precedence when both callers are passed; a fragment without a host
        // activity leaves no context.
        final Context context;
        if (activity != null) {
            context = activity;
        } else if (fragment != null && fragment.getActivity() != null) {
            context = fragment.getActivity();
        } else {
            context = null;
        }

        // Not cancelable, so the user must press a button: OK sends the real system request for
        // whichever caller was passed, while Cancel is treated as a denial without any system
        // request.
        new AlertDialog.Builder(context)
                .setTitle(type.messageInfo.dialogTitleResId)
                .setMessage(type.messageInfo.dialogMessageResId)
                .setPositiveButton(R.string.common_text_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // パーミッションリクエストを送信
                        if (type == PermissionType.LOCATION) {
                            // Logged only for LOCATION; every event in this class uses the same
                            // category and label literals and differs only in the action.
                            ActionLogEvent event = new ActionLogEvent.ActionLogEventBuilder("\u30d1\u30fc\u30df\u30c3\u30b7\u30e7\u30f3")
                                    .setAction("OK")
                                    .setLabel("\u4f4d\u7f6e\u60c5\u5831")
                                    .build();
                            AnalyticsHub.trackEvents(context, event);
                        }
                        // With neither caller set, pressing OK requests nothing.
                        if (activity != null) {
                            activity.requestPermissions(new String[]{ type.permission }, type.activityReqCode);
                        } else if (fragment != null) {
                            fragment.requestPermissions(new String[]{ type.permission }, type.fragmentReqCode);
                        }
                    }
                })
                .setNegativeButton(R.string.common_text_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // キャンセル時の処理
                        if (listener == null || !listener.onPermissionDenied()) {
                            showDeniedMessage(context, type);
                        }
                        if (type == PermissionType.LOCATION) {
                            ActionLogEvent event = new ActionLogEvent.ActionLogEventBuilder("\u30d1\u30fc\u30df\u30c3\u30b7\u30e7\u30f3")
                                    .setAction("\u30ad\u30e3\u30f3\u30bb\u30eb")
                                    .setLabel("\u4f4d\u7f6e\u60c5\u5831")
                                    .build();
                            AnalyticsHub.trackEvents(context, event);
                        }
                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * Matches only the type's activity code, so a result issued through a fragment is ignored
     * here.
     */
    public void onActivityPermissionResult(Activity activity, int requestCode, PermissionType type, int[] grantResults) {
        handlePermissionResult(activity, requestCode, type.activityReqCode, type, grantResults);
    }

    /**
     * A null or detached fragment ends here; otherwise toasts and dialogs are shown against the
     * host activity.
     */
    public void onFragmentPermissionResult(Fragment fragment, int requestCode, PermissionType type, int[] grantResults) {
        if (fragment == null || fragment.getActivity() == null) {
            return;
        }
        handlePermissionResult(fragment.getActivity(), requestCode, type.fragmentReqCode, type, grantResults);
    }

    private void handlePermissionResult(Activity activity, int requestCode, int targetReqCode, PermissionType type, int[] grantResults) {
        // A mismatched code or an empty result array returns early, which keeps the index 0 read
        // below from failing on an empty array.
        if (activity == null || requestCode != targetReqCode || grantResults.length < 1) {
            // リクエストコードが異なる場合は対象外とする
            return;
        }

        // Only the first entry is read because every request in this class asks for a single
        // permission.
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // 許可
            if (type == PermissionType.LOCATION) {
                ActionLogEvent event = new ActionLogEvent.ActionLogEventBuilder("\u30d1\u30fc\u30df\u30c3\u30b7\u30e7\u30f3")
                        .setAction("\u8a31\u53ef")
                        .setLabel("\u4f4d\u7f6e\u60c5\u5831")
                        .build();
                AnalyticsHub.trackEvents(activity, event);
            }
            // A listener returning true from onPermissionAllowed suppresses the allowed toast; the
            // LOCATION event above is logged either way.
            if (listener == null || !listener.onPermissionAllowed()) {
                showAllowedMessage(activity, type);
            }
        } else {
            // 拒否
            if (PermissionUtils.shouldShowRequestPermissionRationale(activity, type.permission)) {
                // 許可しない
                if (type == PermissionType.LOCATION) {
                    // This branch is an ordinary refusal: after a denial the system still reports
                    // a rationale as due. When it no longer does, the prompt cannot appear again,
                    // so the else branch offers the settings screen instead.
                    ActionLogEvent event = new ActionLogEvent.ActionLogEventBuilder("\u30d1\u30fc\u30df\u30c3\u30b7\u30e7\u30f3")
                            .setAction("\u8a31\u53ef\u3057\u306a\u3044")
                            .setLabel("\u4f4d\u7f6e\u60c5\u5831")
                            .build();
                    AnalyticsHub.trackEvents(activity, event);
                }
                if (listener == null || !listener.onPermissionDenied()) {
                    showDeniedMessage(activity, type);
                }
            } else {
                // チェックを追加で入れられたとき
                showSettingsDialog(activity, type);
            }
        }
    }

    /**
     * パーミッションの設定画面に遷移するダイアログを表示する
     *
     * @param context 呼び出し元クラス
     * @param type    パーミッションタイプ
     */
    public void showSettingsDialog(final Context context, final PermissionType type) {
        // Public so callers can open the settings prompt directly; a null context shows nothing.
        if (context == null) {
            return;
        }

        // 表示中の場合は表示しない
        if (dialog != null && dialog.isShowing()) {
            // Only this dialog is kept in the field, so a second call while it is on screen is
            // dropped; the rationale dialog is not tracked this way and can stack.
            return;
        }

        // The field is replaced on each new display, so the showing check always refers to the
        // most recent settings dialog.
        dialog = new AlertDialog.Builder(context)
                .setTitle(type.messageInfo.dialogTitleResId)
                .setMessage(type.messageInfo.dialogMessageResId)
                .setPositiveButton(R.string.permission_induction_dialog_open_setting, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 設定画面を開く
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", "com.sysazo.local.audrive.gl", null));
                        // Opens the system detail screen for the package name hard-coded in the
                        // Uri rather than one read from the context; no listener callback runs on
                        // this path.
                        context.startActivity(intent);
                        if (type == PermissionType.LOCATION) {
                            ActionLogEvent event = new ActionLogEvent.ActionLogEventBuilder("\u30d1\u30fc\u30df\u30c3\u30b7\u30e7\u30f3")
                                    .setAction("\u8a2d\u5b9a\u3092\u958b\u304f")
                                    .setLabel("\u4f4d\u7f6e\u60c5\u5831")
                                    .build();
                            AnalyticsHub.trackEvents(context, event);
                        }
                    }
                })
                .setNegativeButton(R.string.permission_induction_dialog_after, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        // 今はしない
                        if (listener == null || !listener.onPermissionSettingLater()) {
                            // Choosing later calls onPermissionSettingLater, not
                            // onPermissionDenied, yet falls back to the same denied toast.
                            showDeniedMessage(context, type);
                        }
                        if (type == PermissionType.LOCATION) {
                            ActionLogEvent event = new ActionLogEvent.ActionLogEventBuilder("\u30d1\u30fc\u30df\u30c3\u30b7\u30e7\u30f3")
                                    .setAction("\u4eca\u306f\u3057\u306a\u3044")
                                    .setLabel("\u4f4d\u7f6e\u60c5\u5831")
                                    .build();
                            AnalyticsHub.trackEvents(context, event);
                        }
                    }
                })
                .setCancelable(false)
                .show();
    }


    /**
     * パーミッション許可済みかどうかを返す
     *
     * @param context 呼び出し元クラスのコンテキスト
     * @param type    パーミッション
     * @return パーミッション許可済みかどうか
     */
    public static boolean isPermissionGranted(final Context context, PermissionType type) {
        // Delegates to PermissionUtils with the type's single permission string.
        return PermissionUtils.hasSelfPermissions(context, type.permission);
    }


    /**
     * パーミッションが拒否された時のメッセージを表示する
     *
     * @param context 呼び出し元クラスのコンテキスト
     * @param type    パーミッションタイプ
     */
    private void showDeniedMessage(Context context, PermissionType type) {
        // Long-duration toast using the type's denied text.
        Toast.makeText(context, type.messageInfo.deniedMessageResId, Toast.LENGTH_LONG).show();
    }

    /**
     * パーミッションが許可された時のメッセージを表示する
     *
     * @param context 呼び出し元クラスのコンテキスト
     * @param type    パーミッションタイプ
     */
    private void showAllowedMessage(Context context, PermissionType type) {
        Toast.makeText(context, type.messageInfo.allowedMessageResId, Toast.LENGTH_LONG).show();
    }


    /**
     * One listener serves every type, both dialogs and both result paths; passing null restores
     * the built-in toasts and dialogs.
     */
    public void setPermissionListener(final PermissionListener listener) {
        this.listener = listener;
    }
}
