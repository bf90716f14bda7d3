/*
 * Forwards OidcManager status changes to the caller's ChangeStatusListener stored in the
 * AuthRunnable; when that listener is null, the changes are dropped.
 */
package app.auth2;

import com.lanretix.android.lola.client.oidc.OidcManager;
import util.AppLogger;

class StatusListener implements OidcManager.OnStatusChange {
    final AuthRunnable runnable;

    StatusListener(AuthRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onChangeStatus(boolean status) {
        AppLogger.enter("");
        if(runnable.listener != null) {
            runnable.listener.onChangeStatus(status);
        }
        AppLogger.exit("");
    }
}
