/*
 * Launch activity that runs the terms-policy check and, once the user agrees, opens either account
 * certification or the main task. The application object reports whether it was already ready, and
 * openMainTask uses that to add a restart extra. Each incoming intent is stored on the application
 * as its pending intent.
 */
package com.sysazo.local.audrivegoogleplay;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.sysazo.app.DriveApplication;
import com.sysazo.app.termspolicy.TermsPolicyCallback;
import com.sysazo.app.termspolicy.TermsPolicyPresenter;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.audrivegoogleplay.auth.AuIdManager;

public class NTMainAuGooglePlayDrive extends FragmentActivity {
    protected DriveApplication app;

    TermsPolicyPresenter termsPolicy;
    /**
     * Becomes false in onCreate when app.isReady() was already true before markReady; only then
     * does openMainTask add the restart extra. When the application was not yet ready, the flag
     * stays true and no extra is sent.
     */
    private boolean restarted = true;

    public void openAuIdCertification() {
        Intent intent = new Intent(this, AuIdCertificationActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    public void openMainTask() {
        Intent intent = new Intent(this, MainTaskRootActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (!restarted) {
            intent.putExtra("BUNDLE_KEY_RESTARTED_APPLI", true);
        }
        startActivity(intent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        app = (DriveApplication) getApplication();
        if (app.isReady()) {
            restarted = false;
        }
        app.markReady();

        termsPolicy = new TermsPolicyPresenter(NTMainAuGooglePlayDrive.this, new TermsPolicyCallback() {
            @Override
            public void onAgreed() {
                boolean showAuLogin;
                boolean tokenInvalid;
                AuIdManager auIdManager = AuIdManager.obtainInstance(NTMainAuGooglePlayDrive.this);
                {
                    showAuLogin = auIdManager.shouldShowAuLogin(NTMainAuGooglePlayDrive.this);
                    tokenInvalid = auIdManager.isTokenInvalid(NTMainAuGooglePlayDrive.this);
                }
                // Certification opens only when a login should be shown and the token is invalid;
                // otherwise auth is cleared if not logged in, and the main task opens.
                if (showAuLogin && tokenInvalid) {
                    NTMainAuGooglePlayDrive.this.openAuIdCertification();
                } else {
                    if (!auIdManager.isLoggedIn(NTMainAuGooglePlayDrive.this.getBaseContext())) {
                        auIdManager.clearAuth(NTMainAuGooglePlayDrive.this.getBaseContext());
                    }

                    NTMainAuGooglePlayDrive.this.openMainTask();
                }
                // Runs after either branch has already started its activity and called finish.
                AuIdManager.obtainInstance(NTMainAuGooglePlayDrive.this).clearLolaData(NTMainAuGooglePlayDrive.this);
            }

            @Override
            public void onDeclined() {
                NTMainAuGooglePlayDrive.this.finish();
            }
        });

        app.setPendingIntent(getIntent());

        setContentView(R.layout.nt_main_audrive_googleplay);

        termsPolicy.recheck();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (intent == null) {
            return;
        }

        app.setPendingIntent(intent);
    }

    @Override
    public void onBackPressed() {
        // Back presses go to the terms-policy presenter instead of the default handling.
        termsPolicy.onBackPressed();
    }
}
