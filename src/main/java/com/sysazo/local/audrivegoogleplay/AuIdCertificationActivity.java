/*
 * Checks the user's account login at startup, then hands off to the main task. onCreate attaches a
 * view-less certification fragment and a permission helper, then asks AuIdManager for a token. If
 * the login state read before and after that fetch differs, certification runs; otherwise the main
 * task opens at once. A token failure builds an error dialog whose close button also opens the
 * main task, and the visibility flag lets onResume and onPause show and hide that dialog.
 */
package com.sysazo.local.audrivegoogleplay;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.audrivegoogleplay.auth.AuIdManager;
import com.sysazo.local.audrivegoogleplay.auth.CertificationFragment;
import com.sysazo.permission.PermissionHelper;

import analytics.event.ActionLogEvent;
import analytics.event.ActionEvent;
import analytics.AnalyticsHub;

/**
 * auID認証処理を行うActivity.
 */
public class AuIdCertificationActivity extends FragmentActivity implements PermissionHelper.PermissionListener {
    private PermissionHelper permissionHelper;
    private CertificationFragment authHelper;
    /**
     * Kept across pause and resume so a dialog created while hidden, or dismissed in onPause, can
     * be shown later; cleared when its button is pressed.
     */
    private AlertDialog errorDialog;
    /**
     * True between onResume and onPause; decides whether a new error dialog is shown at once.
     */
    private boolean visible;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_au_id_certificate);

        authHelper = new CertificationFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(authHelper, "AuIdCertificationHelper");
        transaction.commit();

        permissionHelper = new PermissionHelper();
        permissionHelper.setPermissionListener(this);

        verifyAuId();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Dialog dialog = errorDialog;
        // Shows the dialog dismissed in onPause, or one created while the activity was hidden.
        if (dialog != null && !visible) {
            dialog.show();
        }
        visible = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        visible = false;
        Dialog dialog = errorDialog;
        // Only dismisses; errorDialog keeps the reference so onResume can show the same dialog
        // again.
        if (dialog != null && dialog.isShowing()) {
            errorDialog.dismiss();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every result is reported as the account permission type, whatever the request code.
        permissionHelper.onActivityPermissionResult(this, requestCode, PermissionHelper.PermissionType.ACCOUNT, grantResults);
    }

    @Override
    public boolean onPermissionAllowed() {
        AnalyticsHub.trackEvents(this,
                new ActionEvent.Builder("【click】連絡先権限確認ダイアログ")
                        .label("許可")
                        .build(),
                new ActionLogEvent.ActionLogEventBuilder("【click】連絡先権限確認ダイアログ")
                        .label("許可")
                        .build());

        return true;
    }

    @Override
    public boolean onPermissionDenied() {
        AnalyticsHub.trackEvents(this,
                new ActionEvent.Builder("【click】連絡先権限確認ダイアログ")
                        .label("拒否")
                        .build(),
                new ActionLogEvent.ActionLogEventBuilder("【click】連絡先権限確認ダイアログ")
                        .label("拒否")
                        .build());

        // Besides logging the denial, offers the settings dialog for the account permission.
        permissionHelper.showSettingsDialog(AuIdCertificationActivity.this, PermissionHelper.PermissionType.ACCOUNT);
        return true;
    }

    @Override
    public boolean onPermissionSettingLater() {
        // Choosing later closes this screen without opening the main task.
        finish();
        return true;
    }

    @Override
    public boolean onShowRationale() {
        return false;
    }

    private void verifyAuId() {
        // Read before the token fetch so the callback can tell whether fetching changed the login
        // state.
        boolean authenticated = AuIdManager.obtainInstance(this).isLoggedIn(AuIdCertificationActivity.this);
        // 一旦トークンを取得して
        AuIdManager authManager = AuIdManager.obtainInstance(this);
        authManager.login(AuIdCertificationActivity.this, new AuIdManager.AuthListener() {
            @Override
            public void onGetToken() {
                // 認証状態が変わった場合は認証処理を行う
                boolean canSkipCertification = AuIdManager.obtainInstance(AuIdCertificationActivity.this).isLoggedIn(AuIdCertificationActivity.this);

                // Logged out before and logged in after gives differing values, so certification
                // runs; equal values skip straight to the main task.
                if (authenticated != canSkipCertification) {
                    startCertification();
                } else {
                    openMainTask();
                }
            }

            @Override
            public void onLogout() {}

            @Override
            public void onFailure(String title, String message) {
                authManager.clearAuth(AuIdCertificationActivity.this);

                AlertDialog.Builder builder = new AlertDialog.Builder(AuIdCertificationActivity.this);
                // An empty title or message falls back to the app's token error strings.
                if (TextUtils.isEmpty(title)) {
                    builder.setTitle(R.string.ast_err_title_token);
                } else {
                    builder.setTitle(title);
                }
                if (TextUtils.isEmpty(message)) {
                    builder.setMessage(R.string.ast_err_msg_token);
                } else {
                    builder.setMessage(message);
                }
                builder.setPositiveButton(R.string.common_text_close, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // ダイアログ表示後も初期化処理へ
                        errorDialog = null;
                        openMainTask();
                    }
                });
                // Not cancelable, so the close button is the only way on to the main task.
                builder.setCancelable(false);
                errorDialog = builder.create();

                // While hidden the dialog is only stored, and onResume shows it.
                if (visible) {
                    errorDialog.show();
                }
            }
        });
    }

    private void openMainTask() {
        Intent intent = new Intent(this, MainTaskRootActivity.class);
        // MainTaskRootActivity reads this extra and passes it to the map screen as
        // BUNDLE_KEY_MULTIPLE_CREATED.
        intent.putExtra("BUNDLE_KEY_RESTARTED_APPLI", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    private void startCertification() {
        // Both outcomes continue to the main task, so a certification failure does not stop
        // startup.
        authHelper.authenticate(new CertificationFragment.CertificationListener() {
            @Override
            public void onSuccess() {
                openMainTask();
            }

            @Override
            public void onFailure() {
                openMainTask();
            }
        });
    }
}
