/*
 * Posted to the UI handler when a token request fails. It clears the stored auth, then shows a
 * non-cancelable error dialog whose title and message come from the failure, falling back to
 * string resources when either is empty.
 */
package app.launch;

import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.sysazo.local.audrive.gl.R;

class TokenErrorDialogRunnable implements Runnable {
    final AuIdLoginCallback callback;
    final String title;
    final String message;

    TokenErrorDialogRunnable(
            AuIdLoginCallback authListener, String title, String message) {
        callback = authListener;
        this.title = title;
        this.message = message;
    }

    @Override
    public void run() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(callback.task.activity);
        callback.task.auIdManager.clearAuth(callback.task.activity);

        if (TextUtils.isEmpty(title)) {
            alertDialogBuilder.setTitle(R.string.ast_err_title_token);
        } else {
            alertDialogBuilder.setTitle(title);
        }

        if (TextUtils.isEmpty(message)) {
            alertDialogBuilder.setMessage(R.string.ast_err_msg_token);
        } else {
            alertDialogBuilder.setMessage(message);
        }

        alertDialogBuilder.setPositiveButton(R.string.common_text_close, new DialogDismissListener(this));
        // Back press and outside touches can't close the dialog; only the close button, through
        // DialogDismissListener, dismisses it.
        alertDialogBuilder.setCancelable(false);

        // Any earlier dialog in the shared field is dismissed first, so replacing the field never
        // leaves that dialog on screen untracked.
        if (MemberFlow.currentDialog != null) MemberFlow.currentDialog.dismiss();

        MemberFlow.currentDialog = alertDialogBuilder.show();
    }
}
