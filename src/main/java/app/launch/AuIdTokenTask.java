/*
 * Runnable that MemberFlow.startIdCertification runs on a new thread to request a token from
 * AuIdManager; it carries the activity and UI handler that AuIdLoginCallback and its posted
 * runnables read back through these package-private fields.
 */
package app.launch;

import android.os.Handler;

import androidx.fragment.app.FragmentActivity;

import com.sysazo.local.audrivegoogleplay.auth.AuIdManager;

class AuIdTokenTask implements Runnable {
    final AuIdManager auIdManager;
    final FragmentActivity activity;
    final Handler uiHandler;

    AuIdTokenTask(AuIdManager auIdManager, FragmentActivity activity, Handler uiHandler) {
        this.auIdManager = auIdManager;
        this.activity = activity;
        this.uiHandler = uiHandler;
    }

    @Override
    public void run() {
        auIdManager.requestToken(activity, new AuIdLoginCallback(this));
    }
}
